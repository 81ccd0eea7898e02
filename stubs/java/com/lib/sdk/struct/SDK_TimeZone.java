// Stand-in for the vendor SDK struct SDK_TimeZone: the device's offset from UTC.
package com.lib.sdk.struct;

public class SDK_TimeZone {
	public int st_0_minuteswest;
}
