package com.mobile.myeye.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.goodeye.R;

/**
 * A message with two buttons; either button closes it after running its action.
 */
public class XMPromptDlg {

	public static void onShow(Context context, String msg, String leftText, String rightText,
			final View.OnClickListener left, final View.OnClickListener right) {
		final Dialog dlg = new Dialog(context, R.style.CustomDialog);
		View layout = LayoutInflater.from(context).inflate(R.layout.dlg_xm_prompt, null);
		((TextView) layout.findViewById(R.id.prompt_msg)).setText(msg);
		Button btnLeft = (Button) layout.findViewById(R.id.prompt_left);
		Button btnRight = (Button) layout.findViewById(R.id.prompt_right);
		btnLeft.setText(leftText);
		btnRight.setText(rightText);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				if (left != null) {
					left.onClick(v);
				}
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				if (right != null) {
					right.onClick(v);
				}
			}
		});
		dlg.setContentView(layout);
		dlg.show();
	}
}
