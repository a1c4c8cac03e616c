/*
 * Base for the app's Robolectric tests. Every test starts from an empty SD card folder, two saved
 * cameras and MainActivity on the camera list. The app does its Bluetooth, Wi-Fi and file work on
 * other threads that post results to the main looper. So the helpers drive the UI, then run that
 * looper, and page() always reads the fragment now in the container.
 */
package com.solvino.kodiakviewer;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a user would and waits for what runs off the UI thread. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * camera.sdcard must be set: new File(null) throws NullPointerException, and every subclass
	 * would then fail to load.
	 */
	static final File SD_CARD = new File(System.getProperty("camera.sdcard"));
	ActivityController<MainActivity> controller;
	MainActivity activity;

	/** Two saved cameras, an empty SD card, and the app started on the camera list. */
	@Before
	public void startApp() {
		empty(SD_CARD);
		// Saved before the activity is built, so its first list already holds both; the list then
		// shows Creek before Ridge, and openCamera relies on that order.
		saveCamera("2", "Ridge", "00:11:22:33:44:55");
		saveCamera("1", "Creek", "00:11:22:33:44:66");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	/** Turns the phone: the system re-creates the activity and the page it showed. */
	void rotate() {
		// The old activity is destroyed, so the field must follow the new one, or page() would
		// read the destroyed activity's fragments.
		activity = controller.recreate().get();
		idle();
	}

	static void empty(File folder) {
		File[] files = folder.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// Empties the folder but keeps it; listFiles gives null for a plain file, so the
			// recursion stops there.
			empty(files[i]);
			files[i].delete();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the UI thread until the condition holds, for ten seconds at most. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 turns of 20 ms make the ten seconds. Idling after each sleep lets results that other
		// threads posted run on the main thread before the check.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	Fragment page() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	static CameraObject saveCamera(String id, String name, String address) {
		CameraObject c = new CameraObject();
		c.id = id;
		c.name = name;
		c.address = address;
		new DataBase(RuntimeEnvironment.getApplication()).addCamera(c);
		return c;
	}

	ListView cameraList() {
		return (ListView) page().getView().findViewById(android.R.id.list);
	}

	/** Taps Ridge, the second row of the list: its settings page opens. */
	CameraSettingsFragment openCamera() {
		cameraList().getChildAt(1).performClick();
		idle();
		return (CameraSettingsFragment) page();
	}

	void joinCameraWifi() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The settings page checks the name of the current connection before sending commands;
		// without this it stops with a toast, as commandsNeedTheCameraWifi shows.
		shadowOf(info).setSSID("Kodiak_CAM");
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}
}
