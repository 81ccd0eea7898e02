package com.mobile.myeye;

import android.content.Context;

import com.basic.G;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.bean.DEV_SystemInfo_JSON;
import com.mobile.myeye.entity.PushDeviceInfo;
import com.mobile.myeye.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The app's shared state: the device list of the login, what each device reported, the device
 * and channel being worked on and the kind of login.
 */
public class DataCenter {
	/**
	 * One instance for the whole app, created when the class loads; Instance() returns it.
	 */
	public static DataCenter s_instance = new DataCenter();

	/** 0 not logged in, 1 cloud account (or WeChat), 2 local, 3 straight to a device's Wi-Fi */
	public int mLoginSType;
	public boolean misSingle;
	public int nOptChannel;
	public String strOptDevID;
	/** Minute of the searched day -> whether it has a recording */
	public Map<Integer, Boolean> mFileMap = new HashMap<Integer, Boolean>();

	private List<SDBDeviceInfo> mDevList = new ArrayList<SDBDeviceInfo>();
	private Map<String, DeviceInfo> mDevInfos = new HashMap<String, DeviceInfo>();
	private Vector<PushDeviceInfo> mPushVector = new Vector<PushDeviceInfo>();

	public static DataCenter Instance() {
		return s_instance;
	}

	public List<SDBDeviceInfo> GetDevList() {
		return mDevList;
	}

	/** Takes the device list of a login reply (SDBDeviceInfo structs one after another) */
	public List<SDBDeviceInfo> UpdateData(byte[] data) {
		// The count is the reply length divided by one struct's size. Trailing bytes short of a
		// whole struct are dropped, e.g. 3.5 structs give 3. A null reply gives 0.
		int size = G.Sizeof(new SDBDeviceInfo());
		int count = data == null ? 0 : data.length / size;
		SDBDeviceInfo[] infos = new SDBDeviceInfo[count];
		for (int i = 0; i < count; i++) {
			infos[i] = new SDBDeviceInfo();
		}
		// An empty reply skips BytesToObj and leaves an empty device list.
		if (count > 0) {
			G.BytesToObj(infos, data);
		}
		UpdateData(infos, count);
		return mDevList;
	}

	public void UpdateData(SDBDeviceInfo[] infos, int count) {
		// The old list is replaced, not merged, so devices of an earlier login go. count must not
		// exceed infos.length.
		mDevList.clear();
		for (int i = 0; i < count; i++) {
			mDevList.add(infos[i]);
		}
	}

	public void UpdateDeviceInfo(String devId, H264_DVR_DEVICEINFO info, int netConnectType) {
		// GetDevInfo creates the entry for an unknown id, so this works for a new device too.
		DeviceInfo dev = GetDevInfo(devId);
		dev.info = info;
		dev.nNetConnnectType = netConnectType;
	}

	public void UpdateDeviceInfo(String devId, DEV_SystemInfo_JSON info, int netConnectType) {
		DeviceInfo dev = GetDevInfo(devId);
		dev.sysInfoJson = info;
		dev.nNetConnnectType = netConnectType;
	}

	public SDK_ChannelNameConfigAll ChannelNameConfigAll(byte[] data) {
		SDK_ChannelNameConfigAll channel = new SDK_ChannelNameConfigAll();
		G.BytesToObj(channel, data);
		return channel;
	}

	public SDBDeviceInfo getCurrentSDBDeviceInfo(int index) {
		// Throws IndexOutOfBoundsException when index is outside the list.
		return mDevList.get(index);
	}

	/** The listed device with this id, null if there is none */
	public SDBDeviceInfo GetDBDeviceInfo(String devId) {
		for (SDBDeviceInfo info : mDevList) {
			// The MAC field is compared as text, so devId must match exactly, case included.
			if (G.ToString(info.st_0_Devmac).equals(devId)) {
				return info;
			}
		}
		return null;
	}

	/** The device being worked on (strOptDevID) */
	public DeviceInfo GetDevInfo() {
		return GetDevInfo(strOptDevID);
	}

	/** What is known of the device with this id, added empty if nothing is known yet */
	public DeviceInfo GetDevInfo(String devId) {
		// A null devId (strOptDevID not set) is a valid HashMap key and gets its own entry.
		DeviceInfo info = mDevInfos.get(devId);
		if (info == null) {
			info = new DeviceInfo(devId);
			mDevInfos.put(devId, info);
		}
		return info;
	}

	public Vector<PushDeviceInfo> getPushVector() {
		return mPushVector;
	}

	/** Whether the device being worked on showed fisheye video */
	public boolean isFishEye(Context context) {
		// The setting is stored per device id; it reads false when it was never stored.
		return SPUtil.getInstance(context).getSettingParam("is_fish" + strOptDevID, false);
	}

	public int getmLoginSType() {
		return mLoginSType;
	}

	public void setmLoginSType(int type) {
		mLoginSType = type;
	}
}
