// Stand-in for the vendor SDK struct SDK_SearchByTimeResult: per channel, which parts of the
// searched day have recordings.
package com.lib.sdk.struct;

public class SDK_SearchByTimeResult {
	public SDK_SearchByTimeInfo[] st_1_ByTimeInfo = new SDK_SearchByTimeInfo[16];

	public SDK_SearchByTimeResult() {
		for (int i = 0; i < st_1_ByTimeInfo.length; i++) {
			st_1_ByTimeInfo[i] = new SDK_SearchByTimeInfo();
		}
	}

	public static class SDK_SearchByTimeInfo {
		/** A nibble per minute of the day, two minutes a byte (720 bytes): the record type, 0 = none */
		public byte[] st_1_cRecordBitMap = new byte[720];
	}
}
