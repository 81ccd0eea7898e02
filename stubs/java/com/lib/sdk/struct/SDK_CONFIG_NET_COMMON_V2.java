// Stand-in for the vendor SDK struct SDK_CONFIG_NET_COMMON_V2: a device found on the LAN
// (search or quick Wi-Fi config).
package com.lib.sdk.struct;

import java.io.Serializable;
import java.util.Arrays;

public class SDK_CONFIG_NET_COMMON_V2 implements Serializable {
	private static final long serialVersionUID = 1L;

	public byte[] st_14_sSn = new byte[64];
	public int st_15_DeviceType;

	/** The same device: same serial number and type */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SDK_CONFIG_NET_COMMON_V2)) {
			return false;
		}
		SDK_CONFIG_NET_COMMON_V2 c = (SDK_CONFIG_NET_COMMON_V2) o;
		return Arrays.equals(st_14_sSn, c.st_14_sSn) && st_15_DeviceType == c.st_15_DeviceType;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(st_14_sSn) * 31 + st_15_DeviceType;
	}
}
