// Stand-in for the vendor SDK struct H264_DVR_FINDINFO: which recordings to find, play or
// download (channel, time range, stream).
package com.lib.sdk.struct;

import java.io.Serializable;

public class H264_DVR_FINDINFO implements Serializable {
	private static final long serialVersionUID = 1L;

	public int st_0_nChannelN0;
	public H264_DVR_TIME st_2_startTime = new H264_DVR_TIME();
	public H264_DVR_TIME st_3_endTime = new H264_DVR_TIME();
	public int st_6_StreamType;	// 0 main, 1 extra

	/** Built from the values, so a copy that went through an Intent gives the same text */
	@Override
	public String toString() {
		return st_0_nChannelN0 + "," + st_2_startTime + "," + st_3_endTime + "," + st_6_StreamType;
	}
}
