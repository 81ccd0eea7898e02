// Stand-in for what stands behind the vendor SDK: the core of the simulated network (users, answers, data file).
package com.lib.sim;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered users and the answers sent to them on the main looper. The simulated cameras,
 * recorders and cloud are described in the data file funsdk_network.json (a resource); the system
 * property "funsdk.network" may name another file.
 */
public class Sim {
	public static final String TAG = "FunSDK";
	static final Charset UTF8 = Charset.forName("UTF-8");

	private static final Map<Integer, IFunSDKResult> users = new HashMap<Integer, IFunSDKResult>();
	private static int nextUser = 1;
	private static Handler handler;
	private static JSONObject data;
	private static String dataPath;

	public static synchronized int regUser(IFunSDKResult target) {
		int id = nextUser++;
		users.put(id, target);
		return id;
	}

	public static synchronized void unregUser(int id) {
		users.remove(id);
	}

	/** Answers the request of user with msg.what = what, later, on the main looper. */
	public static void reply(int user, int what, int arg1, int arg2, String str, byte[] pData, int seq) {
		send(user, what, arg1, arg2, str, pData, seq, 0, 0, 0);
	}

	public static synchronized void send(final int user, final int what, final int arg1, final int arg2,
			final String str, final byte[] pData, final int seq, final int arg3, final int sender, long delayMs) {
		later(new Runnable() {
			@Override
			public void run() {
				IFunSDKResult target;
				synchronized (Sim.class) {
					target = users.get(user);
				}
				if (target == null) {
					return;
				}
				Message msg = Message.obtain();
				msg.what = what;
				msg.arg1 = arg1;
				msg.arg2 = arg2;
				MsgContent ex = new MsgContent();
				ex.str = str == null ? "" : str;
				ex.pData = pData;
				ex.seq = seq;
				ex.arg3 = arg3;
				ex.sender = sender;
				target.OnFunSDKResult(msg, ex);
			}
		}, delayMs);
	}

	static synchronized void later(Runnable r, long delayMs) {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.postDelayed(r, delayMs);
	}

	static synchronized void cancel(Runnable r) {
		if (handler != null) {
			handler.removeCallbacks(r);
		}
	}

	/** A newly started app's SDK: the network keeps only what was written to files. */
	public static void restart() {
		Cloud.reset();
		Devices.reset();
		Alarms.reset();
		Media.stopAll();
	}

	/** The simulated network as described by the data file, read again when the property names another. */
	public static synchronized JSONObject data() {
		String path = System.getProperty("funsdk.network");
		if (data == null || (path == null ? dataPath != null : !path.equals(dataPath))) {
			dataPath = path;
			try {
				InputStream in = path != null ? new FileInputStream(path)
						: Sim.class.getClassLoader().getResourceAsStream("funsdk_network.json");
				data = JSON.parseObject(new String(readAll(in), UTF8), Feature.OrderedField);
			} catch (Exception e) {
				Log.e(TAG, "no network data file: " + e);
				data = new JSONObject();
			}
		}
		return data;
	}

	public static Context app() {
		return ActivityThread.currentApplication();
	}

	/** A file of the stand-in in the app's files dir. */
	static File file(String name) {
		return new File(app().getFilesDir(), name);
	}

	static JSONObject readJson(File f) {
		try {
			return JSON.parseObject(new String(readAll(new FileInputStream(f)), UTF8), Feature.OrderedField);
		} catch (Exception e) {
			return new JSONObject(true);
		}
	}

	static void writeJson(File f, JSONObject o) {
		writeFile(f, JSON.toJSONString(o, true).getBytes(UTF8));
	}

	static boolean writeFile(File f, byte[] bytes) {
		try {
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
			OutputStream out = new FileOutputStream(f);
			out.write(bytes);
			out.close();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "cannot write " + f + ": " + e);
			return false;
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** A string as the SDK hands it over: UTF-8 with a terminating zero. */
	static byte[] bytes(String s) {
		byte[] b = s.getBytes(UTF8);
		byte[] r = new byte[b.length + 1];
		System.arraycopy(b, 0, r, 0, b.length);
		return r;
	}

	/** A plain generated picture (a coloured frame with a caption) written as JPEG to path. */
	static boolean writePicture(String path, String caption) {
		try {
			Bitmap bmp = Bitmap.createBitmap(352, 288, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			canvas.drawColor(Color.rgb(40, 70, 90 + Math.abs(caption.hashCode()) % 120));
			Paint p = new Paint();
			p.setColor(Color.WHITE);
			p.setTextSize(18);
			canvas.drawText(caption, 12, 30, p);
			File f = new File(path);
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
			OutputStream out = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return f.length() > 0;
		} catch (Exception e) {
			Log.e(TAG, "cannot write picture " + path + ": " + e);
			return false;
		}
	}

	/** The cloud's start-up advert, cached as a picture when the data file has one. */
	public static String advertPicture() {
		JSONObject ad = data().getJSONObject("advert");
		if (ad == null) {
			return "";
		}
		File f = file("advert.jpg");
		return f.exists() || writePicture(f.getPath(), ad.getString("text")) ? f.getPath() : "";
	}
}
