/*
 * Decides which devices should not have their video dewarped and remembers them by serial number.
 * checkDontDewarpDevice matches a fixed table of hardware-name and build-date prefixes. Matching
 * serials are added to a list saved as a JSON array of strings in the app's internal files
 * directory. init sets that path and loads the list on the caller's thread; until then the list is
 * empty. FishEyeParamsCache.getFishFrame consults isDontDewarp to hide a device's fisheye frame.
 */
package com.mobile.myeye.data.fisheye;

import android.content.Context;

import com.mobile.myeye.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SpecialFunction {
	private static SpecialFunction mInstance = null;
	
	/**
	 * Both prefixes must match for a device to count.
	 */
	static class DontDewarpDeviceInfo {
		String hardware;
		String buildDate;
		private DontDewarpDeviceInfo(String hd, String date) {
			hardware = hd;
			buildDate = date;
		}
	}
	
	/**
	 * Static and filled once by the static block below, so every instance shares it.
	 */
	static List<DontDewarpDeviceInfo> mDontDewarpDeviceHardware = new ArrayList<DontDewarpDeviceInfo>();
	private String mDontDewarpPath = null;
	private List<String> mDontDewarpDevSNList = new ArrayList<String>();
	
	// hardware and build date prefixes of devices whose video is not dewarped
	static {
		mDontDewarpDeviceHardware.add(new DontDewarpDeviceInfo("HI3518E_RA50H10L", "2017-02-15"));
		mDontDewarpDeviceHardware.add(new DontDewarpDeviceInfo("HI3518E_RA53H13", "2017-01-03"));
		mDontDewarpDeviceHardware.add(new DontDewarpDeviceInfo("HI3518EV200_RC50H20", "2017-03-02"));
		mDontDewarpDeviceHardware.add(new DontDewarpDeviceInfo("HI3518EV200_RC50H20", "2016-12-23"));
		mDontDewarpDeviceHardware.add(new DontDewarpDeviceInfo("HI3518EV200_RC50H20", "2016-11-26"));
		mDontDewarpDeviceHardware.add(new DontDewarpDeviceInfo("HI3518E_50H10L", "2016-12-14"));
		mDontDewarpDeviceHardware.add(new DontDewarpDeviceInfo("HI3518E_53H13", "2017-01-12"));
	}
	
	private SpecialFunction() {
	}
	
	public static SpecialFunction getInstance() {
		if (mInstance == null) {
			mInstance = new SpecialFunction();
		}
		return mInstance;
	}
	
	public void init(Context ctx) {
		// Builds the path, then loads synchronously, unlike FishEyeParamsCache.init.
		mDontDewarpPath = ctx.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "special_dontdewarp";
		
		load();
	}
	
	private void load() {
		// A missing or malformed file, as on first run, is ignored. Serials read before an error
		// stay in the list, and loaded serials are appended without a duplicate check.
		try {
			byte[] data = new FileUtils().readSDFile(mDontDewarpPath);
			String jsonStr = new String(data);
			JSONArray ja = new JSONArray(jsonStr);
			for (int i = 0; i < ja.length(); i++) {
				String devSN = ja.getString(i);
				mDontDewarpDevSNList.add(devSN);
			}
		} catch (Exception e) {
			
		}
	}
	
	private void save() {
		// Rewrites the whole list each time, and failures are dropped silently.
		try {
			JSONArray ja = new JSONArray();
			for (String devSN : mDontDewarpDevSNList) {
				ja.put(devSN);
			}
			new FileUtils().writeSDFile(mDontDewarpPath, ja.toString());
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * These are plain prefix tests, so extra characters after the listed hardware name or date
	 * still match. The same hardware name can appear with several dates, and any one of them is
	 * enough; a non-matching name or date gives false.
	 */
	public boolean isDontDewarpDevice(String devHardware, String devBuildDate) {
		boolean result = false;
		for (DontDewarpDeviceInfo info : mDontDewarpDeviceHardware) {
			if (devHardware.startsWith(info.hardware)&&devBuildDate.startsWith(info.buildDate)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Saves only when the serial is new, so repeated checks of one device do not rewrite the file.
	 */
	public void putDontDewarpDeviceSN(String devSN) {
		if (!mDontDewarpDevSNList.contains(devSN)) {
			mDontDewarpDevSNList.add(devSN);
			save();
		}
	}
	
	public void checkDontDewarpDevice(String devHardware, String devBuildDate, String devSN) {
		if (isDontDewarpDevice(devHardware, devBuildDate)) {
			putDontDewarpDeviceSN(devSN);
		}
	}
	
	/**
	 * Exact serial lookup that never consults the hardware table, so a device counts only after
	 * checkDontDewarpDevice recorded it or it was loaded from the file.
	 */
	public boolean isDontDewarp(String devSN) {
		boolean result = false;
		result = mDontDewarpDevSNList.contains(devSN);
		return result;
	}
}
