package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ui.libs.R;

/**
 * A two-state image button (value 0 = off, 1 = on), shown through the selected state of its
 * drawable. A click asks the listener first with the state before the click; if it returns true
 * the button flips its current state (which the listener may have just set).
 */
public class ButtonCheck extends ImageView implements View.OnClickListener {
	private int mBtnValue;
	private OnButtonClickListener mListener;

	public interface OnButtonClickListener {
		boolean onButtonClick(ButtonCheck bc, boolean bChecked);
	}

	public ButtonCheck(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default two-state drawable is used only when the XML gave no image.
		if (getDrawable() == null) {
			setImageResource(R.drawable.button_check);
		}
		setOnClickListener(this);
	}

	public void setOnButtonClick(OnButtonClickListener listener) {
		mListener = listener;
	}

	public boolean IsChecked() {
		// Any value other than 1, such as 2, counts as off.
		return mBtnValue == 1;
	}

	public void Checked(boolean checked) {
		setBtnValue(checked ? 1 : 0);
	}

	public void setBtnValue(int value) {
		mBtnValue = value;
		// The selected state picks the on or off picture of the drawable.
		setSelected(value == 1);
	}

	@Override
	public void onClick(View v) {
		// A false return keeps whatever state the listener left, including one it set itself.
		if (mListener == null || mListener.onButtonClick(this, IsChecked())) {
			Checked(!IsChecked());
		}
	}
}
