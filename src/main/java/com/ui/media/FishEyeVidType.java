package com.ui.media;

/**
 * Kind of picture a lens delivers, which decides the view that renders it (see PlayVideoWnd).
 * The 180/360 VR kinds are dewarped in software, FISHEYE_* by the device, GENERAL_DISTORTION is
 * a wide-angle (CM) lens; UNSTEED means not known yet, so no view is built.
 */
public enum FishEyeVidType {
	/**
	 * ordinal() follows this order, so inserting a kind shifts the ordinals of the later ones.
	 */
	GENERAL_VIDEO, GENERAL_180VR, GENERAL_360VR, FISHEYE_180VR, FISHEYE_360VR, GENERAL_DISTORTION, UNSTEED
}
