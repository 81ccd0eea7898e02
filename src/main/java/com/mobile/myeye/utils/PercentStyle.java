/*
 * Holds the text settings SquareProgressBar reads on each draw: alignment, size, whether to append
 * the sign, and colour. Only the colour can change after construction.
 */
package com.mobile.myeye.utils;

import android.graphics.Paint;

/**
 * How a SquareProgressBar draws its percentage text.
 */
public class PercentStyle {
	private Paint.Align align;
	/**
	 * Passed to Paint.setTextSize, so it is in pixels.
	 */
	private float textSize;
	private boolean percentSign;
	/**
	 * Appended after the whole-number percent only when percentSign is true.
	 */
	private final String customText = "%";
	/**
	 * Opaque black unless setTextColor changes it.
	 */
	private int textColor = 0xFF000000;

	public PercentStyle(Paint.Align align, float textSize, boolean percentSign) {
		this.align = align;
		this.textSize = textSize;
		this.percentSign = percentSign;
	}

	public Paint.Align getAlign() {
		return align;
	}

	public float getTextSize() {
		return textSize;
	}

	public boolean isPercentSign() {
		return percentSign;
	}

	public String getCustomText() {
		return customText;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
}
