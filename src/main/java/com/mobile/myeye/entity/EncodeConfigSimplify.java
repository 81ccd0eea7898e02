package com.mobile.myeye.entity;

import com.mobile.myeye.setting.IConfigBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The encode settings of one channel out of "Simplify.Encode", an array with one entry per
 * channel: {"MainFormat":{"AudioEnable":..,"VideoEnable":..,"Video":{"Resolution":..,"FPS":..,
 * "Quality":..}}, "ExtraFormat":{the same for the sub stream}}. It keeps the whole array and edits
 * only the channel's entry, so the send carries every channel back.
 */
public class EncodeConfigSimplify implements IConfigBase {
	private String mName;
	private JSONArray mAllChannel;
	/**
	 * Empty until parsed, so the getters give 0, false or empty text before a reply.
	 */
	private JSONObject mMain = new JSONObject();
	private JSONObject mMainVideo = new JSONObject();
	private JSONObject mExtra = new JSONObject();
	private JSONObject mExtraVideo = new JSONObject();

	public EncodeConfigSimplify(String name) {
		mName = name;
	}

	/** Returns the reply's Ret, 100 when the channel's entry was read. */
	public int onParse(String json, int channel) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray all = obj.getJSONArray(mName);
			// channel indexes the array; an index past its end throws and -1 is returned.
			JSONObject chn = all.getJSONObject(channel);
			mMain = chn.getJSONObject("MainFormat");
			mMainVideo = mMain.getJSONObject("Video");
			mExtra = chn.getJSONObject("ExtraFormat");
			mExtraVideo = mExtra.getJSONObject("Video");
			// Set last, so the array is kept only after the channel's four objects were all found.
			mAllChannel = all;
			return obj.optInt("Ret");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public String getSendMsg() {
		// Nothing was read, so there is nothing to send back.
		if (mAllChannel == null) {
			return "{}";
		}
		// The edited objects live inside mAllChannel, so the setters' changes are sent without
		// copying.
		return IConfigBase.makeSendMsg(mName, mAllChannel);
	}

	private static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getResolution() {
		// Main stream; the EX_ methods read and write the sub stream.
		return mMainVideo.optString("Resolution");
	}

	public void setResolution(String resolution) {
		put(mMainVideo, "Resolution", resolution);
	}

	public int getFPS() {
		return mMainVideo.optInt("FPS");
	}

	public void setFPS(int fps) {
		put(mMainVideo, "FPS", fps);
	}

	public int getQuality() {
		return mMainVideo.optInt("Quality");
	}

	public void setQuality(int quality) {
		put(mMainVideo, "Quality", quality);
	}

	public boolean isAudioEnable() {
		// Only the sub stream has a VideoEnable accessor here.
		return mMain.optBoolean("AudioEnable");
	}

	public void setAudioEnable(boolean enable) {
		put(mMain, "AudioEnable", enable);
	}

	public String getEX_Resolution() {
		return mExtraVideo.optString("Resolution");
	}

	public void setEX_Resolution(String resolution) {
		put(mExtraVideo, "Resolution", resolution);
	}

	public int getEX_FPS() {
		return mExtraVideo.optInt("FPS");
	}

	public void setEX_FPS(int fps) {
		put(mExtraVideo, "FPS", fps);
	}

	public int getEX_Quality() {
		return mExtraVideo.optInt("Quality");
	}

	public void setEX_Quality(int quality) {
		put(mExtraVideo, "Quality", quality);
	}

	public boolean isEX_VideoEnable() {
		return mExtra.optBoolean("VideoEnable");
	}

	public void setEX_VideoEnable(boolean enable) {
		put(mExtra, "VideoEnable", enable);
	}

	public boolean isEX_AudioEnable() {
		return mExtra.optBoolean("AudioEnable");
	}

	public void setEX_AudioEnable(boolean enable) {
		put(mExtra, "AudioEnable", enable);
	}
}
