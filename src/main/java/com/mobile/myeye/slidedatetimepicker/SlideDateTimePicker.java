/*
 * Builder fills in a SlideDateTimePicker's fields, and show hands that picker to a new
 * PickerDialogFragment. The fragment reads the initial date, the 24-hour flag and the listener
 * when it builds its dialog. On OK, the chosen day and time of day are merged into one Calendar,
 * with seconds and milliseconds set to zero, and passed to the listener. Cancel just closes the
 * dialog.
 */
package com.mobile.myeye.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog to pick a date and a time of day, starting from the initial date; OK hands the
 * result to the listener. Made with SlideDateTimePicker.Builder.
 */
public class SlideDateTimePicker {
	private static final String TAG = "SlideDateTimePicker";
	private FragmentManager mFragmentManager;
	private SlideDateTimeListener mListener;
	private Date mInitialDate;
	private boolean mIs24HourTime;

	private SlideDateTimePicker(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public void setInitialDate(Date date) {
		mInitialDate = date;
	}

	public void show() {
		PickerDialogFragment dialog = new PickerDialogFragment();
		// The fragment reads every setting through this reference in onCreateDialog, so it has to
		// be set before show is called.
		dialog.mPicker = this;
		dialog.show(mFragmentManager, TAG);
	}

	public static class Builder {
		private SlideDateTimePicker mPicker;

		public Builder(FragmentManager fm) {
			mPicker = new SlideDateTimePicker(fm);
		}

		public Builder setListener(SlideDateTimeListener listener) {
			mPicker.mListener = listener;
			return this;
		}

		public Builder setInitialDate(Date date) {
			mPicker.mInitialDate = date;
			return this;
		}

		public Builder setIs24HourTime(boolean is24HourTime) {
			mPicker.mIs24HourTime = is24HourTime;
			return this;
		}

		public SlideDateTimePicker build() {
			return mPicker;
		}
	}

	/** The dialog itself: a date picker above a time picker */
	public static class PickerDialogFragment extends DialogFragment {
		SlideDateTimePicker mPicker;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// With no initial date, the calendar keeps the current time, so both pickers open on
			// now.
			final Calendar calendar = Calendar.getInstance();
			if (mPicker.mInitialDate != null) {
				calendar.setTime(mPicker.mInitialDate);
			}
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.VERTICAL);
			final DatePicker datePicker = new DatePicker(getActivity());
			// Calendar.MONTH is zero-based, which is what DatePicker expects. The null listener
			// means no callback fires while the user changes the date.
			datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);
			layout.addView(datePicker);
			final TimePicker timePicker = new TimePicker(getActivity());
			timePicker.setIs24HourView(mPicker.mIs24HourTime);
			// HOUR_OF_DAY runs from 0 to 23 whatever the display mode, so 15:30 appears as 3:30 PM
			// in the 12-hour view.
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			layout.addView(timePicker);
			ScrollView scroll = new ScrollView(getActivity());
			scroll.addView(layout);
			return new AlertDialog.Builder(getActivity()).setView(scroll)
					.setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							calendar.set(datePicker.getYear(), datePicker.getMonth(),
									datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
									timePicker.getCurrentMinute(), 0);
							// The six-field set leaves the milliseconds from the initial date or
							// from now. Clearing them makes the result a whole minute, such as
							// 14:05:00.000.
							calendar.set(Calendar.MILLISECOND, 0);
							// The listener is optional; without one, OK only closes the dialog.
							if (mPicker.mListener != null) {
								mPicker.mListener.onDateTimeSet(calendar.getTime());
							}
						}
					}).create();
		}
	}
}
