/*
 * Keeps the chosen outputs and the log server in static fields, so addLog can be called from
 * anywhere without the service. The fields are filled on the first addLog or each time the service
 * is started, and every log line is then stamped with the time, phone model, Android release and
 * app version before going to each enabled output.
 */
package com.mobile.myeye.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.entity.Logging;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;

import java.io.FileWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Takes the app's log lines (Logger) to the outputs chosen on the logging settings screen: the
 * list of the log screen (1), a file beside the media (2) and the log server over UDP (4).
 */
public class LoggingService extends Service {
	private static final int OUT_UI = 1;
	private static final int OUT_FILE = 2;
	private static final int OUT_NET = 4;
	/**
	 * Synchronized because addLog may run on any thread; code that iterates the list must still
	 * hold its lock.
	 */
	private static final List<Logging> s_loggingList = Collections.synchronizedList(new ArrayList<Logging>());
	/**
	 * -1 means the settings have not been read yet.
	 */
	private static int s_outputs = -1;
	private static String s_server;
	private static int s_port;
	private static String s_version;

	public static List<Logging> getLoggingList() {
		return s_loggingList;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Re-reading here lets changed logging settings apply when the service is started again.
		readSettings(this);
		return START_STICKY;
	}

	/** Reads the app version, the chosen outputs and the log server from the settings */
	private static void readSettings(Context context) {
		s_version = MyUtils.getVersion(context);
		SPUtil sp = SPUtil.getInstance(context);
		// The three settings are OR'd into one bit set; with the defaults, 1 | 2 | 0 = 3, so lines
		// go to the log screen and the file but not the network.
		s_outputs = sp.getSettingParam("logging_ui", OUT_UI) | sp.getSettingParam("logging_file", OUT_FILE)
				| sp.getSettingParam("logging_net", 0);
		s_server = sp.getSettingParam("logging_server", "203.0.113.10");
		s_port = sp.getSettingParam("logging_port", 9911);
	}

	/** Hands a log line to every chosen output */
	public static void addLog(Context context, String text) {
		if (s_outputs < 0) {
			readSettings(context);
		}
		final Logging logging = new Logging(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()), Build.MODEL,
				Build.VERSION.RELEASE, s_version, text);
		if ((s_outputs & OUT_UI) != 0) {
			s_loggingList.add(logging);
		}
		// Skipped while DEFAULT_PATH is null; the file is opened for appending and closed again
		// for each line.
		if ((s_outputs & OUT_FILE) != 0 && MyEyeApplication.DEFAULT_PATH != null) {
			try {
				FileWriter writer = new FileWriter(MyEyeApplication.DEFAULT_PATH + "log.txt", true);
				writer.write(logging.toString() + "\n");
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if ((s_outputs & OUT_NET) != 0) {
			// Copied so the thread sends to the server and port in force when the line was logged,
			// even if the settings are read again meanwhile.
			final String server = s_server;
			final int port = s_port;
			// Android forbids network work on the main thread, so each line gets its own thread
			// and socket.
			new Thread() {
				@Override
				public void run() {
					try {
						byte[] data = logging.toString().getBytes("UTF-8");
						DatagramSocket socket = new DatagramSocket();
						socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(server), port));
						socket.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
