package com.mobile.myeye;

import android.view.View;

/**
 * Events of the windows of a com.mobile.myeye.VideoWndCtrl. obj is the object stored for the
 * window (SetObject).
 */
public interface IClickVideoWindow {
	/** The play button in the middle of window index was tapped. */
	void onClickPlayBtn(View v, int index);

	/** Paging to the page starting at startIndex was asked for; return 0 to accept. */
	int OnWndRoll(int startIndex, int direction, int showType);

	/** Window index was shown or hidden by a layout change. */
	void OnVisibility(int index, Object obj, boolean visible);

	/** A window was tapped once, or twice when doubleClick. */
	void OnClickWnd(Object obj, boolean doubleClick);
}
