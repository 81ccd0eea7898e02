package com.mobile.myeye.setting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A device config that DevConfigBase can save: it builds the whole JSON message to send.
 */
public interface IConfigBase {
	/** The full message, {"Name":name, name:payload}. */
	String getSendMsg();

	/** Builds the message {"Name":name, name:payload}. */
	static String makeSendMsg(String name, Object payload) {
		// e.g. makeSendMsg("X", p) gives {"Name":"X","X":p}; on a JSONException the message lacks
		// the field that failed.
		JSONObject send = new JSONObject();
		try {
			send.put("Name", name);
			send.put(name, payload);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return send.toString();
	}
}
