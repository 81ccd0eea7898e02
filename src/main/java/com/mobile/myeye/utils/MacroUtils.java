package com.mobile.myeye.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Locale;

/**
 * The build's feature switches, read from the application meta-data of the manifest
 * (SUPPORT_WX_LOGIN, SUPPORT_AO_SWITCH, SUPPORT_REVERSAL, REQUEST_IS_PHONE).
 */
public class MacroUtils {

	private static boolean getMacro(Context context, String name, boolean def) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// Missing meta-data or key gives def; a value of another type reads as false.
			return data != null && data.containsKey(name) ? data.getBoolean(name) : def;
		} catch (PackageManager.NameNotFoundException e) {
			return def;
		}
	}

	/** Whether the login page offers logging in with WeChat */
	public static boolean isSuportWXLogin(Context context) {
		return getMacro(context, "SUPPORT_WX_LOGIN", true);
	}

	/**
	 * Whether accounts are registered and reset with a phone number (else only with an e-mail
	 * address); by default where the phone is set to mainland China.
	 */
	public static boolean requestIsPhone(Context context) {
		// The country decides, not the language: a Chinese-language phone set to another region
		// uses e-mail.
		return getMacro(context, "REQUEST_IS_PHONE", "CN".equals(Locale.getDefault().getCountry()));
	}

	/** Whether the live view offers switching the device's alarm output */
	public static boolean isSuportAOSwitch(Context context) {
		return getMacro(context, "SUPPORT_AO_SWITCH", true);
	}

	/** Whether the live view offers turning the picture over */
	public static boolean isSuportReversal(Context context) {
		return getMacro(context, "SUPPORT_REVERSAL", true);
	}
}
