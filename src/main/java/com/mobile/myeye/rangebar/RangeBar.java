/*
 * Draws a grey track across the view, the chosen span over it in blue (light grey while disabled)
 * and one circle per pin. Touches are turned into the nearest tick with indexAt: a press picks
 * which pin to move and jumps it there, later moves keep dragging that same pin, and the listener
 * hears of each change of either index.
 */
package com.mobile.myeye.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of ticks 0..60 with two pins (at 0 and 30 at first) that the user drags to pick a range;
 * the left pin never passes the right one. While disabled it is grey and ignores touches.
 */
public class RangeBar extends View {
	private static final int TICK_COUNT = 61;
	private int mLeftIndex = 0;
	private int mRightIndex = 30;
	private boolean mDraggingLeft;
	private OnRangeBarChangeListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnRangeBarChangeListener {
		void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
				String leftPinValue, String rightPinValue);
	}

	public RangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		invalidate();
	}

	/**
	 * A quarter of the height, so the pins are half as tall as the view; the track is also inset
	 * by this much at each end so the end pins are not cut off.
	 */
	private float pinRadius() {
		return getHeight() / 4f;
	}

	/**
	 * Example: width 620 and height 40 give r = 10, so tick 0 is at x = 10, tick 30 at 10 + 600 *
	 * 30 / 60 = 310 and tick 60 at 610.
	 */
	private float tickX(int index) {
		float r = pinRadius();
		return r + (getWidth() - 2 * r) * index / (TICK_COUNT - 1);
	}

	private int indexAt(float x) {
		float r = pinRadius();
		// The inverse of tickX, rounded to the nearest tick and clamped to 0..60; with the sizes
		// above, x = 315 gives round(30.5) = 31, and a touch left of the track gives 0.
		int index = Math.round((x - r) * (TICK_COUNT - 1) / (getWidth() - 2 * r));
		return Math.max(0, Math.min(TICK_COUNT - 1, index));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		int color = isEnabled() ? 0xFF3FA9F5 : Color.LTGRAY;
		mPaint.setStrokeWidth(4);
		mPaint.setColor(Color.GRAY);
		canvas.drawLine(tickX(0), cy, tickX(TICK_COUNT - 1), cy, mPaint);
		mPaint.setColor(color);
		canvas.drawLine(tickX(mLeftIndex), cy, tickX(mRightIndex), cy, mPaint);
		canvas.drawCircle(tickX(mLeftIndex), cy, pinRadius(), mPaint);
		canvas.drawCircle(tickX(mRightIndex), cy, pinRadius(), mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch to the parent while disabled.
		if (!isEnabled()) {
			return false;
		}
		int index = indexAt(event.getX());
		switch (event.getAction()) {
		// On a tie the right pin moves, unless the touch is left of the left pin: with pins at 10
		// and 20, a touch at 15 drags the right one.
		case MotionEvent.ACTION_DOWN:
			// The pin nearer to the touch is dragged.
			mDraggingLeft = Math.abs(index - mLeftIndex) < Math.abs(index - mRightIndex)
					|| (index < mLeftIndex);
			// Keeps a scrolling parent from taking over the gesture while a pin is dragged.
			getParent().requestDisallowInterceptTouchEvent(true);
			// fall through: the pin jumps to the touch
		case MotionEvent.ACTION_MOVE:
			// The dragged pin stops at the other one: dragging the left pin to 25 while the right
			// is at 20 puts it at 20.
			int left = mDraggingLeft ? Math.min(index, mRightIndex) : mLeftIndex;
			int right = mDraggingLeft ? mRightIndex : Math.max(index, mLeftIndex);
			// Moves within the same tick redraw nothing and do not call the listener.
			if (left != mLeftIndex || right != mRightIndex) {
				mLeftIndex = left;
				mRightIndex = right;
				invalidate();
				if (mListener != null) {
					mListener.onRangeChangeListener(this, left, right, String.valueOf(left),
							String.valueOf(right));
				}
			}
			return true;
		// Up and cancel are consumed too; mDraggingLeft keeps its value until the next press sets
		// it.
		default:
			return true;
		}
	}
}
