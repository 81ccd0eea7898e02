package com.mobile.myeye.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's alarm output config: switching the output on by hand ("MANUAL") or off ("CLOSE").
 */
public class AlarmOut {
	private static final String NAME = "Alarm.AlarmOut";

	public String getConfigName() {
		return NAME;
	}

	/** The message that sets the alarm output mode, e.g. "MANUAL" or "CLOSE". */
	public String getSendMsg(String mode) {
		JSONObject send = new JSONObject();
		try {
			JSONObject out = new JSONObject();
			out.put("AlarmOutType", mode);
			send.put("Name", NAME);
			// Sent as a one-element array under the config's own name:
			// {"Name":"Alarm.AlarmOut","Alarm.AlarmOut":[{"AlarmOutType":mode}]}.
			send.put(NAME, new JSONArray().put(out));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return send.toString();
	}
}
