/*
 * Checks the camera list page and the DataBase store behind it, using the two cameras AppTest
 * saves.
 */
package com.solvino.kodiakviewer;

import android.app.ProgressDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraListTest extends AppTest {

	@Test
	public void startShowsTheCameraListByName() {
		assertTrue(page() instanceof CamerasSectionFragment);
		assertEquals(2, cameraList().getChildCount());
		// Creek comes first in the rows although Ridge, id 2, was saved first.
		assertEquals("Creek", ((TextView) cameraList().getChildAt(0).findViewById(R.id.list_item_string)).getText().toString());
		assertEquals("Ridge", ((TextView) cameraList().getChildAt(1).findViewById(R.id.list_item_string)).getText().toString());
	}

	@Test
	public void tappingACameraOpensItsSettingsPage() {
		CameraSettingsFragment settings = openCamera();
		assertEquals("2", settings._camera.id);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The settings page shows this dialog while BTControl connects.
		assertEquals("Connecting...Please Wait", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void cameraStore() {
		DataBase db = new DataBase(activity);
		saveCamera("3", "Bluff", "00:11:22:33:44:77");
		// Saving id 3 twice stores two rows: the 2 cameras already saved plus these 2 give the 4
		// asserted below, with both Bluff rows first.
		saveCamera("3", "Bluff", "00:11:22:33:44:77");
		ArrayList<CameraObject> all = db.getAllCameras();
		assertEquals(4, all.size());
		assertEquals("Bluff", all.get(0).name);
		assertEquals("Creek", all.get(2).name);
		assertEquals("00:11:22:33:44:55", db.getCamera("2").address);
		// An unknown id gives a camera whose id is 0000000, not null.
		assertEquals("0000000", db.getCamera("9").id);

		db.deleteCamera(db.getCamera("3"));
		// Deleting id 3 removes both Bluff rows, so 4 becomes 2.
		assertEquals(2, db.getAllCameras().size());
		assertEquals("0000000", db.getCamera("3").id);

		db.clearDataBase();
		// clearDataBase drops the table itself, so sqlite_master no longer lists it.
		assertFalse(db.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE name = ?",
				new String[] { DataBase.FeedEntry.TABLE_NAME }).moveToFirst());
	}
}
