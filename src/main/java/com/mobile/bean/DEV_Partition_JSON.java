package com.mobile.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One partition of a disk in "StorageInfo": sizes in MB as hex strings, e.g. "0x00003A98".
 */
public class DEV_Partition_JSON {
	/**
	 * Both sizes stay as the device's hex text; Integer.decode reads the "0x" prefix, e.g.
	 * "0x00003A98" is 15000 MB.
	 */
	@JSONField(name = "TotalSpace")
	private String totalSpace;
	@JSONField(name = "RemainSpace")
	private String remainSpace;

	public String getTotalSpace() {
		return totalSpace;
	}

	public void setTotalSpace(String totalSpace) {
		this.totalSpace = totalSpace;
	}

	public String getRemainSpace() {
		return remainSpace;
	}

	public void setRemainSpace(String remainSpace) {
		this.remainSpace = remainSpace;
	}
}
