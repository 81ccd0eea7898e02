// Stand-in for the vendor SDK's com.lib.ECONFIG: ids of the binary device configs.
package com.lib;

public class ECONFIG {
	public static final int SYSNORMAL = 1;
	public static final int DISK_INFO = 2;
	public static final int SYS_TIME = 3;
	public static final int CFG_TIME_ZONE = 4;
}
