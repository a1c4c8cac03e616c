/*
 * Drives Ridge's settings page against Robolectric's Bluetooth and Wi-Fi and the camera's Wi-Fi
 * command port. Bluetooth traffic is checked on the shadow socket that link() returns. Wi-Fi
 * commands are checked in two ways: by the toast each answer raises, and in camera.log, where each
 * accepted frame is expected as a line in CameraPort's printed form, command <number> '<value>'.
 * Most tests first call connected(), and then joinCameraWifi() when commands must pass the page's
 * Wi-Fi check.
 */
package com.solvino.kodiakviewer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraSettingsTest extends AppTest {
	static final File CAMERA_LOG = new File(SD_CARD.getParentFile(), "camera.log");

	static BluetoothSocket link() throws IOException {
		// Same address as Ridge and the UUID that BTControl asks for; the tests script and inspect
		// the app's socket through this call, so they depend on it giving the same shadow socket.
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
				.createRfcommSocketToServiceRecord(BTControl.SERIAL_PORT_UUID);
	}

	static String sentOverBluetooth(int length) throws IOException {
		byte[] b = new byte[length];
		InputStream sink = shadowOf(link()).getOutputStreamSink();
		// read may return fewer bytes than asked, so this loops until length bytes have arrived.
		// It blocks until then, so length must match what was sent: 2 for ON, 3 for OFF.
		for (int n = 0; n < length; n += sink.read(b, n, length - n)) {
		}
		return new String(b);
	}

	/** Opens Ridge's settings page and waits for its Bluetooth link. */
	CameraSettingsFragment connected() throws Exception {
		CameraSettingsFragment settings = openCamera();
		Dialog connecting = ShadowDialog.getLatestDialog();
		// The dialog closes after the connect thread reports back; the link is asserted only then.
		waitFor(() -> !connecting.isShowing());
		assertTrue(link().isConnected());
		return settings;
	}

	static List<String> cameraLog() throws IOException {
		return Files.readAllLines(CAMERA_LOG.toPath());
	}

	void click(CameraSettingsFragment settings, int id) {
		settings.getView().findViewById(id).performClick();
	}

	void clickAndWaitForToast(CameraSettingsFragment settings, int id, String toast) throws Exception {
		click(settings, id);
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void connectingDialogClosesWhenTheLinkFails() throws Exception {
		// connect() will throw this, BTControl then reports BT_DISCONNECTED, and the dialog must
		// still close.
		shadowOf(link()).setConnectException(new IOException("camera out of reach"));
		openCamera();
		Dialog connecting = ShadowDialog.getLatestDialog();
		waitFor(() -> !connecting.isShowing());
	}

	@Test
	public void cameraOnJoinsTheCameraNetwork() throws Exception {
		CameraSettingsFragment settings = connected();
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		// Of these two scanned networks, the assertions below expect the second one, not HomeNet,
		// to be the network added and enabled.
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HomeNet", "aa:bb:cc:dd:ee:01", "[WPA2-PSK]", -40, 2412),
				ShadowScanResult.newInstance("Kodiak_CAM", "aa:bb:cc:dd:ee:02", "[WPA2-PSK]", -50, 2437)));
		click(settings, R.id.btnCameraOn);
		assertEquals("ON", sentOverBluetooth(2));
		Dialog searching = ShadowDialog.getLatestDialog();
		waitFor(() -> !searching.isShowing());
		WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
		assertEquals("\"Kodiak_CAM\"", joined.SSID);
		assertEquals("\"12345678\"", joined.preSharedKey);
		// The network enabled last must be the one just added, matched by its id.
		assertEquals(joined.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
	}

	@Test
	public void cameraOffGoesOverBluetooth() throws Exception {
		CameraSettingsFragment settings = connected();
		click(settings, R.id.btnCameraOff);
		assertEquals("OFF", sentOverBluetooth(3));

		// Closing the feeder ends BTControl's read with -1, so it clears its socket and posts
		// BT_DISCONNECTED; the page then drops gBt.
		shadowOf(link()).getInputStreamFeeder().close();
		waitFor(() -> settings.gBt == null);
		// With the link gone, pressing Off again must not throw.
		click(settings, R.id.btnCameraOff);
	}

	@Test
	public void settingsButtonsSendTheCheckedValue() throws Exception {
		CameraSettingsFragment settings = connected();
		joinCameraWifi();
		// Each row holds a button id, the toast prefix its OK answer must raise, and the start of
		// the log line the port must write: the command number and the checked value.
		Object[][] buttons = {
				{ R.id.btnCameraVideo, "SET_CAMERA_VIDEO", "command 1 'Camera'" },
				{ R.id.btnImageSize, "SET_IMAGE_SIZE", "command 2 '3M'" },
				{ R.id.btnVideoSize, "SET_VIDEO_SIZE", "command 3 'QVGA'" },
				{ R.id.btnPirSens, "SET_PIR_SENS", "command 4 'High'" },
				{ R.id.btnCameraMode, "SET_CAMERA_MODE", "command 5 'Video'" } };
		for (Object[] b : buttons) {
			clickAndWaitForToast(settings, (Integer) b[0], b[1] + ":OK");
			List<String> log = cameraLog();
			// Only the newest log line is compared, so each button is checked against the frame it
			// just caused.
			assertTrue(log.get(log.size() - 1).startsWith((String) b[2]));
		}
	}

	@Test
	public void batteryAndSdCard() throws Exception {
		CameraSettingsFragment settings = connected();
		joinCameraWifi();
		// The toast carries the port's battery answer; the page must also pick the battery_60
		// drawable for it.
		clickAndWaitForToast(settings, R.id.ibGetBatteryPower, "BATTERY POWER:60%");
		TextView battery = (TextView) settings.getView().findViewById(R.id.tvBatteryPower);
		assertEquals(R.drawable.stat_sys_battery_60, shadowOf(battery.getBackground()).getCreatedFromResId());

		// Same sum as the port's answer, in whole mebibytes: 5368709120 usable bytes give 5120MB.
		String free = SD_CARD.getUsableSpace() / (1024 * 1024) + "MB";
		clickAndWaitForToast(settings, R.id.ibGetSDCardCap, "SD CARD Capacity:" + free);
		assertEquals(free, ((TextView) settings.getView().findViewById(R.id.tvSDCardCap)).getText().toString());
	}

	@Test
	public void formatAfterConfirmOnly() throws Exception {
		CameraSettingsFragment settings = connected();
		joinCameraWifi();
		File picture = new File(SD_CARD, "DCIM/100MEDIA/PICT0001.JPG");
		picture.getParentFile().mkdirs();
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		int logged = cameraLog().size();

		click(settings, R.id.btnFormat);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// After Cancel and 300 ms, nothing has reached the port and the picture is still there.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Thread.sleep(300);
		idle();
		assertEquals(logged, cameraLog().size());
		assertTrue(picture.exists());

		click(settings, R.id.btnFormat);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "SET_FORMAT_SD:OK".equals(ShadowToast.getTextOfLatestToast()));
		List<String> log = cameraLog();
		// Confirming sends the mode frame (5 'Video') and then format (6 with an empty value),
		// which empties the card.
		assertTrue(log.get(log.size() - 2).startsWith("command 5 'Video'"));
		assertTrue(log.get(log.size() - 1).startsWith("command 6 ''"));
		assertEquals(0, SD_CARD.list().length);
	}

	@Test
	public void backClosesTheLinkAndShowsTheCameraList() throws Exception {
		CameraSettingsFragment settings = connected();
		joinCameraWifi();
		// The camera's answer comes after the page has gone.
		click(settings, R.id.btnBack);
		click(settings, R.id.ibGetBatteryPower);
		Thread.sleep(300);
		idle();
		// The latest toast is still the one raised by Back, so the late answer raised no toast.
		assertEquals("Disconnecting Bluetooth Device", ShadowToast.getTextOfLatestToast());
		assertTrue(page() instanceof CamerasSectionFragment);
		assertTrue(!link().isConnected());
	}

	@Test
	public void commandsNeedTheCameraWifi() throws Exception {
		CameraSettingsFragment settings = connected();
		int logged = cameraLog().size();
		click(settings, R.id.btnImageSize);
		// The toast comes at once, before any idle, and after 300 ms the port's log has not grown.
		assertEquals("Please Connect To Kodiak Wifi", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		assertEquals(logged, cameraLog().size());
	}
}
