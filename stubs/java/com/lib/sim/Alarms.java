// Stand-in for the vendor's alarm server (and the cameras' LAN alarms) behind the SDK.
package com.lib.sim;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.Mps.XPMS_SEARCH_ALARMPIC_REQ;
import com.lib.sdk.struct.SDK_ALARM_INFO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A device's alarms are daily events of the data file: {"chn":0, "event":"VideoMotion",
 * "time":"08:15:30", "days":3}, with an optional "extInfo" (the alarm's ExtInfo); a device with
 * "alarmEvery": N raises one more (its first event kind) every N seconds while the app listens:
 * linked on the alarm server (6007), or switched on for LAN alarms (5132). Raised alarms join the
 * device's history. An alarm has a picture (made once, kept in the files dir) when the device's
 * config of its event has snapshots on for its channel (SnapEnable and SnapShotMask).
 */
public class Alarms {
	private static final Map<String, Integer> linked = new HashMap<String, Integer>();
	private static final Map<String, Integer> lan = new HashMap<String, Integer>();
	private static final Map<String, List<JSONObject>> raised = new HashMap<String, List<JSONObject>>();
	private static final Map<String, Runnable> timers = new HashMap<String, Runnable>();

	/** MpsClient.LinkDev (6000): alarm pushes of the device to user. */
	public static synchronized void link(int user, String sn, String devUser, String devPwd, int seq) {
		Devices.Camera c = Devices.find(sn);
		int r = c == null ? Devices.ERR_OFFLINE : !c.accepts(devUser, devPwd) ? Devices.ERR_PASSWORD : 0;
		if (r == 0) {
			linked.put(c.sn(), user);
			schedule(c);
		}
		Sim.reply(user, 6000, r, 0, sn, null, seq);
	}

	public static synchronized void unlink(int user, String sn, int seq) {
		Devices.Camera c = Devices.find(sn);
		if (c != null) {
			linked.remove(c.sn());
		}
		Sim.reply(user, 6001, c == null ? Devices.ERR_OFFLINE : 0, 0, sn, null, seq);
	}

	private static int listener;

	static synchronized void reset() {
		for (Runnable r : timers.values()) {
			Sim.cancel(r);
		}
		timers.clear();
		linked.clear();
		lan.clear();
		raised.clear();
		listener = 0;
	}

	/** DevGetAlarmState: LAN alarms go to user. */
	public static synchronized void listen(int user) {
		listener = user;
	}

	static synchronized void lanAlarm(Devices.Camera c, int user, boolean on) {
		if (on) {
			lan.put(c.sn(), listener != 0 ? listener : user);
			schedule(c);
		} else {
			lan.remove(c.sn());
		}
	}

	private static void schedule(final Devices.Camera c) {
		final int every = c.d.getIntValue("alarmEvery");
		JSONArray kinds = c.d.getJSONArray("alarms");
		if (every <= 0 || kinds == null || kinds.isEmpty() || timers.containsKey(c.sn())) {
			return;
		}
		final JSONObject kind = kinds.getJSONObject(0);
		Runnable r = new Runnable() {
			@Override
			public void run() {
				synchronized (Alarms.class) {
					Integer cloudUser = linked.get(c.sn());
					Integer lanUser = lan.get(c.sn());
					if (cloudUser == null && lanUser == null) {
						timers.remove(c.sn());
						return;
					}
					JSONObject a = record(c, kind, System.currentTimeMillis() / 1000, history(c).size());
					history(c).add(a);
					Log.i(Sim.TAG, c.sn() + " alarm " + a.toJSONString());
					if (cloudUser != null) {
						Sim.reply(cloudUser, 6007, 0, 0, c.sn(), Sim.bytes(a.toJSONString()), 0);
					}
					if (lanUser != null) {
						SDK_ALARM_INFO info = new SDK_ALARM_INFO();
						info.st_1_iEvent = eventCode(kind.getString("event"));
						Sim.reply(lanUser, 5132, 0, 0, c.sn(), G.ObjToBytes(info), 0);
					}
					Sim.later(this, every * 1000L);
				}
			}
		};
		timers.put(c.sn(), r);
		Sim.later(r, every * 1000L);
	}

	static int eventCode(String event) {
		String[] names = { "VideoMotion", "VideoLoss", "VideoBlind" };
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(event)) {
				return 4 + i;
			}
		}
		return "StorageNotExist".equals(event) ? 10 : "StorageFailure".equals(event) ? 11
				: "StorageLowSpace".equals(event) ? 12 : "VideoAnalyze".equals(event) ? 25 : 26;
	}

	private static JSONObject record(Devices.Camera c, JSONObject kind, long time, int n) {
		JSONObject info = new JSONObject(true);
		info.put("Channel", kind.getIntValue("chn"));
		info.put("Event", kind.getString("event"));
		info.put("StartTime", Media.time(time));
		info.put("Status", "Start");
		if (kind.containsKey("extInfo")) {
			info.put("ExtInfo", kind.getString("extInfo"));
		}
		JSONObject a = new JSONObject(true);
		a.put("ID", String.valueOf(time * 1000 + n % 1000));
		a.put("picSize", snaps(c, kind.getString("event"), kind.getIntValue("chn")) ? pictureFile(c, a, info).length() : 0);
		a.put("AlarmInfo", info);
		return a;
	}

	/** Whether the device's config of the event has snapshots on for the channel. */
	private static boolean snaps(Devices.Camera c, String event, int chn) {
		String[][] configs = { { "VideoMotion", "Detect.MotionDetect" }, { "VideoBlind", "Detect.BlindDetect" },
				{ "VideoLoss", "Detect.LossDetect" }, { "ConsSensorAlarm", "Consumer.ConsSensorAlarm" } };
		for (String[] e : configs) {
			if (e[0].equals(event)) {
				Object cfg = c.config(e[1]);
				if (cfg instanceof JSONArray) {
					cfg = chn < ((JSONArray) cfg).size() ? ((JSONArray) cfg).get(chn) : null;
				}
				JSONObject h = cfg instanceof JSONObject ? ((JSONObject) cfg).getJSONObject("EventHandler") : null;
				return h != null && h.getBooleanValue("SnapEnable") && (G.string16ToInt(h.getString("SnapShotMask")) >> chn & 1) != 0;
			}
		}
		return false;
	}

	/** The alarm's picture, made on first use. */
	private static File pictureFile(Devices.Camera c, JSONObject a, JSONObject info) {
		File f = Sim.file("alarms/" + c.sn() + "/" + a.getString("ID") + ".jpg");
		if (!f.exists()) {
			Sim.writePicture(f.getPath(), c.name() + " " + info.getString("Event") + " " + info.getString("StartTime"));
		}
		return f;
	}

	private static List<JSONObject> history(Devices.Camera c) {
		List<JSONObject> list = raised.get(c.sn());
		if (list == null) {
			list = new ArrayList<JSONObject>();
			raised.put(c.sn(), list);
		}
		return list;
	}

	/** The device's alarms between from and to (epoch seconds), newest first, of a channel (-1 all). */
	private static List<JSONObject> alarms(Devices.Camera c, int chn, long from, long to) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray kinds = c.d.getJSONArray("alarms");
		long today = Records.startOfToday(), now = System.currentTimeMillis() / 1000;
		for (int i = 0; kinds != null && i < kinds.size(); i++) {
			JSONObject k = kinds.getJSONObject(i);
			int at = Records.seconds(k.getString("time"));
			for (int d = 0; d < k.getIntValue("days"); d++) {
				long t = today - d * 86400L + at;
				if (t >= from && t <= to && t <= now && (chn < 0 || chn == k.getIntValue("chn"))) {
					list.add(record(c, k, t, i));
				}
			}
		}
		for (JSONObject a : history(c)) {
			if (chn < 0 || chn == a.getJSONObject("AlarmInfo").getIntValue("Channel")) {
				list.add(a);
			}
		}
		return list;
	}

	/** MpsClient.SearchAlarmInfo: 6003, arg3 = count, pData = the records as zero-terminated JSON. */
	public static synchronized void search(int user, byte[] req, int seq) {
		XPMS_SEARCH_ALARMINFO_REQ q = new XPMS_SEARCH_ALARMINFO_REQ();
		G.BytesToObj(q, req);
		Devices.Camera c = Devices.find(G.ToString(q.st_00_Uuid));
		if (c == null) {
			Sim.send(user, 6003, Devices.ERR_OFFLINE, 0, G.ToString(q.st_00_Uuid), null, seq, 0, 0, 0);
			return;
		}
		XPMS_SEARCH_ALARMINFO_REQ.Time s = q.st_02_StarTime, e = q.st_03_EndTime;
		List<JSONObject> list = alarms(c, q.st_04_Channel, Records.epoch(s), Records.epoch(e));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = 0;
		for (JSONObject a : list) {
			if (q.st_06_Number > 0 && n >= q.st_06_Number) {
				break;
			}
			byte[] b = Sim.bytes(a.toJSONString());
			out.write(b, 0, b.length);
			n++;
		}
		Sim.send(user, 6003, n, 0, c.sn(), out.toByteArray(), seq, n, 0, 0);
	}

	/** MpsClient.SearchAlarmPic: the alarm's picture written to path; 6004, str = path (an error where it has none). */
	public static synchronized void picture(int user, String path, byte[] req, int seq) {
		XPMS_SEARCH_ALARMPIC_REQ q = new XPMS_SEARCH_ALARMPIC_REQ();
		G.BytesToObj(q, req);
		Devices.Camera c = Devices.find(G.ToString(q.st_0_Uuid));
		JSONObject found = null;
		for (JSONObject a : c == null ? new ArrayList<JSONObject>() : alarms(c, -1, 0, Long.MAX_VALUE)) {
			if (a.getString("ID").equals(String.valueOf(q.st_2_ID))) {
				found = a;
			}
		}
		boolean ok = false;
		try {
			ok = found != null && found.getIntValue("picSize") > 0 && Sim.writeFile(new File(path),
					Sim.readAll(new FileInputStream(pictureFile(c, found, found.getJSONObject("AlarmInfo")))));
		} catch (IOException e) {
			Log.e(Sim.TAG, "no alarm picture: " + e);
		}
		Sim.reply(user, 6004, ok ? 0 : Media.ERR_NO_FILE, 0, path, null, seq);
	}
}
