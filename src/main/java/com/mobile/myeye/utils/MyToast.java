package com.mobile.myeye.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages: in the app's own toast in the middle of the screen, or a plain one.
 */
public class MyToast {

	public static void makeTextShort(Context context, String text, boolean centered) {
		if (centered) {
			// The app's own toast view, centred; the plain Toast keeps the platform's position.
			com.mobile.myeye.view.MyToast toast = new com.mobile.myeye.view.MyToast(context);
			toast.setContent(text);
			toast.show();
		} else {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
