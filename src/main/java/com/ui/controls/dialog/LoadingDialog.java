package com.ui.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A waiting dialog (spinner and an optional message), one per activity: getInstance returns the
 * same dialog for the same activity, so show and dismiss can be called through it in turn.
 */
public class LoadingDialog extends Dialog {
	/**
	 * Only one dialog is held; getInstance for another context replaces it without dismissing the
	 * old one.
	 */
	private static LoadingDialog sInstance;
	private Context mOwner;
	private TextView mMessage;

	private LoadingDialog(Context context) {
		super(context);
		mOwner = context;
		// This must come before setContentView, since window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		// This gives a translucent black panel; the window background is made transparent below so
		// only the panel shows.
		layout.setBackgroundColor(0xCC000000);
		layout.addView(new ProgressBar(context));
		mMessage = new TextView(context);
		mMessage.setTextColor(Color.WHITE);
		mMessage.setPadding(0, pad / 2, 0, 0);
		mMessage.setVisibility(View.GONE);
		layout.addView(mMessage);
		setContentView(layout);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public static synchronized LoadingDialog getInstance(Context context) {
		// Contexts are compared by identity, so another activity always gets a new dialog.
		if (sInstance == null || sInstance.mOwner != context) {
			sInstance = new LoadingDialog(context);
		}
		return sInstance;
	}

	/** Closes the dialog last made, where it shows */
	public static synchronized void dismissShown() {
		// Only the dialog made last can be reached here.
		if (sInstance != null && sInstance.isShowing()) {
			sInstance.dismiss();
		}
	}

	/** Shows the dialog with a message under the spinner */
	public void show(String message) {
		mMessage.setText(message);
		// A null or empty message hides the text line.
		mMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		show();
	}
}
