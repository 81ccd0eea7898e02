// Stand-in for the vendor SDK struct SDK_NetWifiConfig: the Wi-Fi network a device is to join.
package com.lib.sdk.struct;

public class SDK_NetWifiConfig {
	public boolean st_00_bEnable;
	public byte[] st_01_sSSID = new byte[36];
	public byte[] st_05_sEncrypType = new byte[32];
	public byte[] st_06_sAuth = new byte[32];
	public int st_07_nKeyType;	// 0 ASCII, 1 hex
	public byte[] st_08_sKeys = new byte[128];
}
