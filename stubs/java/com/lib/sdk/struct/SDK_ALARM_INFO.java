// Stand-in for the vendor SDK struct SDK_ALARM_INFO: an alarm a device on the LAN reports.
package com.lib.sdk.struct;

public class SDK_ALARM_INFO {
	public int st_1_iEvent;	// 4 motion, 5 video loss, 6 blind, 10-12 storage, 25 analyse, 26 IPC
}
