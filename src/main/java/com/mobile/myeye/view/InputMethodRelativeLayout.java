package com.mobile.myeye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells when the soft keyboard opens or closes, judged by its height
 * shrinking or growing back.
 */
public class InputMethodRelativeLayout extends RelativeLayout {
	private OnSizeChangedListenner mListener;

	public interface OnSizeChangedListenner {
		/** @param shown whether the keyboard is now shown; w and h are the new size */
		void onSizeChange(boolean shown, int w, int h);
	}

	public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListenner(OnSizeChangedListenner listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a change of height with the same width comes from the keyboard, not a rotation.
		if (mListener != null && oldw == w && oldh != 0 && h != oldh) {
			// A first layout (oldh 0) is never reported. A smaller height means the keyboard
			// opened: 1700 to 900 gives shown true.
			mListener.onSizeChange(h < oldh, w, h);
		}
	}
}
