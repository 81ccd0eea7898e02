package com.mobile.utils;

import java.util.Locale;

/**
 * Time texts of the playback screens.
 */
public class TimeUtils {

	/** Seconds as HH:mm:ss */
	public static String formatTimes(int seconds) {
		// For example, 3725 gives 01:02:05; hours do not wrap, so 90000 gives 25:00:00.
		return formatTimes(seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	public static String formatTimes(int hour, int minute, int second) {
		return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, minute, second);
	}

	public static String formatTimes(String hour, String minute, String second) {
		// Spaces around the parts are allowed; a non-numeric part throws NumberFormatException.
		return formatTimes(Integer.parseInt(hour.trim()), Integer.parseInt(minute.trim()),
				Integer.parseInt(second.trim()));
	}

	/** The "yyyy-MM-dd HH:mm:ss" time at the start of a play-info text */
	public static String getTimeFromPlayInfo(String playInfo) {
		if (playInfo == null) {
			return "";
		}
		// 19 is the length of "yyyy-MM-dd HH:mm:ss"; a shorter text is returned whole.
		return playInfo.length() > 19 ? playInfo.substring(0, 19) : playInfo;
	}
}
