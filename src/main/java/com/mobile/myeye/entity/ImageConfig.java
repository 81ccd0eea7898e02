package com.mobile.myeye.entity;

import com.mobile.myeye.setting.IConfigBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One channel's image config ("Camera.Param"). The whole object is kept so that it is sent back
 * with only the flip and mirror flags changed. The flags are hex strings such as "0x00000001".
 */
public class ImageConfig implements IConfigBase {
	private static final String FLIP = "PictureFlip";
	private static final String MIRROR = "PictureMirror";

	private String mName;
	private JSONObject mParam = new JSONObject();

	public ImageConfig(String name) {
		mName = name;
	}

	/** Reads a get reply and returns its "Ret" (100 = OK). */
	public int onParse(String json) {
		// Stays 0 when the text is not JSON.
		int result = 0;
		try {
			JSONObject obj = new JSONObject(json);
			result = obj.optInt("Ret");
			// A reply without the object keeps the one held before, so a later send still carries
			// it.
			if (obj.optJSONObject(mName) != null) {
				mParam = obj.optJSONObject(mName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int getPictureFlip() {
		// decode reads the hex form, e.g. "0x00000001" gives 1; a missing flag counts as 0.
		return Integer.decode(mParam.optString(FLIP, "0"));
	}

	public void setPictureFlip(int flip) {
		setFlag(FLIP, flip);
	}

	public int getPictureMirror() {
		return Integer.decode(mParam.optString(MIRROR, "0"));
	}

	public void setPictureMirror(int mirror) {
		setFlag(MIRROR, mirror);
	}

	private void setFlag(String key, int value) {
		try {
			// Written back in the device's form, e.g. 1 becomes "0x00000001".
			mParam.put(key, String.format("0x%08X", value));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getSendMsg() {
		return IConfigBase.makeSendMsg(mName, mParam);
	}
}
