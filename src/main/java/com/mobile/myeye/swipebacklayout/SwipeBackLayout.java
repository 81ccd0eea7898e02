package com.mobile.myeye.swipebacklayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layout meant to let a screen be closed by swiping it off to the right. The app only declares a
 * field of this type (MyEyeMainActivity) and never creates or attaches one, so it has no members
 * beyond those of FrameLayout.
 */
public class SwipeBackLayout extends FrameLayout {

	/**
	 * Only the inflation constructor exists, so an instance can come from XML but not from a
	 * Context alone.
	 */
	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
