// Stand-in for the vendor SDK struct SDK_FishEyeFrameHW: lens data of a device that dewarps itself.
package com.lib.sdk.struct;

public class SDK_FishEyeFrameHW extends SDK_FishEyeFrame {
	public byte st_0_secene;	// the scene (mounting and view) the device shows
}
