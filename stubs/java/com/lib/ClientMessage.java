// Stand-in for the vendor SDK's com.lib.ClientMessage: the cached start-up advert of the vendor cloud.
package com.lib;

import com.lib.sim.Sim;

public class ClientMessage {
	/** Path of the cached advert picture, or "" when the cloud has sent none. */
	public static String GetPicPath() {
		return Sim.advertPicture();
	}

	public static String GetADUrl() {
		return Sim.data().getJSONObject("advert") == null ? "" : Sim.data().getJSONObject("advert").getString("url");
	}
}
