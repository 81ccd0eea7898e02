/*
 * Builds its whole layout in code: a white padded column with the message in a ScrollView, then a
 * row of two buttons that stay hidden until set. The message area has zero height and weight 1, so
 * it fills the space left over and scrolls when the text is long. Each setter shows its button and
 * installs the caller's listener unchanged, so the dialog closes only if that listener calls
 * dismiss().
 */
package com.mobile.myeye.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A message dialog with a scrolling text (set with setTitle) and up to two buttons whose click
 * listeners decide themselves whether to dismiss the dialog.
 */
public class MyAlertDialog extends Dialog {
	private String mTitle;
	private TextView mTitleView;
	private Button mPositive;
	private Button mNegative;

	public MyAlertDialog(Context context) {
		super(context);
		// Must come before setContentView below, which Android requires for window feature
		// requests.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels; for example, density 2.0 gives 32 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(Color.WHITE);
		ScrollView scroll = new ScrollView(context);
		mTitleView = new TextView(context);
		mTitleView.setTextColor(Color.DKGRAY);
		scroll.addView(mTitleView);
		layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(context);
		mNegative = new Button(context);
		mNegative.setVisibility(View.GONE);
		// Negative is added first, so it sits on the left. Both have zero width and weight 1 and
		// share the row equally; a GONE button takes no space, so a single visible button fills
		// the row.
		buttons.addView(mNegative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		mPositive = new Button(context);
		mPositive.setVisibility(View.GONE);
		buttons.addView(mPositive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		setContentView(layout);
	}

	/** The text shown, or null if none was set */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * Overloads Dialog.setTitle(CharSequence): a String argument picks this method, which fills
	 * the message view rather than the hidden window title.
	 */
	public void setTitle(String title) {
		mTitle = title;
		mTitleView.setText(title);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		mPositive.setText(text);
		mPositive.setOnClickListener(listener);
		mPositive.setVisibility(View.VISIBLE);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		mNegative.setText(text);
		mNegative.setOnClickListener(listener);
		mNegative.setVisibility(View.VISIBLE);
	}
}
