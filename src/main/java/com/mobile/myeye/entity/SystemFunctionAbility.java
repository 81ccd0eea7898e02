package com.mobile.myeye.entity;

import com.mobile.myeye.setting.IConfigBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's "SystemFunction" list (groups of Support flags). Read only; the encode screen asks
 * it whether SmartH264 ("EncodeFunction") is there.
 */
public class SystemFunctionAbility implements IConfigBase {
	private String mName;
	private JSONObject mFunction = new JSONObject();

	public SystemFunctionAbility(String name) {
		mName = name;
	}

	/** Returns the reply's Ret, 100 when the list was read. */
	public int onParse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// A reply without the list throws here, keeps the previous list and returns -1.
			mFunction = obj.getJSONObject(mName);
			return obj.optInt("Ret");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public boolean getSmartH264() {
		JSONObject encode = mFunction.optJSONObject("EncodeFunction");
		// False when the group or the flag is absent.
		return encode != null && encode.optBoolean("SmartH264");
	}

	@Override
	public String getSendMsg() {
		return IConfigBase.makeSendMsg(mName, mFunction);
	}
}
