package com.mobile.myeye.utils;

/**
 * App-wide constants.
 */
public class Define {
	/** Beginnings of the names of the Wi-Fi hotspots that the devices open themselves */
	public static String[] WIFI_FIND_PREFIX = { "IPC", "camera_", "DVR", "NVR" };
	/** How long the device list waits before asking the states of the devices, in ms */
	public static int GET_STATE_TIME_DELAY = 200;
}
