/*
 * Serves a 22 MB body of zero bytes from a local HttpServer on a free port, points
 * Config.APK_DOWNLOAD_URL at it, and starts MyNotification's download. The test waits up to 20 s
 * for xmeye.apk in external storage to reach the full size. It then renders the notification's
 * content view and expects the failure text, because the bytes received are not a package signed
 * as the app. The finally block clears the URL and stops the server.
 */
package com.mobile.myeye.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.config.Config;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyNotificationTest {
	@Test
	public void aDownloadOverTwentyOneMbRunsToItsEndWhereAFileNotSignedAsTheAppIsRefused() throws Exception {
		// 22 * 1024 * 1024 = 23068672 bytes, which is over 21 MB and a multiple of 65536, so the
		// loop below sends exactly size bytes in 352 chunks.
		int size = 22 * 1024 * 1024;
		// Port 0 lets the system pick a free port, which getAddress() reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/goodeye.apk", exchange -> {
			// The fixed length is sent before the body is written.
			exchange.sendResponseHeaders(200, size);
			try (OutputStream out = exchange.getResponseBody()) {
				for (int sent = 0; sent < size; sent += 65536) {
					out.write(new byte[65536]);
				}
			}
		});
		server.start();
		try {
			Config.APK_DOWNLOAD_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/goodeye.apk";
			Application app = RuntimeEnvironment.getApplication();
			MyNotification download = new MyNotification(app, null, 7);
			download.showCustomizeNotification(R.drawable.myeye, "GoodEye");
			File file = new File(Environment.getExternalStorageDirectory(), "xmeye.apk");
			// Idles in 100 ms steps so the download can progress, stopping at the full size or
			// after 20 s, whichever comes first.
			for (long end = SystemClock.uptimeMillis() + 20000; file.length() < size
					&& SystemClock.uptimeMillis() < end;) {
				App.idle(100);
			}
			// A final idle so the notification can be updated after the last byte arrives.
			App.idle(300);
			Notification shown = ReflectionHelpers.getField(download, "notification");
			// Applies the RemoteViews into a throwaway FrameLayout so that noti_tv's text can be
			// read.
			TextView text = (TextView) shown.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.noti_tv);
			assertEquals("下载失败！ ", text.getText().toString());
		} finally {
			Config.APK_DOWNLOAD_URL = "";
			server.stop(0);
		}
	}
}
