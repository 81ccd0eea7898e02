// Stand-in for the vendor's video square behind the SDK: cameras shared publicly ("shared" in the data file).
package com.lib.sim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.XmDss.DevInfo;

import java.io.ByteArrayOutputStream;

/** Entries: {"uuid", "name", "ip", "history": clicks so far, "online": viewers besides the app}. */
public class Shared {
	static JSONArray list() {
		JSONArray a = Sim.data().getJSONArray("shared");
		return a == null ? new JSONArray() : a;
	}

	static JSONObject find(String uuid) {
		JSONArray list = list();
		for (int i = 0; i < list.size(); i++) {
			JSONObject s = list.getJSONObject(i);
			if (s.getString("uuid").equals(uuid)) {
				return s;
			}
		}
		return null;
	}

	/** A viewer starts (1) watching: one more click in the history. */
	static synchronized void watch(String uuid, int n) {
		JSONObject s = find(uuid);
		s.put("history", s.getIntValue("history") + n);
	}

	/** PublicHistoryList: 7003, arg2 = count, pData = the first count shared cameras (DevInfo). */
	public static synchronized void historyList(int user, int count, int seq) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JSONArray list = list();
		int n = Math.min(count, list.size());
		for (int i = 0; i < n; i++) {
			JSONObject s = list.getJSONObject(i);
			DevInfo d = new DevInfo();
			G.SetValue(d.st_0_uuid, s.getString("uuid"));
			G.SetValue(d.st_1_name, s.getString("name"));
			G.SetValue(d.st_2_ip, s.getString("ip"));
			byte[] b = G.ObjToBytes(d);
			out.write(b, 0, b.length);
		}
		Sim.reply(user, 7003, 0, n, "", out.toByteArray(), seq);
	}

	/** FetchPicture: the camera's current picture written to path; 7006, str = path ("" if none). */
	public static synchronized void picture(int user, String uuid, String path, int seq) {
		JSONObject s = find(uuid);
		boolean ok = s != null && Sim.writePicture(path, s.getString("name"));
		Sim.reply(user, 7006, ok ? 0 : Media.ERR_NO_FILE, 0, ok ? path : "", null, seq);
	}

	/** PublicDevInfo: 7005, arg1 = clicks so far, arg2 = viewers now; str names a failure. */
	public static synchronized void info(int user, String uuid, int seq) {
		JSONObject s = find(uuid);
		if (s == null) {
			Sim.reply(user, 7005, Media.ERR_NO_FILE, 0, uuid, null, seq);
		} else {
			Sim.reply(user, 7005, s.getIntValue("history"), s.getIntValue("online") + 1, "", null, seq);
		}
	}
}
