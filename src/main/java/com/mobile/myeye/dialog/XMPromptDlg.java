package com.mobile.myeye.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.goodeye.R;

/**
 * A message with two buttons; either button closes it, then runs its action.
 */
public class XMPromptDlg {

	public static void onShow(Context context, String msg, String leftText, String rightText,
			View.OnClickListener left, View.OnClickListener right) {
		final Dialog dlg = new Dialog(context, R.style.CustomDialog);
		// Inflated without a parent; setContentView gives it the dialog as parent.
		View layout = LayoutInflater.from(context).inflate(R.layout.dlg_xm_prompt, null);
		((TextView) layout.findViewById(R.id.prompt_msg)).setText(msg);
		// Either listener may be null; that button then only closes the dialog.
		bind((Button) layout.findViewById(R.id.prompt_left), leftText, dlg, left);
		bind((Button) layout.findViewById(R.id.prompt_right), rightText, dlg, right);
		dlg.setContentView(layout);
		dlg.show();
	}

	/** Shows text on the button; a click closes the dialog, then runs the action (if any) */
	private static void bind(Button button, String text, final Dialog dlg, final View.OnClickListener action) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the action runs, also when there is no action.
				dlg.dismiss();
				if (action != null) {
					action.onClick(v);
				}
			}
		});
	}
}
