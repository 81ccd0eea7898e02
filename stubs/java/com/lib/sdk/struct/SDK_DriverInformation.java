// Stand-in for the vendor SDK struct SDK_DriverInformation: one partition of a device's disk.
package com.lib.sdk.struct;

public class SDK_DriverInformation {
	public int st_03_uiTotalSpace;	// MB
	public int st_04_uiRemainSpace;	// MB
}
