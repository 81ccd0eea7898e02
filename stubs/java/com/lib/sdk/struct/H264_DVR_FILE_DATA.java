// Stand-in for the vendor SDK struct H264_DVR_FILE_DATA: one recorded file a file search found.
package com.lib.sdk.struct;

import java.io.Serializable;

public class H264_DVR_FILE_DATA implements Serializable {
	private static final long serialVersionUID = 1L;

	public int st_0_ch;	// the channel, which a download by file needs
	public int st_1_size;	// KB
	public SDK_SYSTEM_TIME st_3_beginTime = new SDK_SYSTEM_TIME();
	public SDK_SYSTEM_TIME st_4_endTime = new SDK_SYSTEM_TIME();

	/** App side only, not marshalled: list row state */
	public boolean isChecked;
	public int downloadType;
	public double currentPos;

	/** Built from the values, so a copy that went through an Intent gives the same text */
	@Override
	public String toString() {
		return st_0_ch + "," + st_3_beginTime + "," + st_4_endTime + "," + st_1_size;
	}
}
