package com.mobile.myeye.utils;

import android.content.Context;
import android.util.Log;

import com.mobile.myeye.service.LoggingService;

/**
 * Writes the app's log lines to the Android log and to the logging service's outputs.
 */
public class Logger {
	private static final String TAG = "MyEye";
	private static Logger s_instance;
	private Context mContext;

	private Logger(Context context) {
		// Keeps the application context, so the singleton holds no activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * Uses the context of the first call; later contexts are ignored.
	 */
	public static synchronized Logger initInstance(Context context) {
		if (s_instance == null) {
			s_instance = new Logger(context);
		}
		return s_instance;
	}

	public void error(String text) {
		Log.e(TAG, text);
		LoggingService.addLog(mContext, text);
	}
}
