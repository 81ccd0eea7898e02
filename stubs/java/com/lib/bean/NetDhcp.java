// Stand-in for the vendor SDK's com.lib.bean.NetDhcp: one entry of config "NetWork.NetDHCP".
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NetDhcp {
	@JSONField(name = "Enable")
	private boolean enable;

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
