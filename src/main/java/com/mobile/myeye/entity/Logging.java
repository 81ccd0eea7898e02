package com.mobile.myeye.entity;

/**
 * One line of the app's debug log, with the time and the phone, Android and app versions it came
 * from.
 */
public class Logging {
	private String date;
	private String mobile;
	private String androidVersion;
	private String versionName;
	private String log;

	public Logging(String date, String mobile, String androidVersion, String versionName, String log) {
		this.date = date;
		this.mobile = mobile;
		this.androidVersion = androidVersion;
		this.versionName = versionName;
		this.log = log;
	}

	public String getDate() {
		return date;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getLog() {
		return log;
	}

	@Override
	public String toString() {
		// Date, phone, "Android:" version, "APP:" version and the log text, separated by spaces.
		return date + " " + mobile + " Android:" + androidVersion + " APP:" + versionName + " " + log;
	}
}
