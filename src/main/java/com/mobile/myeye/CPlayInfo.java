package com.mobile.myeye;

/**
 * State of one window of a VideoWndCtrl: lPlayHandle is the SDK play handle, 0 when not playing.
 */
public class CPlayInfo {
	public int nChnnel;
	/**
	 * Nonzero only while the window plays; set it back to 0 after stopping.
	 */
	public int lPlayHandle = 0;
	public int nStreamType = 1;
	public boolean bSound = false;
	public boolean bRecord = false;
	public int nPause = 0;
	public String recordFileName;
}
