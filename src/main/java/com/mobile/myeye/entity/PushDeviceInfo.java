package com.mobile.myeye.entity;

import android.content.Context;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.utils.SPUtil;

/**
 * A device whose alarms can be pushed to the phone; whether they are is kept in the setting
 * "device_push_" + serial number.
 */
public class PushDeviceInfo {
	private String sn;
	private SDBDeviceInfo info;

	public PushDeviceInfo(String sn, SDBDeviceInfo info) {
		this.sn = sn;
		this.info = info;
	}

	public String getSn() {
		return sn;
	}

	public SDBDeviceInfo getInfo() {
		return info;
	}

	public boolean getPush(Context context, boolean def) {
		// One key per serial number; def is returned for a device never switched.
		return SPUtil.getInstance(context).getSettingParam("device_push_" + sn, def);
	}

	public void setPush(Context context, boolean push) {
		SPUtil.getInstance(context).setSettingParam("device_push_" + sn, push);
	}

	/** The same device: the same serial number */
	@Override
	public boolean equals(Object o) {
		// The device info is ignored; a null serial number equals nothing, not even itself.
		return o instanceof PushDeviceInfo && sn != null && sn.equals(((PushDeviceInfo) o).sn);
	}

	@Override
	public int hashCode() {
		return sn == null ? 0 : sn.hashCode();
	}
}
