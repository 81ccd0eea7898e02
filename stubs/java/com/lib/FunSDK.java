// Stand-in for the vendor SDK's com.lib.FunSDK: every call the app makes, answered by the simulated network in com.lib.sim.
package com.lib;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import com.basic.G;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sim.Alarms;
import com.lib.sim.Cloud;
import com.lib.sim.Devices;
import com.lib.sim.Media;
import com.lib.sim.Records;
import com.lib.sim.Sim;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Requests are answered later on the main looper through the requester's OnFunSDKResult: msg.what
 * names the request, msg.arg1 is >= 0 on success or an error code, ex.seq echoes the last
 * argument. The texts the app shows come from TS over the language file picked by SetLanguage.
 */
public class FunSDK {
	/**
	 * In this stub every request goes to the simulated network in com.lib.sim and not to real
	 * devices or cloud servers, and many arguments the SDK's signatures carry are ignored, as
	 * noted at each call.
	 */
	private static final Properties texts = new Properties();
	private static final Map<String, String> strAttrs = new HashMap<String, String>();
	private static final Map<String, Integer> intAttrs = new HashMap<String, Integer>();
	private static byte[] initParam;
	private static String[] cloudPlatform;

	// ---- init, attributes, texts

	public static int Init(int param, byte[] initParam) {
		// The param argument is ignored, and each call restarts the simulated network.
		FunSDK.initParam = initParam;
		Sim.restart();
		return 0;
	}

	public static void SetFunStrAttr(int id, String value) {
		strAttrs.put(String.valueOf(id), value);
	}

	public static void SetIntAttr(int handle, int id, int value) {
		intAttrs.put(handle + ":" + id, value);
	}

	public static void XMCloundPlatformInit(String uuid, String key, String secret, int moveCard) {
		cloudPlatform = new String[] { uuid, key, secret, String.valueOf(moveCard) };
	}

	public static void MyUnInitNetSDK() {
		Media.stopAll();
		Devices.stopApConfig();
	}

	/**
	 * Loads the language file assets/lang/<language>_<COUNTRY>.txt, else <language>.txt, else
	 * en.txt (key=value lines, UTF-8). Returns 0, or -1 when there is none.
	 */
	public static int SetLanguage(Context context, String language) {
		String lang = language == null ? "" : language;
		String[] names = { lang, lang.split("_")[0], "en" };
		for (String n : names) {
			try {
				InputStream in = context.getAssets().open("lang/" + n + ".txt");
				synchronized (texts) {
					texts.clear();
					texts.load(new java.io.InputStreamReader(in, "UTF-8"));
				}
				in.close();
				return 0;
			} catch (Exception e) {
				// try the next file
			}
		}
		Log.e(Sim.TAG, "no language file for " + language);
		return -1;
	}

	/** The text for key in the current language, or the key itself where there is none. */
	public static String TS(String key) {
		synchronized (texts) {
			return texts.getProperty(key, key);
		}
	}

	/** {y, m, d, h, mi, s} (local time) as seconds since 1970. */
	public static int ToTimeType(int[] t) {
		return (int) Records.epoch(t[0], t[1], t[2], t[3], t[4], t[5]);
	}

	// ---- users

	public static int RegUser(IFunSDKResult target) {
		return Sim.regUser(target);
	}

	public static void UnRegUser(int user) {
		Sim.unregUser(user);
	}

	// ---- cloud account and device list

	public static void SysInitNet(String servers, int port) {
		// The server list and port are ignored here, so no server address or port is used.
		Cloud.initNet();
	}

	public static void SysInitLocal(String dbPath) {
		Cloud.initLocal(dbPath);
	}

	public static void SysInitAsAPModle(String dbPath) {
		Cloud.initAp(dbPath);
	}

	public static void SysGetDevList(int user, String name, String pwd, int seq) {
		Cloud.getDevList(user, name, pwd, seq);
	}

	public static void SysGetDevListEx(int user, String code, String type, int n, int seq) {
		// The type and n arguments are ignored, and only the code is passed on.
		Cloud.getDevListWx(user, code, seq);
	}

	public static void SysGetDevState(int user, String ids, int seq) {
		Cloud.getDevState(user, ids, seq);
	}

	public static void SysAddDevice(int user, byte[] devInfo, String s1, String s2, int seq) {
		Cloud.addDevice(user, devInfo, seq);
	}

	public static void SysChangeDevInfo(int user, byte[] devInfo, String s1, String s2, int seq) {
		Cloud.changeDevice(user, devInfo, seq);
	}

	public static void SysDeleteDev(int user, String devId, String s1, String s2, int seq) {
		Cloud.deleteDevice(user, devId, seq);
	}

	public static void SysBindingAccount(int user, String name, String pwd, int seq) {
		Cloud.bindWx(user, name, pwd, seq);
	}

	public static void SysCheckUserRegiste(int user, String name, int seq) {
		Cloud.checkUser(user, name, seq);
	}

	public static void SysSendEmailCode(int user, String email, int seq) {
		Cloud.sendRegisterCode(user, 5041, email, seq);
	}

	public static void SysSendPhoneMsg(int user, String name, String phone, int seq) {
		Cloud.sendRegisterCode(user, 5010, phone, seq);
	}

	public static void SysRegisteByEmail(int user, String name, String pwd, String email, String code, int seq) {
		Cloud.register(user, 5042, name, pwd, email, code, true, seq);
	}

	public static void SysRegUserToXM(int user, String name, String pwd, String code, String phone, int seq) {
		Cloud.register(user, 5048, name, pwd, phone, code, false, seq);
	}

	public static void SysSendCodeForEmail(int user, String email, int seq) {
		Cloud.sendResetCode(user, 5043, email, seq);
	}

	public static void SysForgetPwdXM(int user, String phoneOrEmail, int seq) {
		Cloud.sendResetCode(user, 5014, phoneOrEmail, seq);
	}

	public static void SysCheckCodeForEmail(int user, String email, String code, int seq) {
		Cloud.checkResetCode(user, 5044, email, code, seq);
	}

	public static void CheckResetCodeXM(int user, String phoneOrEmail, String code, int seq) {
		Cloud.checkResetCode(user, 5015, phoneOrEmail, code, seq);
	}

	public static void SysChangePwdByEmail(int user, String email, String pwd, int seq) {
		Cloud.resetPwd(user, 5045, email, pwd, seq);
	}

	public static void ResetPwdXM(int user, String phoneOrEmail, String pwd, int seq) {
		Cloud.resetPwd(user, 5016, phoneOrEmail, pwd, seq);
	}

	public static void SysEditPwdXM(int user, String name, String oldPwd, String newPwd, int seq) {
		Cloud.changePwd(user, 5013, name, oldPwd, newPwd, seq);
	}

	public static void SysPswChange(int user, String name, String oldPwd, String newPwd, int seq) {
		Cloud.changePwd(user, 5003, name, oldPwd, newPwd, seq);
	}

	public static void SysGetUerInfo(int user, String name, String pwd, int seq) {
		Cloud.userInfo(user, name, pwd, seq);
	}

	public static void SysSendBindingPhoneCode(int user, String phone, String name, String pwd, int seq) {
		Cloud.sendBindCode(user, 5050, phone, name, pwd, seq);
	}

	public static void SysSendBindingEmailCode(int user, String email, String name, String pwd, int seq) {
		Cloud.sendBindCode(user, 5054, email, name, pwd, seq);
	}

	public static void SysBindingPhone(int user, String name, String pwd, String phone, String code, int seq) {
		Cloud.bind(user, 5051, name, pwd, phone, code, false, seq);
	}

	public static void SysBindingEmail(int user, String name, String pwd, String email, String code, int seq) {
		Cloud.bind(user, 5055, name, pwd, email, code, true, seq);
	}

	/** The update server's latest version of the app (the data file's "update"): 6800, str = JSON. */
	public static void FirLatest(int user, String packageName, String appId, int seq) {
		com.alibaba.fastjson.JSONObject u = Sim.data().getJSONObject("update");
		Sim.reply(user, 6800, u == null ? Media.ERR_NO_FILE : 0, 0, u == null ? "" : u.toJSONString(), null, seq);
	}

	// ---- devices

	public static void DevSetLocalPwd(String devId, String user, String pwd) {
		Devices.setLocalPwd(devId, user, pwd);
	}

	public static void DevGetConfigByJson(int user, String devId, String name, int bufSize, int chn, int timeout, int seq) {
		// The bufSize and timeout arguments are dropped, so a caller's timeout has no effect here.
		Devices.getConfig(user, devId, name, chn, seq);
	}

	public static void DevSetConfigByJson(int user, String devId, String name, String json, int chn, int timeout, int seq) {
		// The timeout is ignored here, as in the read above.
		Devices.setConfig(user, devId, name, json, chn, seq);
	}

	/** Binary configs (time zone, time): decoded and kept on the device; 5108. */
	public static void DevSetConfig(int user, String devId, int config, byte[] data, int chn, int timeout, int seq) {
		// The chn and timeout arguments are ignored, and the config is kept per device only.
		Devices.setBinaryConfig(user, devId, config, data, seq);
	}

	public static void DevGetChnName(int user, String devId, String s1, String s2, int seq) {
		Devices.getChnName(user, devId, seq);
	}

	public static void DevGetAttr(int user, String devId, int attr, int chn, int p1, int p2, int seq) {
		// The chn, p1 and p2 arguments are ignored, so the attribute is read per device only.
		Devices.getAttr(user, devId, attr, seq);
	}

	public static void DevSetAttrAlarm(int user, String devId, int attr, byte[] value, int len, int p, int timeout, int seq) {
		// Only the first byte of value decides on or off, and the len, p and timeout arguments are
		// ignored.
		Devices.setAlarm(user, devId, value != null && value.length > 0 && value[0] != 0, seq);
	}

	/** The LAN alarms (5132) of the devices switched on with DevSetAttrAlarm go to user from now on. */
	public static void DevGetAlarmState(int user, int seq) {
		Alarms.listen(user);
	}

	public static void DevSearchDevice(int user, int timeout, int seq) {
		// The search timeout is ignored.
		Devices.search(user, seq);
	}

	public static int DevIsSearched(String devId, byte[] buf) {
		return Devices.isSearched(devId, buf);
	}

	/** The form in which device passwords travel: the MD5 of the text, in hex. */
	public static String DevMD5Encrypt(String pwd) {
		return Devices.md5(pwd == null ? "" : pwd);
	}

	public static void DevPTZControl(int user, String devId, int chn, int cmd, int stop, int speed, int seq) {
		Object r = Devices.login(devId);
		if (r instanceof Devices.Camera) {
			((Devices.Camera) r).ptz(cmd, stop == 1);
		}
		Sim.reply(user, 5105, r instanceof Devices.Camera ? 0 : (Integer) r, cmd, devId, null, seq);
	}

	public static void DevStartAPConfig(int user, int version, String ssid, String wifi, String net, String gateway,
			int pwdType, int p, String mac, int timeoutMs) {
		// The version, net, gateway, pwdType, p and mac arguments are ignored, and only the ssid,
		// the Wi-Fi password and the timeout reach the simulation.
		Devices.startApConfig(user, ssid, wifi, timeoutMs);
	}

	/** Direct link: the Wi-Fi settings (SDK_NetWifiConfig) for the device whose hotspot the phone is on; 5127. */
	public static void DevSetWifiByAP(int user, byte[] wifiConfig, int timeoutMs, int seq) {
		Devices.apWifiConfig(user, wifiConfig, seq);
	}

	public static void DevStopAPConfig() {
		Devices.stopApConfig();
	}

	public static void DevFindFile(int user, String devId, byte[] findInfo, int max, int timeout, int seq) {
		Records.findFile(user, devId, findInfo, max, seq);
	}

	public static void DevFindFileByTime(int user, String devId, byte[] search, int timeout, int seq) {
		Records.findByTime(user, devId, search, seq);
	}

	public static int DevStartTalk(int user, String devId, int seq) {
		return Media.talk(user, devId, seq);
	}

	public static void DevStopTalk(int handle) {
		Media.stop(handle);
	}

	public static void DevSendTalkData(String devId, byte[] data, int len) {
		// Only the length reaches the simulation, and the audio bytes in data are dropped.
		Media.talkData(devId, len);
	}

	public static int DevDownloadByFile(int user, String devId, byte[] fileData, String path, int seq) {
		return Media.download(user, devId, fileData, true, path, seq);
	}

	public static int DevDownloadByTime(int user, String devId, byte[] findInfo, String path, int seq) {
		return Media.download(user, devId, findInfo, false, path, seq);
	}

	public static void DevStopDownload(int handle) {
		Media.stop(handle);
	}

	// ---- media

	public static int MediaRealPlay(int user, String devId, int chn, int stream, SurfaceView view, int seq) {
		return Media.realPlay(user, devId, chn, stream, view, seq);
	}

	public static int MediaRtspPlay(int user, String uuid, int stream, String url, SurfaceView view, int seq) {
		return Media.rtspPlay(user, uuid, stream, url, view, seq);
	}

	public static int MediaLocRecordPlay(int user, String path, SurfaceView view, int seq) {
		return Media.localPlay(user, path, view, seq);
	}

	public static int MediaNetRecordPlayByTime(int user, String devId, byte[] findInfo, SurfaceView view, int seq) {
		return Media.recordPlay(user, devId, findInfo, view, seq);
	}

	public static void MediaPause(int handle, int pause, int seq) {
		Media.pause(handle, pause);
	}

	public static void MediaStop(int handle) {
		Media.stop(handle);
	}

	public static void MediaRefresh(int handle, int seq) {
		Media.refresh(handle);
	}

	public static void MediaSeekToTime(int handle, int seconds, int absTime, int seq) {
		Media.seek(handle, seconds, absTime);
	}

	public static void MediaSetPlaySpeed(int handle, int speed, int seq) {
		Media.speed(handle, speed);
	}

	public static void MediaSetPlayView(int handle, SurfaceView view, int seq) {
		Media.view(handle, view);
	}

	public static void MediaSetSound(int handle, int volume, int seq) {
		Media.sound(handle, volume);
	}

	public static void MediaSnapImage(int handle, String path, int seq) {
		Media.snap(handle, path, seq);
	}

	public static void MediaGetThumbnail(int handle, String path, int seq) {
		// Here a thumbnail is the same snapshot that MediaSnapImage takes.
		Media.snap(handle, path, seq);
	}

	public static void MediaStartRecord(int handle, String path, int seq) {
		Media.startRecord(handle, path, seq);
	}

	public static void MediaStopRecord(int handle, int seq) {
		Media.stopRecord(handle, seq);
	}

	/** The fisheye lens frame a snapshot carries in its header; null for plain pictures. */
	public static SDK_FishEyeFrame JPGHead_Read_Exif(String path) {
		return Media.readLens(path);
	}
}
