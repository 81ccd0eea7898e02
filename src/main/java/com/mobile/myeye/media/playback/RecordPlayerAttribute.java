package com.mobile.myeye.media.playback;

import com.ui.media.PlayerAttribute;

/**
 * 录像播放器属性: the player attribute plus the searcher that finds the recordings to play.
 */
public class RecordPlayerAttribute<S extends SearchFile> extends PlayerAttribute {

	/**
	 * Public and typed, so the player reaches the searcher without a cast.
	 */
	public S mSearchFile;

	/**
	 * @param devId null means the device selected in DataCenter (filled in by RecordPlayer)
	 */
	public RecordPlayerAttribute(S searchFile, String devId, int nChnnel) {
		mSearchFile = searchFile;
		this.devId = devId;
		this.nChnnel = nChnnel;
	}
}
