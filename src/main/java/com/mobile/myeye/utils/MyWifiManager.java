package com.mobile.myeye.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi: switching it on, scanning, and joining a network by name and password.
 */
public class MyWifiManager {
	private static MyWifiManager s_instance;
	private WifiManager mWifiManager;
	private List<ScanResult> mWifiList = new ArrayList<ScanResult>();

	private MyWifiManager(Context context) {
		this((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
	}

	/**
	 * Package-private, so a WifiManager can be passed in without a Context.
	 */
	MyWifiManager(WifiManager wifiManager) {
		mWifiManager = wifiManager;
	}

	public static synchronized MyWifiManager getInstance(Context context) {
		if (s_instance == null) {
			s_instance = new MyWifiManager(context);
		}
		return s_instance;
	}

	/** Whether the phone is joined to a Wi-Fi network */
	public boolean isWifiConnect() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		// Network id -1 means Wi-Fi is on but not joined to a network.
		return mWifiManager.isWifiEnabled() && info != null && info.getNetworkId() != -1;
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			// Returns before Wi-Fi is actually on, so a scan right after may find nothing.
			mWifiManager.setWifiEnabled(true);
		}
	}

	public WifiInfo getWifiInfo() {
		return mWifiManager.getConnectionInfo();
	}

	/** Starts a scan and takes the results known so far; type is unused by the platform scan */
	public void startScan(int type) {
		mWifiManager.startScan();
		// startScan does not wait, so these may be the previous scan's results rather than the new
		// ones.
		List<ScanResult> results = mWifiManager.getScanResults();
		mWifiList = results == null ? new ArrayList<ScanResult>() : results;
	}

	public List<ScanResult> getWifiList() {
		return mWifiList;
	}

	/** A network to join: type 1 open, 2 WEP, 3 WPA/WPA2 with the password */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects the SSID in double quotes.
		config.SSID = "\"" + ssid + "\"";
		WifiConfiguration old = IsExsits(ssid);
		if (old != null) {
			// The saved network of the same name is removed first, so the new password replaces
			// the old one.
			mWifiManager.removeNetwork(old.networkId);
		}
		if (type == 1) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == 2) {
			config.hiddenSSID = true;
			config.wepKeys[0] = "\"" + password + "\"";
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else {
			// Quoted, so the password is taken as a text passphrase, not hex.
			config.preSharedKey = "\"" + password + "\"";
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	/** Adds the network if new and joins it; false if it could not */
	public boolean addNetwork(WifiConfiguration config) {
		int netId = config.networkId;
		// A new config has id -1 and is added first; a saved one is joined as it is.
		if (netId == -1) {
			netId = mWifiManager.addNetwork(config);
		}
		// Passing true disables the phone's other saved networks, so it joins this one.
		return netId != -1 && mWifiManager.enableNetwork(netId, true);
	}

	/** The phone's saved network of this name (with or without quotes), null if none */
	public WifiConfiguration IsExsits(String ssid) {
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		if (configs == null || ssid == null) {
			return null;
		}
		// Names compare without surrounding quotes, so a name matches whether or not it is quoted.
		String name = MyUtils.initSSID(ssid);
		for (WifiConfiguration config : configs) {
			if (name.equals(MyUtils.initSSID(config.SSID))) {
				return config;
			}
		}
		return null;
	}
}
