package com.mobile.myeye.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Joins Wi-Fi networks: one the phone knows already, or a device's own hotspot.
 */
public class WifiConnect {
	/** The password of the hotspots that the devices open themselves */
	public static final String DEFAULT_DEVICE_AP_PASSWORD = "1234567890";
	private MyWifiManager mWifi;

	private WifiConnect(WifiManager wifiManager) {
		mWifi = new MyWifiManager(wifiManager);
	}

	public static WifiConnect getInstanceByContext(Context context) {
		// Taken from the application context, so the manager is not bound to an activity.
		return new WifiConnect((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
	}

	public static WifiConnect getInstanceByWifiManager(WifiManager wifiManager) {
		return new WifiConnect(wifiManager);
	}

	/** Joins a network saved on the phone (ssid with or without quotes); false if none is saved */
	public boolean connectByExists(String ssid) {
		WifiConfiguration config = mWifi.IsExsits(ssid);
		// No saved network gives false without trying to join.
		return config != null && mWifi.addNetwork(config);
	}

	/** Joins a device's hotspot with the devices' default password */
	public boolean connectByDefault(String ssid) {
		// Wi-Fi is switched on first, so the hotspot can be joined when it was off.
		mWifi.openWifi();
		WifiConfiguration config = mWifi.IsExsits(ssid);
		if (config == null) {
			// Built only when the phone has no saved network of this name; the name goes through
			// MyUtils.initSSID first.
			config = mWifi.CreateWifiInfo(MyUtils.initSSID(ssid), DEFAULT_DEVICE_AP_PASSWORD, 3);
		}
		return mWifi.addNetwork(config);
	}
}
