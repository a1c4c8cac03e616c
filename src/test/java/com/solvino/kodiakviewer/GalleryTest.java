/*
 * Tests the gallery page that opens from Ridge's Sync button. The tests cover paging through the
 * camera's thumbnails, downloading the full-size picture behind one, deleting pictures, going back
 * and rotating, and also the local mode of GalleryViewAdapter. Pictures are real JPEG files
 * written under the SD card folder. Each step waits for the page's or the adapter's progress
 * dialog pd to close, which marks the end of the background work.
 */
package com.solvino.kodiakviewer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends AppTest {

	/** Writes a small JPEG of one colour at path, under the SD card or absolute. */
	static File picture(String path, int rgb) throws IOException {
		File f = path.startsWith("/") ? new File(path) : new File(SD_CARD, path);
		f.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 12; y++)
				image.setRGB(x, y, rgb);
		ImageIO.write(image, "jpg", f);
		return f;
	}

	/** Camera list, Ridge, Sync: the gallery opens and its first page has loaded. */
	SmbListActivity openGallery() throws Exception {
		openCamera().getView().findViewById(R.id.btnSync).performClick();
		idle();
		SmbListActivity gallery = (SmbListActivity) page();
		// pd is the gallery page's own dialog; it closes once the first page has loaded.
		waitFor(() -> !gallery.pd.isShowing());
		return gallery;
	}

	SmbListActivity pressAndWait(SmbListActivity gallery, int button) throws Exception {
		gallery.getView().findViewById(button).performClick();
		idle();
		waitFor(() -> !gallery.pd.isShowing());
		return gallery;
	}

	static GridView grid(SmbListActivity gallery) {
		return (GridView) gallery.getView().findViewById(R.id.mGridView);
	}

	static GalleryViewAdapter adapter(SmbListActivity gallery) {
		return (GalleryViewAdapter) grid(gallery).getAdapter();
	}

	static List<String> shown(SmbListActivity gallery) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter(gallery).getCount(); i++)
			names.add(adapter(gallery).getItem(i).getName());
		return names;
	}

	/** Taps the picture with that name and picks Download (0) or Delete (1). */
	static void tapAndChoose(SmbListActivity gallery, String name, int choice) {
		GridView grid = grid(gallery);
		int position = shown(gallery).indexOf(name);
		// getChildAt counts only the visible children, hence the shift by the first visible
		// position: item 13 with 12 items scrolled past is child 1.
		grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.gimage).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(choice);
	}

	@Test
	public void opensOnTheFirstTwelveThumbnails() throws Exception {
		for (int i = 1; i <= 14; i++)
			picture(String.format("DCIM/THUMBJPG/100_%04d.JPG", i), 0x102030 * i);
		SmbListActivity gallery = openGallery();
		assertEquals(12, adapter(gallery).getCount());
		String last = adapter(gallery).getItem(11).getName();
		// The dialog's last message counts the 12th download and names its file.
		assertEquals("Downloading File 12:" + last, shadowOf(gallery.pd).getMessage().toString());
		File copy = new File(Environment.getExternalStorageDirectory(), "SiFar/" + last);
		// The local copy in the external-storage folder must match the thumbnail byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(SD_CARD, "DCIM/THUMBJPG/" + last).toPath()), Files.readAllBytes(copy.toPath()));
		// Images are set on the UI thread, so the grid shows them only after this idle.
		idle();
		ImageView first = (ImageView) grid(gallery).getChildAt(0).findViewById(R.id.gimage);
		assertNotNull(first.getDrawable());
	}

	@Test
	public void nextAndPrevPage() throws Exception {
		for (int i = 1; i <= 14; i++)
			picture(String.format("DCIM/THUMBJPG/100_%04d.JPG", i), 0x102030 * i);
		SmbListActivity gallery = openGallery();
		List<String> firstPage = shown(gallery);
		List<String> secondPage = shown(pressAndWait(gallery, R.id.btnNext));
		// 14 - 12 = 2 thumbnails are left for the second page, and neither of them was on the
		// first.
		assertEquals(2, secondPage.size());
		assertFalse(firstPage.contains(secondPage.get(0)) || firstPage.contains(secondPage.get(1)));
		assertEquals(firstPage, shown(pressAndWait(gallery, R.id.btnPrev)));

		new File(SD_CARD, "DCIM/THUMBJPG/100_0001.JPG").delete();
		// After Prev the gallery is back on page 1; with 13 thumbnails the next page holds just 13
		// - 12 = 1.
		assertEquals(1, shown(pressAndWait(gallery, R.id.btnNext)).size());
	}

	@Test
	public void downloadReadsTheFullSizePicture() throws Exception {
		picture("DCIM/THUMBJPG/101_0005.JPG", 0x336699);
		picture("DCIM/THUMBJPG/PICT0002.JPG", 0x993366);
		File full101 = picture("DCIM/101MEDIA/PICT0005.JPG", 0x00ff00);
		File full100 = picture("DCIM/100MEDIA/PICT0002.JPG", 0xff0000);
		SmbListActivity gallery = openGallery();
		String folder = adapter(gallery).GalleryFolder;

		// The thumbnail 101_0005.JPG leads to DCIM/101MEDIA/PICT0005.JPG; the download is saved in
		// GalleryFolder under the full-size name.
		tapAndChoose(gallery, "101_0005.JPG", 0);
		File saved = new File(folder, "PICT0005.JPG");
		waitFor(() -> !adapter(gallery).pd.isShowing());
		assertArrayEquals(Files.readAllBytes(full101.toPath()), Files.readAllBytes(saved.toPath()));

		// The saved bytes must be those of DCIM/100MEDIA/PICT0002.JPG, not those of the thumbnail
		// with the same name.
		tapAndChoose(gallery, "PICT0002.JPG", 0);
		waitFor(() -> !adapter(gallery).pd.isShowing());
		assertArrayEquals(Files.readAllBytes(full100.toPath()), Files.readAllBytes(new File(folder, "PICT0002.JPG").toPath()));

		full100.delete();
		tapAndChoose(gallery, "PICT0002.JPG", 0);
		// With the full-size file gone, the download must end with an Error: toast and still close
		// its dialog.
		waitFor(() -> !adapter(gallery).pd.isShowing() && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error: "));
	}

	@Test
	public void deleteRemovesThePictureFromTheShareAndTheGrid() throws Exception {
		File one = picture("DCIM/100MEDIA/PICT0001.JPG", 0x336699);
		File two = picture("DCIM/100MEDIA/PICT0002.JPG", 0x993366);
		SmbListActivity gallery = openGallery();
		// With no THUMBJPG folder, the grid shows the two 100MEDIA pictures.
		assertEquals(2, adapter(gallery).getCount());

		tapAndChoose(gallery, "PICT0001.JPG", 1);
		// The grid's items change on the UI thread only, not on the thread that deletes.
		for (int i = 0; i < 500 && one.exists(); i++)
			Thread.sleep(20);
		Thread.sleep(300);
		// No idle has run yet: the share file is already gone, but the grid still counts 2.
		assertEquals(2, adapter(gallery).getCount());
		waitFor(() -> adapter(gallery).getCount() == 1 && !adapter(gallery).pd.isShowing());
		assertFalse(one.exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "SiFar/PICT0001.JPG").exists());

		two.delete();
		tapAndChoose(gallery, "PICT0002.JPG", 1);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error: "));
		// A failed delete leaves both the grid entry and the local copy.
		assertEquals(1, adapter(gallery).getCount());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "SiFar/PICT0002.JPG").exists());
	}

	@Test
	public void backReturnsToTheSameCamera() throws Exception {
		openGallery().getView().findViewById(R.id.btnListBack).performClick();
		idle();
		// Back gives the listener no camera, so MainActivity shows the settings of lastCamera,
		// Ridge (id 2).
		assertEquals("2", ((CameraSettingsFragment) page())._camera.id);
	}

	/** Each page, re-created when the phone turns, keeps its camera and its buttons work. */
	@Test
	public void pagesSurviveRotation() throws Exception {
		rotate();
		openCamera();
		rotate();
		assertEquals("2", ((CameraSettingsFragment) page())._camera.id);
		page().getView().findViewById(R.id.btnSync).performClick();
		idle();
		// This rotation can come while the gallery is still loading; the re-created page must
		// still finish and close pd.
		rotate();
		SmbListActivity gallery = (SmbListActivity) page();
		waitFor(() -> !gallery.pd.isShowing());
		pressAndWait(gallery, R.id.btnListBack);
		assertEquals("2", ((CameraSettingsFragment) page())._camera.id);
	}

	@Test
	public void withNoShareTheGridStaysEmpty() throws Exception {
		picture("DCIM/THUMBJPG/PICT0001.JPG", 0x336699);
		System.setProperty("camera.host", "127.0.0.2");
		try {
			assertEquals(0, adapter(openGallery()).getCount());
		} finally {
			System.setProperty("camera.host", "127.0.0.1");
		}
	}

	@Test
	public void localGallery() throws Exception {
		// true selects the local mode, which lists GalleryFolder instead of the camera's share.
		GalleryViewAdapter local = new GalleryViewAdapter(activity, R.layout.gallery_row, true);
		File one = picture(local.GalleryFolder + "/PICT0001.JPG", 0x336699);
		picture(local.GalleryFolder + "/PICT0002.JPG", 0x993366);
		local.loadGalleryFiles();
		assertEquals(2, local.getCount());

		// The order of the two items is not fixed, so the test first finds which one is PICT0001.
		int position = local.getItem(0).fileCurrentPath.equals(one.getPath()) ? 0 : 1;
		local.getView(position, null, new FrameLayout(activity)).findViewById(R.id.gimage).performClick();
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("image/*", viewer.getType());
		assertEquals(one.getPath(), viewer.getData().getPath());

		local.deleteAllGalleryFiles();
		assertEquals(0, local.getCount());
		assertEquals(0, new File(local.GalleryFolder).list().length);
	}
}
