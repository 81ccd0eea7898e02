package com.mobile.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A device's "SystemInfo" config (read only).
 */
public class DEV_SystemInfo_JSON {
	/**
	 * fastjson fills this from the "SerialNo" key; the public videoInChannel needs no accessor.
	 */
	@JSONField(name = "SerialNo")
	private String serialNo;

	/** Null when the device does not report it */
	@JSONField(name = "VideoInChannel")
	public Integer videoInChannel;

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
}
