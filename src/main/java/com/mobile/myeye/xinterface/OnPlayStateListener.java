package com.mobile.myeye.xinterface;

/** Play state of a channel; mediaType is 6 for live video, 7 for a recording, -1 otherwise. */
public interface OnPlayStateListener {
	/**
	 * mediaType -1 covers every play that is neither live nor a recording.
	 */
	void onState(int mediaType, int chn, int state);
}
