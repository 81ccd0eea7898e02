/*
 * Draws three concentric rings and, while searching, a translucent 45-degree wedge that advances 6
 * degrees per frame. The animation drives itself: each onDraw while searching schedules the next
 * one after FRAME_DELAY ms. After setSearching(false), the next draw schedules nothing, which ends
 * the loop.
 */
package com.mobile.myeye.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A radar screen (rings and a sweep) whose sweep turns while searching. As a FrameLayout it
 * draws only after setWillNotDraw(false).
 */
public class MyRadarView extends FrameLayout {
	private static final int FRAME_DELAY = 30;
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mSweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mSweepRect = new RectF();
	private boolean mSearching;
	private float mAngle;

	public MyRadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(2);
		mRingPaint.setColor(0xFF3FA9F5);
		mSweepPaint.setColor(0x663FA9F5);
	}

	public void setSearching(boolean searching) {
		mSearching = searching;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Fits the shorter half-side, less 2 px of room for the ring stroke; for example, a
		// 200x150 view gives 75 - 2 = 73.
		float r = Math.min(cx, cy) - 2;
		for (int i = 1; i <= 3; i++) {
			canvas.drawCircle(cx, cy, r * i / 3, mRingPaint);
		}
		if (mSearching) {
			mSweepRect.set(cx - r, cy - r, cx + r, cy + r);
			canvas.drawArc(mSweepRect, mAngle - 45, 45, true, mSweepPaint);
			// 6 degrees per 30 ms frame makes a full turn in 60 frames, at least 1.8 s. The modulo
			// keeps the angle from 0 to 360.
			mAngle = (mAngle + 6) % 360;
			postInvalidateDelayed(FRAME_DELAY);
		}
	}
}
