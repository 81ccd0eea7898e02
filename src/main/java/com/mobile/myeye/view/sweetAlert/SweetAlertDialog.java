package com.mobile.myeye.view.sweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * An alert dialog whose look follows its type (a mark for success, error or warning, a spinner
 * while in progress, a password box for the input type), with a title, a message and
 * confirm/cancel buttons. The setters return the dialog so that calls can be chained, and the
 * type can be changed while it is showing.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
	/**
	 * Any type not listed here shows no mark, spinner or input box, and shows the confirm button.
	 */
	public static final int NORMAL_TYPE = 0;
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;
	public static final int PROGRESS_TYPE = 5;
	/** A password box under the message; read it with getInputText() */
	public static final int INPUT_TYPE = 6;

	private TextView mMark;
	private ProgressBar mProgress;
	private TextView mTitle;
	private TextView mContent;
	private EditText mInput;
	private Button mConfirm;
	private Button mCancel;
	private OnSweetClickListener mConfirmListener;
	private OnSweetClickListener mCancelListener;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public SweetAlertDialog(Context context) {
		this(context, NORMAL_TYPE);
	}

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		// This must come before setContentView, since window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This is 16dp in pixels, e.g. 32 px at density 2; half of it spaces the message and the
		// buttons.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(Color.WHITE);
		mMark = new TextView(context);
		mMark.setTextSize(40);
		mMark.setGravity(Gravity.CENTER);
		layout.addView(mMark);
		mProgress = new ProgressBar(context);
		layout.addView(mProgress);
		mTitle = new TextView(context);
		mTitle.setTextSize(20);
		mTitle.setTextColor(Color.DKGRAY);
		mTitle.setGravity(Gravity.CENTER);
		// The title stays hidden until setTitleText gives it a non-null text.
		mTitle.setVisibility(View.GONE);
		layout.addView(mTitle);
		mContent = new TextView(context);
		mContent.setTextColor(Color.GRAY);
		mContent.setGravity(Gravity.CENTER);
		mContent.setPadding(0, pad / 2, 0, 0);
		mContent.setVisibility(View.GONE);
		layout.addView(mContent);
		mInput = new EditText(context);
		mInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mInput.setSingleLine(true);
		layout.addView(mInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		buttons.setPadding(0, pad, 0, 0);
		// Cancel is added before confirm so it sits on the left; it stays hidden until
		// setCancelText or showCancelButton.
		mCancel = new Button(context);
		mCancel.setText(android.R.string.cancel);
		mCancel.setBackgroundColor(0xFFD0D0D0);
		mCancel.setTextColor(Color.BLACK);
		mCancel.setOnClickListener(this);
		mCancel.setVisibility(View.GONE);
		buttons.addView(mCancel);
		mConfirm = new Button(context);
		mConfirm.setText(android.R.string.ok);
		mConfirm.setBackgroundColor(0xFF8CC152);
		mConfirm.setTextColor(Color.WHITE);
		mConfirm.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The only gap between the buttons is confirm's left margin, so it stays even when cancel
		// is hidden.
		lp.leftMargin = pad / 2;
		buttons.addView(mConfirm, lp);
		layout.addView(buttons);
		setContentView(layout);
		// Back cancels the dialog, but a touch outside it does not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		// This runs last because it touches the mark, spinner, confirm button and input box built
		// above.
		changeAlertType(alertType);
	}

	/** Shows the look of the type: mark, spinner (which hides the confirm button) or input box */
	public SweetAlertDialog changeAlertType(int alertType) {
		// The mark is made visible first so that switching from a hidden type back to a marked one
		// shows it again.
		mMark.setVisibility(View.VISIBLE);
		switch (alertType) {
		case SUCCESS_TYPE:
			mMark.setText("\u2713");
			mMark.setTextColor(0xFF8CC152);
			break;
		case ERROR_TYPE:
			mMark.setText("\u2715");
			mMark.setTextColor(0xFFE74C3C);
			break;
		case WARNING_TYPE:
			mMark.setText("!");
			mMark.setTextColor(0xFFF8BB86);
			break;
		default:
			mMark.setVisibility(View.GONE);
			break;
		}
		mProgress.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
		// The progress type hides only confirm; the cancel button keeps whatever visibility it
		// had.
		mConfirm.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
		mInput.setVisibility(alertType == INPUT_TYPE ? View.VISIBLE : View.GONE);
		return this;
	}

	public SweetAlertDialog setTitleText(String text) {
		mTitle.setText(text);
		// Only null hides the title; an empty string leaves an empty visible line.
		mTitle.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		mContent.setText(text);
		// A null text hides the message.
		return showContentText(text != null);
	}

	public SweetAlertDialog showContentText(boolean show) {
		mContent.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		mConfirm.setText(text);
		return this;
	}

	/** Setting a cancel text also shows the cancel button */
	public SweetAlertDialog setCancelText(String text) {
		mCancel.setText(text);
		return showCancelButton(text != null);
	}

	public SweetAlertDialog showCancelButton(boolean show) {
		mCancel.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	/** With no listener the confirm button closes the dialog */
	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmListener = listener;
		return this;
	}

	/** With no listener the cancel button cancels the dialog */
	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		mCancelListener = listener;
		return this;
	}

	/** The text typed into the password box of the input type */
	public String getInputText() {
		// This returns the typed text even when the box is hidden for another type.
		return mInput.getText().toString();
	}

	@Override
	public void onClick(View v) {
		// A listener replaces the default close, so it must dismiss the dialog itself if it should
		// close.
		if (v == mConfirm) {
			if (mConfirmListener != null) {
				mConfirmListener.onClick(this);
			} else {
				dismiss();
			}
		} else if (v == mCancel) {
			if (mCancelListener != null) {
				mCancelListener.onClick(this);
			} else {
				// cancel() also runs any OnCancelListener before dismissing, unlike confirm's
				// dismiss().
				cancel();
			}
		}
	}
}
