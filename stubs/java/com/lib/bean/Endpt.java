// Stand-in for the vendor SDK's com.lib.bean.Endpt: the end point of a tripwire line (device units 0..8192).
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Endpt implements Serializable {
	private static final long serialVersionUID = 1L;

	@JSONField(name = "X")
	public int x;
	@JSONField(name = "Y")
	public int y;

	public Endpt() {
	}

	public Endpt(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
