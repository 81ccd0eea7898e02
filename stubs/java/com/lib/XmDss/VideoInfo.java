// Stand-in for the vendor SDK's shared-video bean: a shared camera and its thumbnail path.
package com.lib.XmDss;

public class VideoInfo {
	private DevInfo dev;
	private String imgPath;

	public DevInfo getDev() {
		return dev;
	}

	public void setDev(DevInfo dev) {
		this.dev = dev;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}
