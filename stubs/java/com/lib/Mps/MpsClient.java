// Stand-in for the vendor SDK's alarm-server client com.lib.Mps.MpsClient, over the simulated network.
package com.lib.Mps;

import com.lib.sim.Alarms;

public class MpsClient {
	private static byte[] login;

	/** The account (SMCInitInfo: user, password, phone token) that alarm pushes go to. */
	public static void Init(int user, byte[] initInfo, int seq) {
		login = initInfo;
	}

	public static void LinkDev(int user, String sn, String devUser, String devPwd, int seq) {
		Alarms.link(user, sn, devUser, devPwd, seq);
	}

	public static void UnlinkDev(int user, String sn, int seq) {
		Alarms.unlink(user, sn, seq);
	}

	public static void SearchAlarmInfo(int user, byte[] req, int seq) {
		Alarms.search(user, req, seq);
	}

	public static void SearchAlarmPic(int user, String path, byte[] req, int seq) {
		Alarms.picture(user, path, req, seq);
	}
}
