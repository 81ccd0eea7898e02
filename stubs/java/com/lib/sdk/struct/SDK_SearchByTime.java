// Stand-in for the vendor SDK struct SDK_SearchByTime: a request for a day's recording
// bitmaps of some channels.
package com.lib.sdk.struct;

public class SDK_SearchByTime {
	public int st_0_nHighChannel;	// bit n: channel 32 + n
	public int st_1_nLowChannel;	// bit n: channel n
	public int st_2_nFileType;
	public SDK_SYSTEM_TIME st_3_stBeginTime = new SDK_SYSTEM_TIME();
	public SDK_SYSTEM_TIME st_4_stEndTime = new SDK_SYSTEM_TIME();
	public int st_6_nHighStreamType;
	public int st_7_nLowStreamType;
}
