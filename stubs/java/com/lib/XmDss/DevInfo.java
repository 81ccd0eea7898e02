// Stand-in for the vendor SDK's shared-video struct: one publicly shared camera.
package com.lib.XmDss;

public class DevInfo {
	public byte[] st_0_uuid = new byte[64];
	public byte[] st_1_name = new byte[128];
	public byte[] st_2_ip = new byte[64];
}
