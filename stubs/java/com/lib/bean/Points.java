// Stand-in for the vendor SDK's com.lib.bean.Points: a corner of a region (device units 0..8192).
package com.lib.bean;

import java.io.Serializable;

public class Points implements Serializable {
	private static final long serialVersionUID = 1L;

	private int x;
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
