package com.mobile.myeye.entity;

import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

import java.util.Random;

/**
 * A device found by quick config and the spot of its icon on the radar: an offset (x, y) from the
 * centre text, in the quadrant picked at random (left or right, above or below).
 */
public class QuickConfigResult {
	private static final Random RANDOM = new Random();

	private int x;
	private int y;
	private boolean cross;
	private boolean vertical;
	private SDK_CONFIG_NET_COMMON_V2 common;

	public QuickConfigResult(int x, int y) {
		this.x = x;
		this.y = y;
		// The quadrant is drawn once, so the icon keeps its side on every redraw.
		this.cross = RANDOM.nextBoolean();
		this.vertical = RANDOM.nextBoolean();
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/** True: the icon sits left of the centre, false: right of it */
	public boolean isCross() {
		return cross;
	}

	/** True: the icon sits above the centre, false: below it */
	public boolean isVertical() {
		return vertical;
	}

	public SDK_CONFIG_NET_COMMON_V2 getCommon() {
		return common;
	}

	public void setCommon(SDK_CONFIG_NET_COMMON_V2 common) {
		this.common = common;
	}

	/** Two results are equal when their offsets are, so no two icons get the same offset */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof QuickConfigResult)) {
			return false;
		}
		QuickConfigResult r = (QuickConfigResult) o;
		// Quadrant and device are ignored; only the offset counts.
		return x == r.x && y == r.y;
	}

	@Override
	public int hashCode() {
		// Uses only x and y, like equals; e.g. (1, 2) gives 33.
		return x * 31 + y;
	}
}
