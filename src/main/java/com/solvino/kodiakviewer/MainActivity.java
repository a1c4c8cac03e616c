/*
 * Hosts the app's three pages in R.id.container and switches between them through pageListener,
 * which every page receives in its constructor and calls with a page number and, when it has one,
 * a camera. lastCamera carries the chosen camera to the settings page and back from the gallery.
 * Across rotation only its id is saved, and the camera is reloaded from DataBase.
 */
package com.solvino.kodiakviewer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * The app's start. Its container shows one page at a time: the camera list, the settings of a
 * camera, or the gallery of that camera's SD card.
 */
public class MainActivity extends FragmentActivity {

	public interface FirstPageFragmentListener {
		void onSwitchToNextFragment(int page, CameraObject camera);
	}

	/** The camera's address on its own Wi-Fi; the system property camera.host overrides it. */
	public static String cameraHost() {
		// Read again on every call and never cached, so a test that changes the property sees the
		// new value at the next call.
		return System.getProperty("camera.host", "192.168.2.1");
	}

	CameraObject lastCamera;

	final FirstPageFragmentListener pageListener = new FirstPageFragmentListener() {
		@Override
		public void onSwitchToNextFragment(int page, CameraObject camera) {
			// The gallery's Back button gives null: the page is then for the last camera chosen.
			if (camera != null)
				lastCamera = camera;
			Fragment pageFragment;
			// Page 1 is the settings of lastCamera, page 2 the gallery, and 0 or any other number
			// the camera list.
			if (page == 1)
				pageFragment = new CameraSettingsFragment(this, lastCamera);
			else if (page == 2)
				pageFragment = new SmbListActivity(this);
			else
				pageFragment = new CamerasSectionFragment(this);
			// commit() takes effect on a later pass of the main looper, so the new page exists
			// only after that; this is why the tests call idle().
			getSupportFragmentManager().beginTransaction().replace(R.id.container, pageFragment).commit();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When the phone turns, the system re-creates the page shown; it reads lastCamera, so that
		// comes back first.
		if (savedInstanceState != null && savedInstanceState.getString("lastCamera") != null)
			lastCamera = new DataBase(this).getCamera(savedInstanceState.getString("lastCamera"));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Only on a first launch: after a rotation the fragment manager restores the page itself,
		// and showing page 0 here would send the user back to the camera list.
		if (savedInstanceState == null)
			pageListener.onSwitchToNextFragment(0, null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (lastCamera != null)
			outState.putString("lastCamera", lastCamera.id);
	}
}
