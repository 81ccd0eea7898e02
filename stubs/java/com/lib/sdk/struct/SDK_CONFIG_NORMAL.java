// Stand-in for the vendor SDK struct SDK_CONFIG_NORMAL: a device's general settings.
package com.lib.sdk.struct;

public class SDK_CONFIG_NORMAL {
	public int st_02_iOverWrite;	// 1: overwrite the oldest recording when the disk is full
}
