// Stand-in for the vendor SDK's alarm-server struct: a search for the alarm records of one device.
package com.lib.Mps;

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

	public static class Time {
		public int st_0_year;
		public int st_1_month;
		public int st_2_day;
		public int st_3_wday;
		public int st_4_hour;
		public int st_5_minute;
		public int st_6_second;
		public int st_7_isdst;
	}
}
