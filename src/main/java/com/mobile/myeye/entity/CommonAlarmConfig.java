package com.mobile.myeye.entity;

import com.mobile.myeye.setting.IConfigBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An alarm config ("Detect.MotionDetect", "Detect.BlindDetect", "Detect.LossDetect",
 * "Consumer.ConsSensorAlarm"): Enable and Level on the alarm, and what it triggers (RecordEnable,
 * RecordMask, SnapEnable, SnapShotMask, MessageEnable) in its "EventHandler". The values are read
 * and written in the parsed JSON itself, so the fields this class does not know are sent back as
 * they came.
 */
public class CommonAlarmConfig implements IConfigBase {
	private String mName;
	/** The name the reply came under, e.g. "Detect.MotionDetect.[0]"; the send uses it too. */
	private String mFullName;
	private JSONObject mAlarm = new JSONObject();
	/**
	 * Until a reply is parsed, the trigger flags go to the alarm object itself.
	 */
	private JSONObject mHandler = mAlarm;
	/** What is sent under the name: the alarm object, or the array that holds it. */
	private Object mPayload = mAlarm;

	public CommonAlarmConfig(String name) {
		mName = name;
		mFullName = name;
	}

	/** Returns the reply's Ret, 100 when the alarm was read. */
	public int onParse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// The reply's Name may be channel-qualified, e.g. "Detect.MotionDetect.[0]"; without
			// Name the plain name is used.
			mFullName = obj.optString("Name", mName);
			// Falls back to the plain name when nothing is stored under Name.
			Object p = obj.has(mFullName) ? obj.get(mFullName) : obj.get(mName);
			// Kept in its original shape, array or object, so the send matches the reply.
			mPayload = p;
			if (p instanceof JSONArray) {
				// Only the first element is read and edited; any others go back unchanged.
				p = ((JSONArray) p).get(0);
			}
			mAlarm = (JSONObject) p;
			JSONObject handler = mAlarm.optJSONObject("EventHandler");
			// Without an EventHandler the trigger flags are read and written on the alarm object.
			mHandler = handler != null ? handler : mAlarm;
			return obj.optInt("Ret");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public String getSendMsg() {
		return IConfigBase.makeSendMsg(mFullName, mPayload);
	}

	private static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean getEnable() {
		return mAlarm.optBoolean("Enable");
	}

	public void setEnable(boolean enable) {
		put(mAlarm, "Enable", enable);
	}

	public int getLevel() {
		return mAlarm.optInt("Level");
	}

	public void setLevel(int level) {
		put(mAlarm, "Level", level);
	}

	public boolean isRecord() {
		return mHandler.optBoolean("RecordEnable");
	}

	public void setRecord(boolean record) {
		put(mHandler, "RecordEnable", record);
	}

	public boolean isSnap() {
		return mHandler.optBoolean("SnapEnable");
	}

	public void setSnap(boolean snap) {
		put(mHandler, "SnapEnable", snap);
	}

	public boolean getMessage() {
		return mHandler.optBoolean("MessageEnable");
	}

	public void setMessage(boolean message) {
		put(mHandler, "MessageEnable", message);
	}

	/** The channels whose recording the alarm starts, one bit each, as hex "0x...". */
	public String getRecordMask() {
		// "0x0", no channel, when the handler has no mask.
		return mHandler.optString("RecordMask", "0x0");
	}

	public void setRecordMask(String mask) {
		put(mHandler, "RecordMask", mask);
	}

	/** The channels the alarm takes a snapshot of, one bit each, as hex "0x...". */
	public String getSnapShotMask() {
		return mHandler.optString("SnapShotMask", "0x0");
	}

	public void setSnapShotMask(String mask) {
		put(mHandler, "SnapShotMask", mask);
	}
}
