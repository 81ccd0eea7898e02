/*
 * Wraps one private SharedPreferences file in a shared instance, with typed get and set overloads
 * for int, boolean and String. Reads catch ClassCastException and return the caller's default.
 * Writes use apply(), so the change is visible to the next read at once and is saved to disk
 * later.
 */
package com.mobile.myeye.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file. A key read as another type than it was
 * stored with gives the default.
 */
public class SPUtil {
	private static final String FILE_NAME = "myeye_settings";
	private static SPUtil s_instance;
	private Context mContext;
	private SharedPreferences mSp;

	private SPUtil(Context context) {
		mContext = context.getApplicationContext();
		mSp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SPUtil getInstance(Context context) {
		// Rebuilds when none exists or the application context differs. Only the application
		// context is kept, so no Activity is held.
		if (s_instance == null || s_instance.mContext != context.getApplicationContext()) {
			s_instance = new SPUtil(context);
		}
		return s_instance;
	}

	public int getSettingParam(String key, int def) {
		try {
			return mSp.getInt(key, def);
		} catch (ClassCastException e) {
			return def;
		}
	}

	public boolean getSettingParam(String key, boolean def) {
		try {
			return mSp.getBoolean(key, def);
		} catch (ClassCastException e) {
			return def;
		}
	}

	public String getSettingParam(String key, String def) {
		try {
			return mSp.getString(key, def);
		} catch (ClassCastException e) {
			return def;
		}
	}

	public void setSettingParam(String key, int value) {
		mSp.edit().putInt(key, value).apply();
	}

	public void setSettingParam(String key, boolean value) {
		mSp.edit().putBoolean(key, value).apply();
	}

	public void setSettingParam(String key, String value) {
		mSp.edit().putString(key, value).apply();
	}
}
