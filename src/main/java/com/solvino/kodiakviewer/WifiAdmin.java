/*
 * Scans for Wi-Fi networks whose name contains a word, then joins one of them. autoScan must run
 * first, because autoConnect looks only at the names the latest scan kept in mFound; before any
 * scan it finds nothing and returns false.
 */
package com.solvino.kodiakviewer;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the camera's Wi-Fi network and joins it, through WifiManager.
 */
public class WifiAdmin {
	private WifiManager mWifiManager;
	private List<String> mFound = new ArrayList<String>();

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/** Starts a scan and returns the names of the networks found that contain word. */
	public List<String> autoScan(String word) {
		// startScan only requests a scan; getScanResults returns whatever the system holds from
		// its latest finished scan.
		mWifiManager.startScan();
		List<String> found = new ArrayList<String>();
		List<ScanResult> results = mWifiManager.getScanResults();
		if (results != null) {
			for (ScanResult r : results) {
				// Several access points can share one SSID. With word CAM, the results A_CAM,
				// HomeNet and A_CAM give [A_CAM]. The match is case-sensitive.
				if (r.SSID != null && r.SSID.contains(word) && !found.contains(r.SSID))
					found.add(r.SSID);
			}
		}
		mFound = found;
		return found;
	}

	/**
	 * Joins the network of the last scan whose name contains word, as a WPA network with password.
	 * The app asks only for type 3, WPA.
	 */
	public boolean autoConnect(String word, String password, int type) {
		for (String ssid : mFound) {
			if (!ssid.contains(word))
				continue;
			WifiConfiguration config = new WifiConfiguration();
			// WifiConfiguration takes a text name and passphrase inside double quotes.
			config.SSID = "\"" + ssid + "\"";
			config.preSharedKey = "\"" + password + "\"";
			int id = mWifiManager.addNetwork(config);
			// Only the first matching name is tried. The true argument asks the system to disable
			// the other networks, so that this one is joined.
			return id != -1 && mWifiManager.enableNetwork(id, true);
		}
		return false;
	}
}

