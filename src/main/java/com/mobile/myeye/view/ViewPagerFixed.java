package com.mobile.myeye.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that survives the "pointerIndex out of range" error which a pinch-zoomed picture
 * page (PhotoView) can cause while the pager handles the same touch.
 */
public class ViewPagerFixed extends ViewPager {

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			// The out-of-range error surfaces as an IllegalArgumentException.
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// That event is dropped as unhandled instead of crashing the app.
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Not intercepting leaves the touch to the page.
			return false;
		}
	}
}
