// Stand-in for the vendor SDK's com.video.opengl.GLSurfaceView20: the plain video view, which the
// user can zoom with two fingers and pan when zoomed. No video is drawn here: the view keeps
// what is set on it and draws a plain frame.
package com.video.opengl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;

public class GLSurfaceView20 extends SurfaceView {
	/** The zoomed picture is panned to its left / right edge (always, when not zoomed) */
	public boolean IS_LEFT = true, IS_RIGHT = true;
	/** 1.0 = not zoomed */
	public float bitmapScale = 1.0f;
	private float mTransX, mLastX;
	private int mRawWidth, mRawHeight;
	private OnZoomListener mZoomListener;
	private final ScaleGestureDetector mScaleDetector;

	public GLSurfaceView20(Context context) {
		super(context);
		setWillNotDraw(false);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				bitmapScale = Math.max(1.0f, Math.min(4.0f, bitmapScale * detector.getScaleFactor()));
				panBy(0);
				return true;
			}
		});
	}

	public void setOnZoomListener(OnZoomListener listener) {
		mZoomListener = listener;
	}

	/** The size of the decoded picture */
	public void Change_RawPicture_Size(SurfaceView view, int width, int height) {
		mRawWidth = width;
		mRawHeight = height;
	}

	/** Each touch is reported with the current scale; one finger pans a zoomed picture */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		mScaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
				&& bitmapScale > 1.0f) {
			float dx = event.getX() - mLastX;
			panBy(dx);
			if (mZoomListener != null) {
				mZoomListener.onTrans(dx, 0);
			}
		}
		mLastX = event.getX();
		if (mZoomListener != null) {
			mZoomListener.onScale(bitmapScale, this, event);
		}
		return true;
	}

	private void panBy(float dx) {
		float max = getWidth() * (bitmapScale - 1) / 2;
		mTransX = Math.max(-max, Math.min(max, mTransX + dx));
		IS_LEFT = mTransX >= max;
		IS_RIGHT = mTransX <= -max;
		if (mZoomListener != null) {
			mZoomListener.onBoundary(IS_LEFT, IS_RIGHT);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
	}

	public interface OnZoomListener {
		void onBoundary(boolean left, boolean right);

		void onScale(float scale, View v, MotionEvent e);

		void onTrans(float dx, float dy);
	}
}
