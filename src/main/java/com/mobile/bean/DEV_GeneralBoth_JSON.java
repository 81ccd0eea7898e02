package com.mobile.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A device's "General.General" config: what recording does when the disk is full.
 */
public class DEV_GeneralBoth_JSON {
	/** "StopRecord" or "OverWrite" ("0" or "1" on some devices) */
	@JSONField(name = "OverWrite")
	private String overWrite;

	/**
	 * Returns the raw text, so readers must accept both the word form and the digit form.
	 */
	public String getOverWrite() {
		return overWrite;
	}

	public void setOverWrite(String overWrite) {
		this.overWrite = overWrite;
	}
}
