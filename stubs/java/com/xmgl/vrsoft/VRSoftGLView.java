// Stand-in for the vendor SDK's com.xmgl.vrsoft.VRSoftGLView: the view that shows 360/180 degree
// and lens-distortion video in several shapes, zoomed with two fingers and turned by the
// phone's motion sensor. No video is drawn here: the view keeps what is set on it and draws a
// plain frame.
package com.xmgl.vrsoft;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;

import com.vatics.dewarp.FecCenter;
import com.vatics.dewarp.GL2JNIView;

public class VRSoftGLView extends SurfaceView implements SensorEventListener {
	private int mType;	// 0: 360 degrees, 1: 180 degrees, 3: lens distortion
	private int mShape;
	private int mCameraMount;
	private GL2JNIView.FecType mFecType;
	private FecCenter mFecCenter;
	private int mRawWidth, mRawHeight;
	private float mScale = 1.0f;
	private float[] mSensorValues;
	private int[] mDisplayRect;
	private OnRotateAngleListener mRotateAngleListener;
	private OnVRSoftZoomListener mZoomListener;
	private final ScaleGestureDetector mScaleDetector;

	public VRSoftGLView(Context context) {
		super(context);
		setWillNotDraw(false);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				mScale = Math.max(1.0f, Math.min(4.0f, mScale * detector.getScaleFactor()));
				return true;
			}
		});
	}

	public void setType(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}

	public void setFecParams(GL2JNIView.FecType type, FecCenter center) {
		mFecType = type;
		mFecCenter = center;
	}

	public void setShape(int shape) {
		mShape = shape;
	}

	public int getShape() {
		return mShape;
	}

	/** How the camera is mounted (ceiling, wall, ...) */
	public void setCameraMount(int mount) {
		mCameraMount = mount;
	}

	public int getCameraMount() {
		return mCameraMount;
	}

	public void setOnZoomListener(OnVRSoftZoomListener listener) {
		mZoomListener = listener;
	}

	public void change_RawPicture_Size(SurfaceView view, int width, int height) {
		mRawWidth = width;
		mRawHeight = height;
	}

	public void openRotateAngleTimerTask(OnRotateAngleListener listener) {
		mRotateAngleListener = listener;
	}

	public void closeRotateAngleTimerTask() {
		mRotateAngleListener = null;
	}

	/** The part of the view the picture is shown in */
	public void displayRect(int x, int y, int width, int height) {
		mDisplayRect = new int[] {x, y, width, height};
	}

	public void cleanUp() {
		mFecCenter = null;
		mSensorValues = null;
		mRotateAngleListener = null;
	}

	/** Each touch is reported with the current scale */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		mScaleDetector.onTouchEvent(event);
		if (mZoomListener != null) {
			mZoomListener.onVRSoftScale(mScale, this, event);
		}
		return true;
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

	public interface OnVRSoftZoomListener {
		void onVRSoftScale(float scale, View v, MotionEvent e);
	}

	public interface OnRotateAngleListener {
	}
}
