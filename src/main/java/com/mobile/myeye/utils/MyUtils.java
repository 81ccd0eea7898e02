package com.mobile.myeye.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.InputFilter;
import android.util.Log;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.utils.TimeUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Small helpers: input checks, language, paths, Wi-Fi security types, time and size texts and the
 * names of downloaded recordings.
 */
public class MyUtils {
	private static final String TAG = "MyUtils";

	/** Wi-Fi security of a scan result */
	public enum EncrypType {
		WPA2_CCMP, WPA2_TKIP, WPA_TKIP, WPA_CCMP, WEP, NONE
	}

	/** UI languages in the order of the settings list; index 0 follows the phone */
	private static final Locale[] LANGUAGES = { null, Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE,
			Locale.ENGLISH, Locale.KOREAN, new Locale("pt"), Locale.FRENCH, new Locale("tr"), new Locale("es"),
			new Locale("ru"), Locale.ITALIAN };
	/**
	 * The phone's locale as first seen, before setLanguage changes it; index 0 restores it.
	 */
	private static Locale s_systemLocale;

	/**
	 * Applies UI language number langIndex (0 = the phone's) to the app's resources and to the
	 * SDK's texts; with update the default locale of the app changes too.
	 */
	public static void setLanguage(Context context, int langIndex, boolean update) {
		Resources res = context.getApplicationContext().getResources();
		Configuration config = res.getConfiguration();
		// Captured once, before config.locale is overwritten below.
		if (s_systemLocale == null) {
			s_systemLocale = config.locale;
		}
		// An index out of range falls back to the phone's language, as 0 does.
		Locale locale = (langIndex > 0 && langIndex < LANGUAGES.length) ? LANGUAGES[langIndex] : s_systemLocale;
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
		if (update) {
			Locale.setDefault(locale);
		}
		// The SDK gets language_COUNTRY, e.g. zh_CN; a locale without a country ends in an
		// underscore, e.g. en_.
		FunSDK.SetLanguage(context, locale.getLanguage() + "_" + locale.getCountry());
	}

	/** Where the app keeps its media and databases: app storage on the card, else internal */
	public static String getMediaPath(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath();
	}

	public static boolean isEmpty(String s) {
		// Text that is only whitespace counts as empty.
		return s == null || s.trim().length() == 0;
	}

	public static boolean notEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isPatternMatches(String s, String regex) {
		return s != null && Pattern.matches(regex, s);
	}

	public static InputFilter getFilter(int maxLen) {
		return new InputFilter.LengthFilter(maxLen);
	}

	/** A device serial number: letters and digits only */
	public static boolean isSn(String s) {
		// 10 to 32 characters; null is never a serial number.
		return isPatternMatches(s, "[0-9A-Za-z]{10,32}");
	}

	public static boolean isIP(String s) {
		return isPatternMatches(s,
				"((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	}

	/** A domain name, optionally with http:// or https:// */
	public static boolean isURL(String s) {
		// Needs a dot and a final part of at least two letters, so a bare IP address or a host
		// with a port does not match.
		return isPatternMatches(s, "(https?://)?([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}(/.*)?");
	}

	public static boolean isInteger(String s) {
		// Any number of digits, so the text may still be too large for Integer.parseInt.
		return isPatternMatches(s, "-?\\d+");
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Empty text, never null, when the version cannot be read.
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isZh() {
		return "zh".equals(Locale.getDefault().getLanguage());
	}

	public static int sp2px(Context context, int sp) {
		// Rounded to the nearest pixel; e.g. 14 sp at scale 2.75 gives 38.5 + 0.5 = 39 px.
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/** Warns that video goes over mobile data when the phone is not on Wi-Fi */
	public static void alertIsWIFIConnect(Activity activity) {
		if (CheckNetWork.NetWorkUseful(activity) == 2) {
			Toast.makeText(activity, FunSDK.TS("Notice_Flow"), Toast.LENGTH_LONG).show();
		}
	}

	public static boolean isLandScape(Activity activity) {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** Seconds as HH:mm:ss */
	public static String formatTimes(int seconds) {
		return TimeUtils.formatTimes(seconds);
	}

	/** The "yyyy-MM-dd HH:mm:ss" time at the start of a play-info text */
	public static String getTimeFromPlayInfo(String playInfo) {
		return TimeUtils.getTimeFromPlayInfo(playInfo);
	}

	/** Writes the bytes to the log as hex */
	public static void dump(byte[] data) {
		if (data == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			// 16 bytes to a line, each as two lowercase hex digits, e.g. 0x0A as 0a.
			sb.append(String.format("%02x ", data[i] & 0xff));
			if (i % 16 == 15) {
				sb.append('\n');
			}
		}
		Log.d(TAG, sb.toString());
	}

	/** A stream rate in bytes per second as text */
	public static String getStreamSize(int bytesPerSecond) {
		// Whole KB, rounded down; e.g. 1500 bytes/s gives 1KB/S.
		return bytesPerSecond / 1024 + "KB/S";
	}

	/** The SSID without the quotes WifiInfo puts around it */
	public static String initSSID(String ssid) {
		// Removes only a matching pair of quotes; a lone quote or an unquoted name comes back as
		// it is.
		if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/** 0 open, 1 WPA, 2 WPA2, 3 WEP */
	public static int getEncrypPasswordType(String capabilities) {
		if (capabilities == null) {
			return 0;
		}
		// WPA2 is tested first because a WPA2 string also contains WPA; e.g.
		// [WPA-PSK-CCMP][WPA2-PSK-CCMP] gives 2.
		if (capabilities.contains("WPA2")) {
			return 2;
		} else if (capabilities.contains("WPA")) {
			return 1;
		} else if (capabilities.contains("WEP")) {
			return 3;
		}
		return 0;
	}

	public static EncrypType getEncrypType(String capabilities) {
		if (capabilities == null) {
			return EncrypType.NONE;
		}
		// Any CCMP in the string counts, even one listed under the other WPA version.
		boolean ccmp = capabilities.contains("CCMP");
		if (capabilities.contains("WPA2")) {
			return ccmp ? EncrypType.WPA2_CCMP : EncrypType.WPA2_TKIP;
		} else if (capabilities.contains("WPA")) {
			return ccmp ? EncrypType.WPA_CCMP : EncrypType.WPA_TKIP;
		} else if (capabilities.contains("WEP")) {
			return EncrypType.WEP;
		}
		return EncrypType.NONE;
	}

	/** Hex digits, two a character, as text (a WEP key typed as hex) */
	public static String asciiToString(String hex) {
		StringBuilder sb = new StringBuilder();
		// A trailing odd digit is ignored, e.g. 41424 gives AB; a non-hex pair throws
		// NumberFormatException.
		for (int i = 0; i + 1 < hex.length(); i += 2) {
			sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
		}
		return sb.toString();
	}

	/** A random number from min up to, not including, max */
	public static int getRamdom(int min, int max) {
		// max must be greater than min, or nextInt throws IllegalArgumentException; e.g. (5, 8)
		// gives 5, 6 or 7.
		return min + new Random().nextInt(max - min);
	}

	/** The text of an alarm event name; an unknown name is returned as it is */
	public static String GetAlarmType(String event) {
		if ("VideoMotion".equals(event)) {
			return FunSDK.TS("Motion_detection");
		} else if ("VideoLoss".equals(event)) {
			return FunSDK.TS("video_loss");
		} else if ("VideoBlind".equals(event)) {
			return FunSDK.TS("Video_block");
		} else if ("LocalAlarm".equals(event)) {
			return FunSDK.TS("local_alarm");
		} else if ("NetAlarm".equals(event)) {
			return FunSDK.TS("net_alarm");
		} else if ("ManualAlarm".equals(event)) {
			return FunSDK.TS("manual_alarm");
		} else if ("StorageNotExist".equals(event)) {
			return FunSDK.TS("storage_not_exist");
		} else if ("StorageFailure".equals(event)) {
			return FunSDK.TS("storage_error");
		} else if ("StorageLowSpace".equals(event)) {
			return FunSDK.TS("low_space");
		} else if ("NetAbort".equals(event)) {
			return FunSDK.TS("net_abort");
		}
		return event;
	}

	/** This phone's id for alarm pushes, made once and kept in the settings */
	public static String getPushToken(Context context) {
		SPUtil sp = SPUtil.getInstance(context);
		String token = sp.getSettingParam("push_token", "");
		// A blank stored token is also replaced.
		if (isEmpty(token)) {
			// 32 hex characters once the dashes are removed.
			token = UUID.randomUUID().toString().replace("-", "");
			sp.setSettingParam("push_token", token);
		}
		return token;
	}

	public static String addZero(int n) {
		// Negatives are not padded: -5 stays -5.
		return n < 10 && n >= 0 ? "0" + n : String.valueOf(n);
	}

	/** A recording's size (in KB) as KB or MB */
	public static String getFileSize(int sizeKB) {
		if (sizeKB >= 1024) {
			// Locale.ENGLISH keeps a dot as the decimal mark; e.g. 1536 KB gives 1.50MB.
			return String.format(Locale.ENGLISH, "%.2fMB", sizeKB / 1024f);
		}
		return sizeKB + "KB";
	}

	/** A size in MB as MB or GB */
	public static String getFileSizeByMB(int sizeMB) {
		if (sizeMB >= 1024) {
			return String.format(Locale.ENGLISH, "%.2fGB", sizeMB / 1024f);
		}
		return sizeMB + "MB";
	}

	/** The size of the file, 0 if it does not exist */
	public static long isFileExists(String path) {
		File f = new File(path);
		return f.exists() ? f.length() : 0;
	}

	public static String date2Str(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
	}

	/** Where a recording downloaded from the file list is saved */
	public static String getDownloadFileNameByData(String prefix, H264_DVR_FILE_DATA data) {
		// The begin part has the full date and time, the end part only the time of day, e.g.
		// 20240101120000-123000.
		String begin = data.st_3_beginTime.st_0_year + addZero(data.st_3_beginTime.st_1_month)
				+ addZero(data.st_3_beginTime.st_2_day) + addZero(data.st_3_beginTime.st_4_hour)
				+ addZero(data.st_3_beginTime.st_5_minute) + addZero(data.st_3_beginTime.st_6_second);
		String end = addZero(data.st_4_endTime.st_4_hour) + addZero(data.st_4_endTime.st_5_minute)
				+ addZero(data.st_4_endTime.st_6_second);
		// The same prefix and times always give the same path.
		return MyEyeApplication.PATH_VIDEO + File.separator + prefix + "_" + begin + "-" + end + ".mp4";
	}

	/** The name of a recording downloaded by time window, e.g. 20240101120000-123000.mp4 */
	public static String getDownloadFileNameByTime(H264_DVR_FINDINFO info) {
		return info.st_2_startTime.st_0_dwYear + addZero(info.st_2_startTime.st_1_dwMonth)
				+ addZero(info.st_2_startTime.st_2_dwDay) + addZero(info.st_2_startTime.st_3_dwHour)
				+ addZero(info.st_2_startTime.st_4_dwMinute) + addZero(info.st_2_startTime.st_5_dwSecond) + "-"
				+ addZero(info.st_3_endTime.st_3_dwHour) + addZero(info.st_3_endTime.st_4_dwMinute)
				+ addZero(info.st_3_endTime.st_5_dwSecond) + ".mp4";
	}

	/** Where a recording downloaded by time window is saved */
	public static String getDownloadFileNameByInfo(String prefix, H264_DVR_FINDINFO info) {
		return MyEyeApplication.PATH_VIDEO + File.separator + prefix + "_" + getDownloadFileNameByTime(info);
	}
}
