package com.mobile.myeye.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A small dialog that shows one line of text. The title may be set before the dialog's view
 * exists (right after show()); it is shown once the view is made.
 */
public class CustomDialogTip extends DialogFragment {
	private String mTitle;
	private TextView mTitleView;

	public CustomDialogTip() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mTitleView = new TextView(getActivity());
		// 20 dp in pixels, e.g. 40 px at density 2.
		int pad = (int) (20 * getResources().getDisplayMetrics().density);
		mTitleView.setPadding(pad, pad, pad, pad);
		mTitleView.setGravity(Gravity.CENTER);
		mTitleView.setTextSize(16);
		mTitleView.setText(mTitle);
		return mTitleView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared with the view, so a later setTitle only stores the title for the next view.
		mTitleView = null;
	}

	public void setTitle(String title) {
		mTitle = title;
		if (mTitleView != null) {
			mTitleView.setText(title);
		}
	}
}
