// Stand-in for the vendor SDK's com.lib.bean.NetDns: config "NetWork.NetDNS" (hex addresses as in NetCommon).
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NetDns {
	@JSONField(name = "Address")
	private String address;
	@JSONField(name = "SpareAddress")
	private String spareAddress;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSpareAddress() {
		return spareAddress;
	}

	public void setSpareAddress(String spareAddress) {
		this.spareAddress = spareAddress;
	}
}
