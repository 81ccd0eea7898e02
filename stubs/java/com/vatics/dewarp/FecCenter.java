// Stand-in for the vendor SDK's com.vatics.dewarp.FecCenter: where the fisheye circle lies in
// the picture.
package com.vatics.dewarp;

public class FecCenter {
	public final int imageWidth, imageHeight, xCenter, yCenter, radius;

	public FecCenter(int imageWidth, int imageHeight, int xCenter, int yCenter, int radius) {
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.xCenter = xCenter;
		this.yCenter = yCenter;
		this.radius = radius;
	}
}
