// Stand-in for the vendor SDK's com.lib.bean.SystemInfoBean: config "SystemInfo" (read only).
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SystemInfoBean {
	@JSONField(name = "HardWare")
	private String hardWare;
	@JSONField(name = "BuildTime")
	private String buildTime;
	@JSONField(name = "SerialNo")
	private String serialNo;

	public String getHardWare() {
		return hardWare;
	}

	public void setHardWare(String hardWare) {
		this.hardWare = hardWare;
	}

	public String getBuildTime() {
		return buildTime;
	}

	public void setBuildTime(String buildTime) {
		this.buildTime = buildTime;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
}
