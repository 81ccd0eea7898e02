/*
 * Asks the device for "SystemInfo" once on creation; when the reply comes, each key of that object
 * is written as "key: value" on its own line into one text view.
 */
package com.mobile.myeye.setting;

import android.os.Bundle;

import com.mobile.goodeye.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * About the device: the entries of its "SystemInfo" (serial number, versions, ...), one per line.
 */
public class DevAboutActivity extends DevConfigBase {
	private static final String SYSTEMINFO = "SystemInfo";

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dev_about);
		ConfigParam<IConfigBase> info = new ConfigParam<IConfigBase>(SYSTEMINFO, null);
		// Asks the device as a whole rather than the channel selected in DataCenter.
		info.channel = -1;
		AddGetCfg(info);
		GetConfig();
	}

	@Override
	public void updateUI(String json, String key) {
		try {
			// A reply without a SystemInfo object, or not JSON at all, is only printed and leaves
			// the text unchanged.
			JSONObject info = new JSONObject(json).getJSONObject(SYSTEMINFO);
			StringBuilder text = new StringBuilder();
			for (Iterator<String> it = info.keys(); it.hasNext(); ) {
				String name = it.next();
				text.append(name).append(": ").append(info.get(name)).append('\n');
			}
			SetValue(R.id.tv_dev_about_info, text.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing on this screen can be saved.
	 */
	@Override
	public int setValues() {
		return 0;
	}

	@Override
	public void updateUI(int which, boolean success) {
	}

	@Override
	public void updateUIByJson(String json, boolean success) {
	}
}
