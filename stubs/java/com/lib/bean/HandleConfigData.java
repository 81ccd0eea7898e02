// Stand-in for the vendor SDK's com.lib.bean.HandleConfigData: turns a device's JSON config
// reply into beans, and beans back into the JSON a device takes.
package com.lib.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HandleConfigData<T> {
	private static final Pattern CHANNEL_NAME = Pattern.compile("(.*)\\.\\[(\\d+)\\]");
	private T obj;
	/** The last value read per config name, so that keys no bean maps are sent back unchanged */
	private final Map<String, Object> mRead = new HashMap<String, Object>();

	/**
	 * Reads a reply {"Name":"X","X":{...} or [...],"Ret":100}: getObj() then gives a bean of cls,
	 * or an ArrayList of them when the value is an array. False when the reply can't be read.
	 */
	@SuppressWarnings("unchecked")
	public boolean getDataObj(String json, Class<?> cls) {
		try {
			JSONObject reply = JSON.parseObject(json);
			String name = reply.getString("Name");
			Object value = reply.get(name);
			if (value instanceof JSONArray) {
				obj = (T) new ArrayList<Object>(((JSONArray) value).toJavaList(cls));
			} else if (value instanceof JSONObject) {
				obj = (T) ((JSONObject) value).toJavaObject(cls);
			} else {
				return false;
			}
			mRead.put(name, value);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public T getObj() {
		return obj;
	}

	/**
	 * The JSON that sets config name (e.g. "NetWork.NetDNS", or "Detect.Analyze.[0]" for one channel)
	 * to obj: {"Name":name,name:obj}, over the keys last read for that name.
	 */
	public String getSendData(String name, Object obj) {
		JSONObject send = new JSONObject(true);
		send.put("Name", name);
		send.put(name, merge(readValue(name), JSON.toJSON(obj)));
		return send.toJSONString();
	}

	/** True when the device's reply says the request succeeded ("Ret":100) */
	public static boolean getDataRet(String json) {
		try {
			return JSON.parseObject(json).getIntValue("Ret") == 100;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** What was read for name; for "X.[n]", channel n of an X read for all channels, or an X read for that channel */
	private Object readValue(String name) {
		Matcher m = CHANNEL_NAME.matcher(name);
		if (m.matches() && mRead.get(m.group(1)) instanceof JSONArray) {
			JSONArray all = (JSONArray) mRead.get(m.group(1));
			int chn = Integer.parseInt(m.group(2));
			return chn < all.size() ? all.get(chn) : null;
		}
		return m.matches() && !mRead.containsKey(name) ? mRead.get(m.group(1)) : mRead.get(name);
	}

	/** now over old: keys of old that now lacks stay, a key matching in another case keeps old's spelling */
	private static Object merge(Object old, Object now) {
		if (now == null) {
			return old;
		}
		if (old instanceof JSONObject && now instanceof JSONObject) {
			JSONObject out = new JSONObject(true);
			out.putAll((JSONObject) old);
			for (Map.Entry<String, Object> e : ((JSONObject) now).entrySet()) {
				String key = e.getKey();
				for (String k : out.keySet()) {
					if (k.equalsIgnoreCase(key)) {
						key = k;
						break;
					}
				}
				out.put(key, merge(out.get(key), e.getValue()));
			}
			return out;
		}
		if (old instanceof JSONArray && now instanceof JSONArray) {
			JSONArray a = (JSONArray) old, b = (JSONArray) now;
			JSONArray out = new JSONArray();
			for (int i = 0; i < b.size(); i++) {
				out.add(merge(i < a.size() ? a.get(i) : null, b.get(i)));
			}
			return out;
		}
		return now;
	}
}
