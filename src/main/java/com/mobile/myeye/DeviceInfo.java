package com.mobile.myeye;

import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.mobile.bean.DEV_SystemInfo_JSON;

/**
 * What is known of a logged-in device: its id, the system info it reported (as struct and as
 * JSON) and how the SDK reached it (msg.arg2 of the login reply).
 */
public class DeviceInfo {
	public String devDevId;
	/**
	 * Both start as empty objects rather than null, until UpdateDeviceInfo replaces them.
	 */
	public H264_DVR_DEVICEINFO info = new H264_DVR_DEVICEINFO();
	public DEV_SystemInfo_JSON sysInfoJson = new DEV_SystemInfo_JSON();
	public int nNetConnnectType;

	public DeviceInfo(String devId) {
		devDevId = devId;
	}
}
