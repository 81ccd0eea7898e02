// Stand-in for the vendor SDK's com.lib.decoder.DecoderManaer: the switch between hardware and
// software video decoding.
package com.lib.decoder;

public class DecoderManaer {
	private static boolean sEnableHDec;

	public static void SetEnableHDec(boolean enable) {
		sEnableHDec = enable;
	}
}
