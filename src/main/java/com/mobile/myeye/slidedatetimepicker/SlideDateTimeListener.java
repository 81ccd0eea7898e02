package com.mobile.myeye.slidedatetimepicker;

import java.util.Date;

/** Told the date and time the user set in a SlideDateTimePicker. */
public abstract class SlideDateTimeListener {
	/**
	 * Called only when OK is pressed; cancelling the dialog calls nothing.
	 */
	public abstract void onDateTimeSet(Date date);
}
