package com.mobile.myeye.xinterface;

/** Told when the multi-window layout selects another window (the id of its view). */
public interface OnPageChangeListener {
	/**
	 * id is the newly selected window's view id, not a scroll state.
	 */
	void onPageScrollStateChanged(int id);
}
