package com.ui.media;

import android.view.View;

/**
 * Events of the windows of a VideoWndCtrl. obj is the object stored for the window (SetObject).
 */
public interface IClickVideoWindow {
	/** A window was tapped once, or twice when doubleClick. */
	void OnClickWnd(Object obj, boolean doubleClick);

	/** Paging to the page starting at startIndex was asked for; return 0 to accept. */
	int OnWndRoll(int startIndex, int direction, int showType);

	/** A window was shown or hidden by a layout change. */
	void OnVisibility(Object obj, boolean visible);

	/** The play button in the middle of window index was tapped. */
	void onClickPlayBtn(View v, int index);
}
