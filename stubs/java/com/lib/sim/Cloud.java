// Stand-in for the vendor's cloud behind the SDK: accounts, their device lists and the local device DB.
package com.lib.sim;

import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Accounts made by the register screens, kept with their device lists in funsdk_cloud.json in the
 * app's files dir. Local login keeps its device list in the DB file the app names; the direct (AP)
 * mode keeps it in memory. Device list entries are SDBDeviceInfo structs, kept as their bytes.
 */
public class Cloud {
	public static final int ERR_USER_EXISTS = -213706;
	public static final int ERR_NO_USER = -213701;
	public static final int ERR_PASSWORD = -213702;
	public static final int ERR_CODE = -213703;
	public static final int ERR_NOT_BOUND = -213704;
	public static final int ERR_IN_USE = -213705;
	public static final int ERR_DEV_EXISTS = -213707;
	public static final int ERR_NO_DEV = -213708;
	public static final int ERR_WX_NOT_BOUND = -604034;

	private static final int NET = 1, LOCAL = 2, AP = 3;
	private static int mode;
	private static File dbFile;
	private static JSONObject store;
	private static JSONObject account;
	private static JSONArray apList = new JSONArray();
	private static String wxCode;
	/** Verification codes sent, by address (or account name for binding). */
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Map<String, Boolean> verified = new HashMap<String, Boolean>();
	private static final SecureRandom random = new SecureRandom();

	static synchronized void reset() {
		mode = 0;
		store = null;
		account = null;
		localDb = null;
		apList = new JSONArray();
		wxCode = null;
		codes.clear();
		verified.clear();
	}

	/** Cloud mode; the account logged in last stays until another logs in. */
	public static synchronized void initNet() {
		mode = NET;
	}

	public static synchronized void initLocal(String dbPath) {
		mode = LOCAL;
		dbFile = new File(dbPath);
	}

	public static synchronized void initAp(String dbPath) {
		mode = AP;
		apList = new JSONArray();
	}

	private static JSONObject store() {
		if (store == null) {
			store = Sim.readJson(Sim.file("funsdk_cloud.json"));
			if (store.getJSONArray("accounts") == null) {
				store.put("accounts", new JSONArray());
			}
		}
		return store;
	}

	private static void save() {
		if (mode == LOCAL) {
			Sim.writeJson(dbFile, localDb());
		} else {
			saveAccounts();
		}
	}

	private static void saveAccounts() {
		Sim.writeJson(Sim.file("funsdk_cloud.json"), store());
	}

	private static JSONObject localDb() {
		if (localDb == null || !dbFile.getPath().equals(localDbPath)) {
			localDb = Sim.readJson(dbFile);
			localDbPath = dbFile.getPath();
			if (localDb.getJSONArray("devices") == null) {
				localDb.put("devices", new JSONArray());
			}
		}
		return localDb;
	}

	private static JSONObject localDb;
	private static String localDbPath;

	static JSONObject find(String key, String value) {
		if (value == null || value.length() == 0) {
			return null;
		}
		JSONArray list = store().getJSONArray("accounts");
		for (int i = 0; i < list.size(); i++) {
			if (value.equalsIgnoreCase(list.getJSONObject(i).getString(key))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** The account by name, e-mail or phone. */
	static JSONObject account(String id) {
		JSONObject a = find("name", id);
		if (a == null) {
			a = find("email", id);
		}
		return a != null ? a : find("phone", id);
	}

	private static int check(String name, String pwd) {
		JSONObject a = account(name);
		if (a == null) {
			return ERR_NO_USER;
		}
		return a.getString("password").equals(pwd) ? 0 : ERR_PASSWORD;
	}

	/** The device list of the current mode. */
	private static JSONArray list() {
		if (mode == LOCAL) {
			return localDb().getJSONArray("devices");
		}
		if (mode == NET) {
			return account != null ? account.getJSONArray("devices") : new JSONArray();
		}
		return apList;
	}

	private static SDBDeviceInfo info(Object stored) {
		SDBDeviceInfo info = new SDBDeviceInfo();
		G.BytesToObj(info, Base64.decode(String.valueOf(stored), Base64.NO_WRAP));
		return info;
	}

	private static int indexOf(String id) {
		JSONArray list = list();
		for (int i = 0; i < list.size(); i++) {
			if (G.ToString(info(list.get(i)).st_0_Devmac).equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/** The device list entry for id, or null. */
	static synchronized SDBDeviceInfo entry(String id) {
		int i = indexOf(id);
		return i < 0 ? null : info(list().get(i));
	}

	private static void sendList(int user, int arg1, int seq) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JSONArray list = list();
		for (int i = 0; i < list.size(); i++) {
			byte[] b = Base64.decode(list.getString(i), Base64.NO_WRAP);
			out.write(b, 0, b.length);
		}
		Sim.reply(user, 5000, arg1, list.size(), "", out.toByteArray(), seq);
	}

	/**
	 * SysGetDevList: 5000 with pData = the device list (SDBDeviceInfo structs back to back), arg1 =
	 * the account's number (0 for local login), arg2 = the count.
	 */
	public static synchronized void getDevList(int user, String name, String pwd, int seq) {
		if (mode != NET) {
			sendList(user, 0, seq);
			return;
		}
		int r = check(name, pwd);
		if (r < 0) {
			Sim.reply(user, 5000, r, 0, name, null, seq);
			return;
		}
		account = account(name);
		sendList(user, account.getIntValue("id"), seq);
	}

	/** WeChat login: the account bound to this code, else -604034 (the code is kept for binding). */
	public static synchronized void getDevListWx(int user, String code, int seq) {
		mode = NET;
		account = find("wx", code);
		if (account == null) {
			wxCode = code;
			Sim.reply(user, 5000, ERR_WX_NOT_BOUND, 0, "", null, seq);
			return;
		}
		sendList(user, account.getIntValue("id"), seq);
	}

	/**
	 * SysBindingAccount: binds the last WeChat code to the account; an empty name makes a new account
	 * (no password, no address) for this WeChat user; 8504.
	 */
	public static synchronized void bindWx(int user, String name, String pwd, int seq) {
		boolean make = name == null || name.length() == 0;
		int r = wxCode == null ? ERR_WX_NOT_BOUND : make ? 0 : check(name, pwd);
		if (r == 0) {
			JSONObject a = make ? newAccount("wx_" + wxCode, "", false, "") : account(name);
			a.put("wx", wxCode);
			saveAccounts();
			name = a.getString("name");
		}
		Sim.reply(user, 8504, r, 0, name, null, seq);
	}

	public static synchronized void addDevice(int user, byte[] dev, int seq) {
		SDBDeviceInfo info = new SDBDeviceInfo();
		G.BytesToObj(info, dev);
		String id = G.ToString(info.st_0_Devmac);
		if (indexOf(id) >= 0) {
			Sim.reply(user, 5004, ERR_DEV_EXISTS, 0, id, null, seq);
			return;
		}
		list().add(Base64.encodeToString(dev, Base64.NO_WRAP));
		save();
		Sim.reply(user, 5004, 0, 0, id, dev, seq);
	}

	public static synchronized void changeDevice(int user, byte[] dev, int seq) {
		SDBDeviceInfo info = new SDBDeviceInfo();
		G.BytesToObj(info, dev);
		String id = G.ToString(info.st_0_Devmac);
		int i = indexOf(id);
		if (i >= 0) {
			list().set(i, Base64.encodeToString(dev, Base64.NO_WRAP));
			save();
		}
		Sim.reply(user, 5005, i >= 0 ? 0 : ERR_NO_DEV, 0, id, dev, seq);
	}

	public static synchronized void deleteDevice(int user, String id, int seq) {
		int i = indexOf(id);
		if (i >= 0) {
			list().remove(i);
			save();
		}
		Sim.reply(user, 5006, i >= 0 ? 0 : ERR_NO_DEV, 0, id, null, seq);
	}

	/** SysGetDevState: one 5009 per id, arg1 1 = online, 0 = offline. */
	public static void getDevState(int user, String ids, int seq) {
		for (String id : ids.split(";")) {
			if (id.trim().length() > 0) {
				Devices.Camera c = Devices.find(id);
				Sim.reply(user, 5009, c != null && c.online() ? 1 : 0, 0, id, null, seq);
			}
		}
	}

	/** Makes a verification code for an address, writes it to the log and answers what with str. */
	private static void sendCode(int user, int what, String to, String str, int seq) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(to.toLowerCase(), code);
		verified.remove(to.toLowerCase());
		Log.i(Sim.TAG, "verification code for " + to + ": " + code);
		Sim.reply(user, what, 0, 0, str, null, seq);
	}

	private static boolean codeOk(String to, String code) {
		return to != null && code != null && code.equals(codes.get(to.toLowerCase()));
	}

	/** SysSendEmailCode (5041) and SysSendPhoneMsg (5010): a code for a new account's address. */
	public static synchronized void sendRegisterCode(int user, int what, String to, int seq) {
		if (find("email", to) != null || find("phone", to) != null) {
			Sim.reply(user, what, ERR_IN_USE, 0, to, null, seq);
		} else {
			sendCode(user, what, to, to, seq);
		}
	}

	public static synchronized void checkUser(int user, String name, int seq) {
		Sim.reply(user, 5046, find("name", name) != null ? ERR_USER_EXISTS : 0, 0, name, null, seq);
	}

	/**
	 * Registers an account (5042 by e-mail, 5048 by phone or with no address); with an address the
	 * code sent to it must be given.
	 */
	public static synchronized void register(int user, int what, String name, String pwd, String addr, String code,
			boolean email, int seq) {
		int r = 0;
		if (find("name", name) != null) {
			r = ERR_USER_EXISTS;
		} else if (addr != null && addr.length() > 0 && !codeOk(addr, code)) {
			r = ERR_CODE;
		} else {
			newAccount(name, pwd, email, addr);
			codes.remove(String.valueOf(addr).toLowerCase());
			saveAccounts();
			Log.i(Sim.TAG, "account " + name + " registered");
		}
		Sim.reply(user, what, r, 0, name, null, seq);
	}

	private static JSONObject newAccount(String name, String pwd, boolean email, String addr) {
		JSONArray list = store().getJSONArray("accounts");
		JSONObject a = new JSONObject(true);
		a.put("id", list.size() + 1);
		a.put("name", name);
		a.put("password", pwd);
		a.put(email ? "email" : "phone", addr == null ? "" : addr);
		a.put("devices", new JSONArray());
		list.add(a);
		return a;
	}

	/** A code to reset the password of the account with this e-mail or phone; str = its name. */
	public static synchronized void sendResetCode(int user, int what, String to, int seq) {
		JSONObject a = account(to);
		if (a == null) {
			Sim.reply(user, what, ERR_NOT_BOUND, 0, to, null, seq);
			return;
		}
		sendCode(user, what, to, a.getString("name"), seq);
	}

	public static synchronized void checkResetCode(int user, int what, String to, String code, int seq) {
		boolean ok = codeOk(to, code);
		if (ok) {
			verified.put(to.toLowerCase(), true);
		}
		Sim.reply(user, what, ok ? 0 : ERR_CODE, 0, to, null, seq);
	}

	public static synchronized void resetPwd(int user, int what, String to, String pwd, int seq) {
		JSONObject a = account(to);
		int r = a == null ? ERR_NOT_BOUND : verified.remove(to.toLowerCase()) == null ? ERR_CODE : 0;
		if (r == 0) {
			a.put("password", pwd);
			codes.remove(to.toLowerCase());
			saveAccounts();
		}
		Sim.reply(user, what, r, 0, a == null ? to : a.getString("name"), null, seq);
	}

	/** SysEditPwdXM (5013) and SysPswChange (5003). */
	public static synchronized void changePwd(int user, int what, String name, String old, String pwd, int seq) {
		int r = check(name, old);
		if (r == 0) {
			account(name).put("password", pwd);
			saveAccounts();
		}
		Sim.reply(user, what, r, 0, name, null, seq);
	}

	/** SysGetUerInfo: 5049, str = {"data":{"username":..,"phone":..,"mail":..}}. */
	public static synchronized void userInfo(int user, String name, String pwd, int seq) {
		int r = check(name, pwd);
		String str = "";
		if (r == 0) {
			JSONObject a = account(name);
			JSONObject d = new JSONObject(true);
			d.put("username", a.getString("name"));
			d.put("phone", a.getString("phone") == null ? "" : a.getString("phone"));
			d.put("mail", a.getString("email") == null ? "" : a.getString("email"));
			JSONObject o = new JSONObject();
			o.put("data", d);
			str = o.toJSONString();
		}
		Sim.reply(user, 5049, r, 0, str, null, seq);
	}

	/** A code to bind a phone (5050) or e-mail (5054) to the account. */
	public static synchronized void sendBindCode(int user, int what, String to, String name, String pwd, int seq) {
		int r = check(name, pwd);
		if (r == 0 && (find("email", to) != null || find("phone", to) != null)) {
			r = ERR_IN_USE;
		}
		if (r < 0) {
			Sim.reply(user, what, r, 0, to, null, seq);
		} else {
			sendCode(user, what, to, to, seq);
		}
	}

	/** Binds the phone (5051) or e-mail (5055) whose code is given. */
	public static synchronized void bind(int user, int what, String name, String pwd, String to, String code, boolean email,
			int seq) {
		int r = check(name, pwd);
		if (r == 0 && !codeOk(to, code)) {
			r = ERR_CODE;
		}
		if (r == 0) {
			account(name).put(email ? "email" : "phone", to);
			codes.remove(to.toLowerCase());
			saveAccounts();
		}
		Sim.reply(user, what, r, 0, to, null, seq);
	}
}
