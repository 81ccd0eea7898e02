/*
 * Turns an SDK fisheye frame description into a video type plus optional image geometry, and tells
 * whether a given SurfaceView subclass can render that type. The SDK_FishEyeFrame constructor
 * sorts the frame into the SW, CM or HW kind. SW frames may carry centre, radius and image size,
 * while CM and HW frames never do. The five geometry fields are kept all-or-nothing, either all
 * positive or all zero, which is what hasOffset tests.
 */
package com.mobile.myeye.data.fisheye;

import android.view.SurfaceView;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameCM;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.myeye.view.PlayVideoWnd;
import com.ui.media.FishEyeVidType;
import com.vatics.dewarp.GL2JNIView;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;

public class FishEyeParams {
	public FishEyeVidType vidType;
	public int xCenter;
	public int yCenter;
	public int radius;
	public int imageWidth;
	public int imageHeight;
	
	/**
	 * Builds params from a type alone; the geometry is zero, so hasOffset returns false.
	 */
	public FishEyeParams(FishEyeVidType type) {
		vidType = type;
		xCenter = yCenter = 0;
		radius = imageWidth = imageHeight = 0;
	}
	
	/**
	 * A CM (wide-angle) frame carries no geometry and gives GENERAL_DISTORTION; any other frame
	 * that is not the SW kind is read as HW.
	 */
	public FishEyeParams(SDK_FishEyeFrame sp) {
		if (sp instanceof SDK_FishEyeFrameSW) {
			init((SDK_FishEyeFrameSW)sp);
		} else if (sp instanceof SDK_FishEyeFrameCM) {
			// The geometry fields keep Java's default of 0 here, so hasOffset is false for CM
			// frames.
			vidType = FishEyeVidType.GENERAL_DISTORTION;
		} else {
			init((SDK_FishEyeFrameHW)sp);
		}
	}
	
	private void init(SDK_FishEyeFrameSW sp) {
		vidType = toVidType(sp.st_1_lensType);
		// Plain video ignores any geometry the frame reports.
		if (vidType == FishEyeVidType.GENERAL_VIDEO) {
			xCenter = yCenter = radius = imageWidth = imageHeight = 0;
		} else {
			// If any one of the five values is zero or negative, all five are zeroed. For example,
			// centre 640,360 with radius 0 leaves every field at 0 and hasOffset false.
			if (sp.st_2_centerOffsetX <= 0 || sp.st_3_centerOffsetY <= 0 || sp.st_4_radius <= 0 || sp.st_5_imageWidth <= 0 || sp.st_6_imageHeight <= 0) {
				xCenter = yCenter = radius = imageWidth = imageHeight = 0;
			} else {
				xCenter = sp.st_2_centerOffsetX;
				yCenter = sp.st_3_centerOffsetY;
				radius = sp.st_4_radius;
				imageWidth = sp.st_5_imageWidth;
				imageHeight = sp.st_6_imageHeight;
			}
		}		
	}
	
	private void init(SDK_FishEyeFrameHW sp) {
		// Only scene value 12 selects FISHEYE_360VR, and every other scene is plain video; HW
		// frames carry no geometry.
		vidType = toVidTypeByScene(sp.st_0_secene);
		xCenter = yCenter = radius = imageWidth = imageHeight = 0;
	}

	public boolean hasOffset() {
		return xCenter > 0 && yCenter > 0 && radius > 0 && imageWidth > 0 && imageHeight > 0;
	}
	
	@Override
	public boolean equals(Object o) {
		// A null argument returns false; otherwise the type and all five geometry fields must
		// match.
		boolean result = false;
		if (o != null) {
			FishEyeParams cp = (FishEyeParams)o;
			result = (vidType == cp.vidType) && (xCenter == cp.xCenter) && (yCenter == cp.yCenter) && (radius == cp.radius) && (imageWidth == cp.imageWidth) && (imageHeight == cp.imageHeight);
		}
		return result;
	}
	
	/**
	 * Lens type 0 and any unlisted value give GENERAL_VIDEO, 1 and 2 both give GENERAL_360VR, and
	 * 3 gives GENERAL_180VR.
	 */
	private static FishEyeVidType toVidType(int type) {
		FishEyeVidType result = FishEyeVidType.GENERAL_VIDEO;
		switch (type) {
		case 0:
			result = FishEyeVidType.GENERAL_VIDEO;
			break;
		case 1:
			result = FishEyeVidType.GENERAL_360VR;
			break;
		case 2:
			result = FishEyeVidType.GENERAL_360VR;
			break;
		case 3:
			result = FishEyeVidType.GENERAL_180VR;
			break;	
		}
		return result;
	}
	
	private static FishEyeVidType toVidTypeByScene(int scene) {
		FishEyeVidType result = FishEyeVidType.GENERAL_VIDEO;
		
		switch (scene) {
		case 12:
			result = FishEyeVidType.FISHEYE_360VR;
			break;
			
		default:
			result = FishEyeVidType.GENERAL_VIDEO;
			break;
		}
		
		return result;
	}
	
	/**
	 * Uses instanceof, so subclasses of the required view also match. GENERAL_VIDEO needs
	 * GLSurfaceView20 and GENERAL_DISTORTION needs VRSoftGLView. The 180 and 360 VR types need
	 * VRSoftGLView when PlayVideoWnd.getVRSoftLibId() returns 1 and GL2JNIView otherwise. Any
	 * other type, such as FISHEYE_360VR, needs GL2JNIView, and a null view gives false.
	 */
	public boolean isSurfaceViewMatched(SurfaceView sv) {
		boolean result = false;
		if (sv != null) {
			if (vidType == FishEyeVidType.GENERAL_VIDEO) {
				result = (sv instanceof GLSurfaceView20);
			} else if (vidType == FishEyeVidType.GENERAL_DISTORTION) {
				result = (sv instanceof VRSoftGLView);
			} else {
				if (vidType == FishEyeVidType.GENERAL_180VR || vidType == FishEyeVidType.GENERAL_360VR) {
					if (PlayVideoWnd.getVRSoftLibId() == 1) {
						result = (sv instanceof VRSoftGLView);
					} else {
						result = (sv instanceof GL2JNIView);
					}
				} else {
					result = (sv instanceof GL2JNIView);
				}
			}
		}
		return result;
	}
}
