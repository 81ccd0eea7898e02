// Stand-in for the vendor SDK struct H264_DVR_TIME: the time type of H264_DVR_FINDINFO.
package com.lib.sdk.struct;

import java.io.Serializable;
import java.util.Locale;

public class H264_DVR_TIME implements Serializable {
	private static final long serialVersionUID = 1L;

	public int st_0_dwYear;
	public int st_1_dwMonth;
	public int st_2_dwDay;
	public int st_3_dwHour;
	public int st_4_dwMinute;
	public int st_5_dwSecond;

	@Override
	public String toString() {
		return String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d:%02d", st_0_dwYear, st_1_dwMonth,
				st_2_dwDay, st_3_dwHour, st_4_dwMinute, st_5_dwSecond);
	}
}
