// Stand-in for the vendor SDK struct SDK_ChannelNameConfigAll: the channel names of a device.
package com.lib.sdk.struct;

import java.io.Serializable;

public class SDK_ChannelNameConfigAll implements Serializable {
	private static final long serialVersionUID = 1L;

	public byte[][] st_channelTitle = new byte[64][64];
	/** App side only: how many channels the device has (the reply's arg1) */
	public int nChnCount;

	/** The channels that have a title slot, at most nChnCount */
	public int getCanUsedChannelSize() {
		return Math.min(nChnCount, st_channelTitle.length);
	}
}
