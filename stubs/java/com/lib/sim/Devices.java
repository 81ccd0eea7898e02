// Stand-in for the cameras and recorders behind the vendor SDK: the simulated devices of the data file.
package com.lib.sim;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.basic.G;
import com.lib.ECONFIG;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.lib.sdk.struct.SDK_NetWifiConfig;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_TimeZone;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cameras and recorders of the data file ("devices"). A request checks the user and password
 * the app holds for the device (DevSetLocalPwd, else its device list entry); configs that are set
 * are kept (file funsdk_devices.json in the files dir) and read back.
 */
public class Devices {
	/** Error codes the answers carry. */
	public static final int ERR_PASSWORD = -11301;
	public static final int ERR_OFFLINE = -10005;
	public static final int ERR_NOT_SUPPORTED = -11300;

	private static List<Camera> cameras;
	private static JSONObject saved;
	private static final Map<String, String[]> localPwd = new HashMap<String, String[]>();

	/** One simulated device. */
	public static class Camera {
		public final JSONObject d;
		final JSONObject configs;

		Camera(JSONObject d) {
			this.d = d;
			JSONObject own = savedOf(sn());
			configs = new JSONObject(true);
			putAll(configs, Sim.data().getJSONObject("defaultConfigs"));
			putAll(configs, d.getJSONObject("configs"));
			putAll(configs, own.getJSONObject("configs"));
		}

		public String sn() {
			return d.getString("sn");
		}

		public String name() {
			return d.getString("name");
		}

		public int channels() {
			return d.getIntValue("channels");
		}

		public boolean online() {
			return !Boolean.FALSE.equals(d.getBoolean("online"));
		}

		public boolean lan() {
			return Boolean.TRUE.equals(d.getBoolean("lan"));
		}

		/** The IP address: the one set through NetWork.NetCommon, else the file's. */
		public String ip() {
			JSONObject nc = configs.getJSONObject("NetWork.NetCommon");
			return nc != null && nc.getString("HostIP") != null ? dotted(nc.getString("HostIP")) : d.getString("ip");
		}

		public int port() {
			return d.containsKey("port") ? d.getIntValue("port") : 34567;
		}

		boolean is(String id) {
			if (id == null) {
				return false;
			}
			id = id.trim();
			return id.equalsIgnoreCase(sn()) || id.equals(ip()) || id.equals(ip() + ":" + port())
					|| id.equalsIgnoreCase(d.getString("domain")) || id.equalsIgnoreCase(d.getString("domain") + ":" + port());
		}

		/**
		 * A PTZ command (pan/tilt 0-3, zoom 8/9, focus 10/11, iris 12/13) runs from its start to its
		 * stop; "ptz" lists the commands run so far.
		 */
		public void ptz(int cmd, boolean stop) {
			if (!stop) {
				d.put("ptzMoving", cmd);
			} else if (Integer.valueOf(cmd).equals(d.remove("ptzMoving"))) {
				if (d.getJSONArray("ptz") == null) {
					d.put("ptz", new JSONArray());
				}
				d.getJSONArray("ptz").add(cmd);
			}
		}

		String pwdHash() {
			String h = savedOf(sn()).getString("password");
			return h != null ? h : md5(d.getString("password") == null ? "" : d.getString("password"));
		}

		String user() {
			return d.getString("user") == null ? "admin" : d.getString("user");
		}

		/** Whether the device takes this user and password. */
		boolean accepts(String user, String pwd) {
			return user().equals(user) && pwdHash().equals(md5(pwd));
		}

		/** The stored value of a config (all channels), built from the file's fields for the basic ones. */
		Object config(String name) {
			Object v = configs.get(name);
			if (v != null) {
				return v;
			}
			if ("SystemInfo".equals(name)) {
				JSONObject o = new JSONObject(true);
				o.put("SerialNo", sn());
				o.put("HardWare", d.getString("model"));
				o.put("SoftWareVersion", d.getString("version"));
				o.put("BuildTime", d.getString("buildTime"));
				o.put("DeviceType", d.getIntValue("type"));
				o.put("VideoInChannel", channels());
				o.put("VideoOutChannel", 1);
				o.put("AlarmInChannel", d.getIntValue("alarmIn"));
				o.put("AlarmOutChannel", d.getIntValue("alarmOut"));
				o.put("TalkInChannel", 1);
				o.put("DigChannel", 0);
				return o;
			}
			if ("NetWork.NetCommon".equals(name)) {
				JSONObject o = new JSONObject(true);
				o.put("HostName", name());
				o.put("HostIP", hex(d.getString("ip")));
				o.put("Submask", hex(d.containsKey("mask") ? d.getString("mask") : "255.255.255.0"));
				o.put("GateWay", hex(d.containsKey("gateway") ? d.getString("gateway") : gatewayOf(d.getString("ip"))));
				o.put("MAC", d.getString("mac"));
				o.put("TCPPort", port());
				o.put("HttpPort", 80);
				o.put("SN", sn());
				return o;
			}
			if ("ChannelTitle".equals(name)) {
				JSONArray a = new JSONArray();
				JSONArray names = d.getJSONArray("chnNames");
				for (int i = 0; i < channels(); i++) {
					a.add(names != null && i < names.size() ? names.getString(i) : String.format("CAM%02d", i + 1));
				}
				return a;
			}
			return null;
		}

		void store(String name, Object value) {
			configs.put(name, value);
			JSONObject own = savedOf(sn());
			JSONObject c = own.getJSONObject("configs");
			if (c == null) {
				c = new JSONObject(true);
				own.put("configs", c);
			}
			c.put(name, value);
			save();
		}

		public List<String> channelNames() {
			List<String> list = new ArrayList<String>();
			for (Object o : (JSONArray) config("ChannelTitle")) {
				list.add(String.valueOf(o));
			}
			return list;
		}
	}

	private static void putAll(JSONObject to, JSONObject from) {
		if (from != null) {
			for (Map.Entry<String, Object> e : from.entrySet()) {
				to.put(e.getKey(), JSON.parse(JSON.toJSONString(e.getValue()), Feature.OrderedField));
			}
		}
	}

	static synchronized List<Camera> all() {
		if (cameras == null) {
			cameras = new ArrayList<Camera>();
			JSONArray list = Sim.data().getJSONArray("devices");
			for (int i = 0; list != null && i < list.size(); i++) {
				// A copy: what happens to a device (it joins a Wi-Fi) lasts until the network restarts.
				cameras.add(new Camera((JSONObject) list.getJSONObject(i).clone()));
			}
		}
		return cameras;
	}

	public static synchronized Camera find(String id) {
		for (Camera c : all()) {
			if (c.is(id)) {
				return c;
			}
		}
		return null;
	}

	private static JSONObject savedOf(String sn) {
		if (saved == null) {
			saved = Sim.readJson(Sim.file("funsdk_devices.json"));
		}
		JSONObject o = saved.getJSONObject(sn);
		if (o == null) {
			o = new JSONObject(true);
			saved.put(sn, o);
		}
		return o;
	}

	private static void save() {
		Sim.writeJson(Sim.file("funsdk_devices.json"), saved);
	}

	public static synchronized void setLocalPwd(String id, String user, String pwd) {
		localPwd.put(id, new String[] { user, pwd });
	}

	/**
	 * The device a request reaches, after its login with the credentials the app holds; the error
	 * code otherwise.
	 */
	public static synchronized Object login(String id) {
		Camera c = find(id);
		if (c == null || !c.online()) {
			return ERR_OFFLINE;
		}
		String[] cred = localPwd.get(id);
		if (cred == null) {
			SDBDeviceInfo info = Cloud.entry(id);
			cred = info == null ? new String[] { "admin", "" }
					: new String[] { G.ToString(info.st_4_loginName), G.ToString(info.st_5_loginPsw) };
		}
		if (!c.accepts(cred[0], cred[1])) {
			return ERR_PASSWORD;
		}
		return c;
	}

	/** The device a request reaches, as login(id); null after answering what with the error (str, arg2 = 0). */
	static Camera login(int user, int what, String id, String str, int seq) {
		Object r = login(id);
		if (!(r instanceof Camera)) {
			Sim.reply(user, what, (Integer) r, 0, str, null, seq);
			return null;
		}
		return (Camera) r;
	}

	/** The connection type a reply reports: 0 straight over the LAN, 1 through the cloud. */
	static int netType(Camera c) {
		return c.lan() ? 0 : 1;
	}

	public static String md5(String s) {
		try {
			byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(Sim.UTF8));
			return String.format("%032x", new BigInteger(1, h));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The reply envelope of a JSON config: {"Name":name, name:payload, "Ret":100, "SessionID":...}. */
	static String envelope(String name, Object payload) {
		JSONObject o = new JSONObject(true);
		o.put("Name", name);
		if (payload != null) {
			o.put(name, payload);
		}
		o.put("Ret", 100);
		o.put("SessionID", "0x0000001B");
		return o.toJSONString();
	}

	/** Answers DevGetConfigByJson: 5128, arg1 = length of the JSON, arg2 = connection type. */
	public static synchronized void getConfig(int user, String id, String name, int chn, int seq) {
		Camera c = login(user, 5128, id, name, seq);
		if (c == null) {
			return;
		}
		Object v = c.config(name);
		if (v instanceof JSONArray && chn >= 0) {
			v = chn < ((JSONArray) v).size() ? ((JSONArray) v).get(chn) : null;
		}
		if (v == null) {
			Sim.reply(user, 5128, ERR_NOT_SUPPORTED, 0, name, null, seq);
			return;
		}
		byte[] json = Sim.bytes(envelope(name, v));
		Sim.reply(user, 5128, json.length, netType(c), name, json, seq);
	}

	/**
	 * Answers DevSetConfigByJson with 5129. The JSON is either the envelope {"Name":n, n:payload}
	 * (n may end in ".[chn]") or the bare payload; a payload for one channel replaces that
	 * channel's entry.
	 */
	public static synchronized void setConfig(int user, String id, String name, String json, int chn, int seq) {
		Camera c = login(user, 5129, id, name, seq);
		if (c == null) {
			return;
		}
		Object payload;
		try {
			payload = JSON.parse(json, Feature.OrderedField);
		} catch (Exception e) {
			Sim.reply(user, 5129, ERR_NOT_SUPPORTED, 0, name, null, seq);
			return;
		}
		if (payload instanceof JSONObject && ((JSONObject) payload).containsKey("Name")) {
			String full = ((JSONObject) payload).getString("Name");
			payload = ((JSONObject) payload).get(full);
			int at = full.lastIndexOf(".[");
			if (at > 0 && full.endsWith("]")) {
				chn = Integer.parseInt(full.substring(at + 2, full.length() - 1));
			}
		}
		if ("ModifyPassword".equals(name)) {
			JSONObject p = (JSONObject) payload;
			if (!c.user().equals(p.getString("UserName")) || !c.pwdHash().equals(p.getString("PassWord"))) {
				Sim.reply(user, 5129, ERR_PASSWORD, 0, name, null, seq);
				return;
			}
			savedOf(c.sn()).put("password", p.getString("NewPassWord"));
			save();
		} else {
			Object old = c.config(name);
			if (old == null) {
				Sim.reply(user, 5129, ERR_NOT_SUPPORTED, 0, name, null, seq);
				return;
			}
			if (old instanceof JSONArray && chn >= 0 && !(payload instanceof JSONArray)) {
				JSONArray a = (JSONArray) JSON.parse(JSON.toJSONString(old), Feature.OrderedField);
				if (chn >= a.size()) {
					Sim.reply(user, 5129, ERR_NOT_SUPPORTED, 0, name, null, seq);
					return;
				}
				a.set(chn, payload);
				payload = a;
			}
			c.store(name, payload);
		}
		Log.i(Sim.TAG, c.sn() + " config " + name + " set");
		Sim.reply(user, 5129, 0, netType(c), name, Sim.bytes(envelope(name, null)), seq);
	}

	/**
	 * Answers DevSetConfig with 5108: the time zone (SDK_TimeZone) is kept as config
	 * "System.TimeZone" {"timeMin"}, the time (SDK_SYSTEM_TIME) as "OPTimeSetting".
	 */
	public static synchronized void setBinaryConfig(int user, String id, int config, byte[] data, int seq) {
		Camera c = login(user, 5108, id, id, seq);
		if (c == null) {
			return;
		}
		if (config == ECONFIG.CFG_TIME_ZONE) {
			SDK_TimeZone zone = new SDK_TimeZone();
			G.BytesToObj(zone, data);
			JSONObject o = new JSONObject(true);
			o.put("timeMin", zone.st_0_minuteswest);
			c.store("System.TimeZone", o);
		} else if (config == ECONFIG.SYS_TIME) {
			SDK_SYSTEM_TIME time = new SDK_SYSTEM_TIME();
			G.BytesToObj(time, data);
			c.store("OPTimeSetting", time.toString());
		}
		Sim.reply(user, 5108, 0, netType(c), id, null, seq);
	}

	/** Answers DevGetChnName: 5100, arg1 = channel count, pData = the channel-name struct. */
	public static synchronized void getChnName(int user, String id, int seq) {
		Camera c = login(user, 5100, id, id, seq);
		if (c == null) {
			return;
		}
		SDK_ChannelNameConfigAll all = new SDK_ChannelNameConfigAll();
		List<String> names = c.channelNames();
		for (int i = 0; i < names.size() && i < all.st_channelTitle.length; i++) {
			G.SetValue(all.st_channelTitle[i], names.get(i));
		}
		Sim.reply(user, 5100, names.size(), netType(c), id, G.ObjToBytes(all), seq);
	}

	/** Answers DevGetAttr: 5109, arg3 = the attribute; attribute 4 is the device info struct. */
	public static synchronized void getAttr(int user, String id, int attr, int seq) {
		Object r = login(id);
		if (!(r instanceof Camera)) {
			Sim.send(user, 5109, (Integer) r, 0, id, null, seq, attr, 0, 0);
			return;
		}
		Camera c = (Camera) r;
		byte[] data = null;
		if (attr == 4) {
			H264_DVR_DEVICEINFO info = new H264_DVR_DEVICEINFO();
			info.ParserFromJson(Sim.bytes(envelope("SystemInfo", c.config("SystemInfo"))));
			data = G.ObjToBytes(info);
		}
		Sim.send(user, 5109, data == null ? ERR_NOT_SUPPORTED : 1, netType(c), id, data, seq, attr, 0, 0);
	}

	/** The LAN search entry of a device: its serial and type. */
	static SDK_CONFIG_NET_COMMON_V2 searchEntry(Camera c) {
		SDK_CONFIG_NET_COMMON_V2 s = new SDK_CONFIG_NET_COMMON_V2();
		G.SetValue(s.st_14_sSn, c.sn());
		s.st_15_DeviceType = c.d.getIntValue("type");
		return s;
	}

	/** Answers DevSearchDevice: 5126, arg2 = count, pData = the devices on the LAN. */
	public static synchronized void search(int user, int seq) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		int n = 0;
		for (Camera c : all()) {
			if (c.lan() && c.online()) {
				byte[] b = G.ObjToBytes(searchEntry(c));
				out.write(b, 0, b.length);
				n++;
			}
		}
		Sim.reply(user, 5126, 0, n, "", out.toByteArray(), seq);
	}

	/** 1 when the device is found on the LAN; buf gets its search entry. */
	public static synchronized int isSearched(String id, byte[] buf) {
		Camera c = find(id);
		if (c == null || !c.lan() || !c.online()) {
			return 0;
		}
		byte[] b = G.ObjToBytes(searchEntry(c));
		System.arraycopy(b, 0, buf, 0, Math.min(b.length, buf.length));
		return 1;
	}

	/**
	 * Quick Wi-Fi config: the devices of the file waiting for it ("waitingWifi") join the phone's
	 * network a few seconds apart and are then on the LAN; each is answered with 5106. They join
	 * only the home network of the file ("homeWifi": ssid, password); data is "S:ssid" "P:password"
	 * "T:type" as the app sends it.
	 */
	public static synchronized void startApConfig(final int user, final String ssid, String data, int timeoutMs) {
		stopApConfig();
		int p = data.indexOf("P:", 2 + ssid.length());
		if (p < 0 || !homeWifi(ssid, data.substring(p + 2, data.lastIndexOf("T:")))) {
			Log.i(Sim.TAG, "quick config: no device joins " + ssid + " with this password");
			return;
		}
		long delay = 3000;
		for (final Camera c : all()) {
			if (!Boolean.TRUE.equals(c.d.getBoolean("waitingWifi")) || delay > timeoutMs) {
				continue;
			}
			later(new Runnable() {
				@Override
				public void run() {
					join(c, ssid);
					Sim.reply(user, 5106, 0, 0, c.sn(), G.ObjToBytes(searchEntry(c)), 0);
				}
			}, delay);
			delay += 4000;
		}
	}

	/**
	 * Direct link: the device waiting for Wi-Fi whose hotspot ("hotspot": its SSID) the phone has
	 * joined takes the Wi-Fi settings and leaves its hotspot (5127, arg1 1); when they are the home
	 * network's it joins that network (5127, arg1 2, pData its search entry). No device there: -10005.
	 */
	public static synchronized void apWifiConfig(final int user, byte[] config, final int seq) {
		SDK_NetWifiConfig cfg = new SDK_NetWifiConfig();
		G.BytesToObj(cfg, config);
		WifiManager wifi = (WifiManager) Sim.app().getSystemService(Context.WIFI_SERVICE);
		String on = wifi.getConnectionInfo().getSSID().replace("\"", "");
		Camera found = null;
		for (Camera c : all()) {
			if (on.equals(c.d.getString("hotspot")) && Boolean.TRUE.equals(c.d.getBoolean("waitingWifi"))) {
				found = c;
			}
		}
		if (found == null) {
			Sim.reply(user, 5127, ERR_OFFLINE, 0, on, null, seq);
			return;
		}
		final Camera c = found;
		final String ssid = G.ToString(cfg.st_01_sSSID);
		final boolean joins = homeWifi(ssid, G.ToString(cfg.st_08_sKeys));
		later(new Runnable() {
			@Override
			public void run() {
				Sim.reply(user, 5127, 1, 0, c.sn(), null, seq);
				if (joins) {
					later(new Runnable() {
						@Override
						public void run() {
							join(c, ssid);
							Sim.reply(user, 5127, 2, 0, c.sn(), G.ObjToBytes(searchEntry(c)), seq);
						}
					}, 3000);
				}
			}
		}, 1000);
	}

	private static boolean homeWifi(String ssid, String pwd) {
		JSONObject home = Sim.data().getJSONObject("homeWifi");
		return home != null && home.getString("ssid").equals(ssid) && home.getString("password").equals(pwd);
	}

	private static void join(Camera c, String ssid) {
		c.d.put("waitingWifi", false);
		c.d.put("lan", true);
		c.d.put("wifi", ssid);
		Log.i(Sim.TAG, c.sn() + " joined Wi-Fi " + ssid);
	}

	/** Runs r later unless stopApConfig comes first. */
	private static void later(final Runnable r, long delay) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				synchronized (Devices.class) {
					apTasks.remove(this);
					r.run();
				}
			}
		};
		apTasks.add(task);
		Sim.later(task, delay);
	}

	private static final List<Runnable> apTasks = new ArrayList<Runnable>();

	static synchronized void reset() {
		stopApConfig();
		cameras = null;
		saved = null;
		localPwd.clear();
	}

	public static synchronized void stopApConfig() {
		for (Runnable r : apTasks) {
			Sim.cancel(r);
		}
		apTasks.clear();
	}

	/**
	 * DevSetAttrAlarm: switches the device's LAN alarm messages (5132) to user on or off; answered
	 * with 5110, arg2 = the new state.
	 */
	public static synchronized void setAlarm(final int user, String id, boolean on, int seq) {
		Camera c = login(user, 5110, id, id, seq);
		if (c == null) {
			return;
		}
		Alarms.lanAlarm(c, user, on);
		Sim.reply(user, 5110, 0, on ? 1 : 0, id, null, seq);
	}

	static String gatewayOf(String ip) {
		return ip == null ? "0.0.0.0" : ip.substring(0, ip.lastIndexOf('.')) + ".1";
	}

	/** "192.168.1.10" to "0x0A01A8C0" (little-endian), as the devices write addresses. */
	static String hex(String dotted) {
		if (dotted == null) {
			return "0x00000000";
		}
		String[] p = dotted.split("\\.");
		long v = 0;
		for (int i = 3; i >= 0; i--) {
			v = (v << 8) | (Integer.parseInt(p[i]) & 0xFF);
		}
		return String.format("0x%08X", v);
	}

	static String dotted(String hex) {
		int v = G.string16ToInt(hex);
		return (v & 0xFF) + "." + ((v >> 8) & 0xFF) + "." + ((v >> 16) & 0xFF) + "." + ((v >>> 24) & 0xFF);
	}
}
