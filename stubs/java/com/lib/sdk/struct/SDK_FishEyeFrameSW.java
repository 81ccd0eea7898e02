// Stand-in for the vendor SDK struct SDK_FishEyeFrameSW: lens data of a fisheye picture that
// the app dewarps (lens type, circle centre and radius, image size).
package com.lib.sdk.struct;

public class SDK_FishEyeFrameSW extends SDK_FishEyeFrame {
	public byte st_0_version;
	public byte st_1_lensType;	// 1, 2: 360 degrees, 3: 180 degrees
	public short st_2_centerOffsetX;
	public short st_3_centerOffsetY;
	public short st_4_radius;
	public short st_5_imageWidth;
	public short st_6_imageHeight;
	public byte st_7_viewAngle;
	public byte st_8_viewMode;
}
