// Stand-in for the vendor SDK's com.lib.bean.PlayInformation: which channels of one device are
// ticked for playing, and whether the device itself is ticked.
package com.lib.bean;

import java.util.HashMap;

public class PlayInformation {
	private final String devId;
	private final HashMap<Integer, Boolean> hashMap = new HashMap<Integer, Boolean>();
	private boolean selectMain;

	/** Channels 0 to 63 start unticked */
	public PlayInformation(String devId) {
		this.devId = devId;
		for (int i = 0; i < 64; i++) {
			hashMap.put(i, false);
		}
	}

	public HashMap<Integer, Boolean> getHashMap() {
		return hashMap;
	}

	public boolean isSelectMain() {
		return selectMain;
	}

	public void setSelectMain(boolean selectMain) {
		this.selectMain = selectMain;
	}
}
