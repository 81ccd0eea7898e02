// Stand-in for the vendor SDK's alarm-server struct: a search for the alarm records of one device.
package com.lib.Mps;

import com.lib.sdk.struct.SDK_SYSTEM_TIME;

public class XPMS_SEARCH_ALARMINFO_REQ {
	public byte[] st_00_Uuid = new byte[64];
	public int st_01_Res;
	public Time st_02_StarTime = new Time();
	public Time st_03_EndTime = new Time();
	/** -1 = all channels. */
	public int st_04_Channel;
	public int st_05_Res;
	/** At most this many records. */
	public int st_06_Number;

	/** SDK_SYSTEM_TIME (st_0_year ... st_6_second, marshalled first) and the DST flag. */
	public static class Time extends SDK_SYSTEM_TIME {
		public int st_7_isdst;
	}
}
