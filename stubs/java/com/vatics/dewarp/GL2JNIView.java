// Stand-in for the vendor SDK's com.vatics.dewarp.GL2JNIView: the view that dewarps fisheye
// video, turned by touch or by the phone's motion sensor. No video is drawn here: the view
// keeps what is set on it and draws a plain frame.
package com.vatics.dewarp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.SurfaceView;

public class GL2JNIView extends SurfaceView implements SensorEventListener {
	private FecType mFecType = FecType.NO_DEWARP;
	private FecCenter mFecCenter;
	private boolean mAlwaysScroll = true;
	private int mRawWidth, mRawHeight;
	private float[] mSensorValues;

	public GL2JNIView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	/** How to dewarp, and where the fisheye circle lies (null: the whole picture) */
	public void setFecParams(FecType type, FecCenter center) {
		mFecType = type;
		mFecCenter = center;
	}

	/** True: the view keeps turning by itself; false while the motion sensor turns it */
	public void setAlwaysScroll(boolean alwaysScroll) {
		mAlwaysScroll = alwaysScroll;
	}

	public void change_RawPicture_Size(SurfaceView view, int width, int height) {
		mRawWidth = width;
		mRawHeight = height;
	}

	public void cleanUp() {
		mFecCenter = null;
		mSensorValues = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		mSensorValues = event.values.clone();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
	}

	public enum FecType {
		GENERAL_180VR, GENERAL_360VR, FISHEYE_360VR, NO_DEWARP
	}
}
