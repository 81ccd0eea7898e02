// Stand-in for the vendor SDK's com.lib.bean.NetCommon: config "NetWork.NetCommon" (addresses
// are little-endian hex strings, e.g. "0x0A01A8C0" = 192.168.1.10).
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NetCommon {
	@JSONField(name = "HostIP")
	private String hostIp;
	@JSONField(name = "GateWay")
	private String gateWay;
	@JSONField(name = "Submask")
	private String subMask;
	@JSONField(name = "MAC")
	private String mac;

	public String getHostIp() {
		return hostIp;
	}

	public void setHostIp(String hostIp) {
		this.hostIp = hostIp;
	}

	public String getGateWay() {
		return gateWay;
	}

	public void setGateWay(String gateWay) {
		this.gateWay = gateWay;
	}

	public String getSubMask() {
		return subMask;
	}

	public void setSubMask(String subMask) {
		this.subMask = subMask;
	}

	public String getMAC() {
		return mac;
	}

	public void setMAC(String mac) {
		this.mac = mac;
	}
}
