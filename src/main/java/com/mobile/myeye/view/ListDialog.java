package com.mobile.myeye.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title and a list of text items; tapping an item closes the dialog and calls
 * the item's listener. Build it with setTitle/addItem and show it with build().
 */
public class ListDialog {
	private Dialog mDialog;
	private LinearLayout mLayout;
	private TextView mTitle;
	private int mPad;

	public interface OnDialogItemClickListener {
		void onDialogItemClick(View v);
	}

	public ListDialog(Context context) {
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 14 dp in pixels, e.g. 42 at density 3; used by the title and every item.
		mPad = (int) (14 * context.getResources().getDisplayMetrics().density);
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setBackgroundColor(Color.WHITE);
		mTitle = new TextView(context);
		mTitle.setTextColor(Color.GRAY);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setPadding(mPad, mPad, mPad, mPad);
		// Hidden until setTitle, so a dialog without a title has no empty row at the top.
		mTitle.setVisibility(View.GONE);
		mLayout.addView(mTitle);
		mDialog.setContentView(mLayout);
		mDialog.setCanceledOnTouchOutside(true);
	}

	public ListDialog setTitle(String title) {
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
		return this;
	}

	/** @param colorRes colour resource of the text, 0 for the default */
	public ListDialog addItem(String text, int colorRes, final OnDialogItemClickListener listener) {
		TextView item = new TextView(mLayout.getContext());
		item.setText(text);
		item.setTextSize(17);
		item.setGravity(Gravity.CENTER);
		item.setPadding(mPad, mPad, mPad, mPad);
		// 0 means no resource and gives black; any other value must be a colour resource id.
		item.setTextColor(colorRes == 0 ? Color.BLACK : mLayout.getResources().getColor(colorRes));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first, also when listener is null.
				mDialog.dismiss();
				if (listener != null) {
					listener.onDialogItemClick(v);
				}
			}
		});
		View line = new View(mLayout.getContext());
		line.setBackgroundColor(Color.LTGRAY);
		// A 1-pixel divider above each item, so the first item is also set off from the title.
		mLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		mLayout.addView(item);
		return this;
	}

	/** Shows the dialog */
	public void build() {
		mDialog.show();
	}
}
