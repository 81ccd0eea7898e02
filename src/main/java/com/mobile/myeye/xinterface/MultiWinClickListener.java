package com.mobile.myeye.xinterface;

/** Told when the add button of an empty window of the multi-window layout is clicked. */
public interface MultiWinClickListener {
	/**
	 * Passes no arguments, so the clicked window is not identified here.
	 */
	void OnClickEvents();
}
