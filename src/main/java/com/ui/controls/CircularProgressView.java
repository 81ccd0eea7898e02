/*
 * Spins an arc by redrawing itself: each onDraw strokes a 270-degree arc from mStartAngle and,
 * while the view is visible, advances that angle and schedules the next frame.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate circular progress: an arc that turns while the view is shown.
 */
public class CircularProgressView extends View {
	private static final int FRAME_DELAY = 30;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private float mStartAngle;

	public CircularProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(0xFF3FA9F5);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A twelfth of the shorter side, at least 4 px: a 96 px view gets an 8 px stroke.
		float stroke = Math.max(4, Math.min(getWidth(), getHeight()) / 12f);
		mPaint.setStrokeWidth(stroke);
		mBounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		canvas.drawArc(mBounds, mStartAngle, 270, false, mPaint);
		if (getVisibility() == VISIBLE) {
			// 8 degrees every 30 ms frame, wrapping at 360.
			mStartAngle = (mStartAngle + 8) % 360;
			postInvalidateDelayed(FRAME_DELAY);
		}
	}
}
