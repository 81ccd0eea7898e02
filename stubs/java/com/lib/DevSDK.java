// Stand-in for the vendor SDK's com.lib.DevSDK: channel bits of hex mask strings ("0x00000005").
package com.lib;

import com.basic.G;

public class DevSDK {
	public static String SetSelectHex(String mask, int chn, boolean select) {
		int v = G.string16ToInt(mask);
		v = select ? v | (1 << chn) : v & ~(1 << chn);
		return String.format("0x%08X", v);
	}

	public static boolean IsSelectHex(String mask, int chn) {
		return (G.string16ToInt(mask) & (1 << chn)) != 0;
	}
}
