// Stand-in for the vendor SDK's alarm-server struct: the request for one alarm's picture.
package com.lib.Mps;

public class XPMS_SEARCH_ALARMPIC_REQ {
	public byte[] st_0_Uuid = new byte[64];
	public int st_1_Res;
	/** The alarm record's ID. */
	public long st_2_ID;
}
