// Stand-in for the vendor SDK's com.lib.bean.Points: a corner of a region (device units 0..8192).
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Points implements Serializable {
	private static final long serialVersionUID = 1L;

	@JSONField(name = "X")
	private int x;
	@JSONField(name = "Y")
	private int y;

	public Points() {
	}

	public Points(float x, float y) {
		this.x = (int) x;
		this.y = (int) y;
	}

	public int getX() { return x; }
	public void setX(int x) { this.x = x; }
	public int getY() { return y; }
	public void setY(int y) { this.y = y; }
}
