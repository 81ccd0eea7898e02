// Stand-in for the vendor SDK's video-square client com.lib.XmDss.XmDssClient, over the simulated network.
package com.lib.XmDss;

import com.lib.sim.Shared;

public class XmDssClient {
	public static void PublicHistoryList(int user, int count, int seq) {
		Shared.historyList(user, count, seq);
	}

	public static void FetchPicture(int user, String ip, String uuid, String path, int seq) {
		Shared.picture(user, uuid, path, seq);
	}

	public static void PublicDevInfo(int user, String uuid, int seq) {
		Shared.info(user, uuid, seq);
	}
}
