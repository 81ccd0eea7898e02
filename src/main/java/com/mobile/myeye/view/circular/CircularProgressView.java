package com.mobile.myeye.view.circular;

import android.content.Context;
import android.util.AttributeSet;

/** The app's name for the turning circular progress of com.ui.controls. */
public class CircularProgressView extends com.ui.controls.CircularProgressView {

	/**
	 * Only the attribute constructor exists, so the view must be created with attrs, as from XML.
	 */
	public CircularProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
