/*
 * Robolectric tests of the settings page reached through App.settings. Rows are found by title,
 * and their controls are driven directly: spinners by selection, switch pictures by a single down
 * event. Results are read back from the "myeye_settings" preferences and the decoder flag. The
 * update tests feed version data through App.network, tap "Check for updates" and collect the
 * MyAlertDialogs then showing. The download path starts UpdateService by hand and checks the file,
 * the toast and the notification. App.network(null) runs after each test.
 */
package com.mobile.myeye.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lib.decoder.DecoderManaer;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.StartApp;
import com.mobile.myeye.activity.MyEyeMainActivity;
import com.mobile.myeye.activity.UserManagerActivity;
import com.mobile.myeye.service.UpdateService;
import com.mobile.myeye.view.MyAlertDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingDlgTest {
	@After
	public void network() {
		App.network(null);
	}

	/** The settings row with the given title. */
	private static View row(ViewGroup settings, String title) {
		// Only direct children of the settings group are searched; a title with no row fails with
		// an AssertionError that names it, rather than a null pointer later.
		for (int i = 0; i < settings.getChildCount(); i++) {
			TextView name = (TextView) settings.getChildAt(i).findViewById(R.id.tv_setting_title);
			if (name != null && title.equals(name.getText().toString())) {
				return settings.getChildAt(i);
			}
		}
		throw new AssertionError("no setting " + title);
	}

	private static View value(ViewGroup settings, String title) {
		// Returns the first child of the row's value frame, which is the spinner or the switch
		// picture depending on the row.
		return ((ViewGroup) row(settings, title).findViewById(R.id.fl_setting_val)).getChildAt(0);
	}

	/** A tap on a switch picture: it takes the touch's first event only, as it consumes none. */
	private static void tap(View image) throws Exception {
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The short idle lets the change reach the preferences and the picture before the caller
		// asserts.
		App.idle(100);
	}

	private static int picture(View image) {
		// Compares switches by the drawable resource the picture was created from, for example
		// R.drawable.checked_yes or checked_no.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/** The update dialogs now shown. */
	private static List<MyAlertDialog> updateDialogs() {
		// getShownDialogs also keeps dialogs already closed, so only MyAlertDialogs still showing
		// are kept.
		List<MyAlertDialog> shown = new ArrayList<MyAlertDialog>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof MyAlertDialog && d.isShowing()) {
				shown.add((MyAlertDialog) d);
			}
		}
		return shown;
	}

	/** Taps "Check for updates" on the page that shows no update dialog yet; returns those shown then. */
	private static List<MyAlertDialog> checkForUpdates(ViewGroup settings) throws Exception {
		// Requiring no update dialog beforehand means any dialog returned came from this tap, not
		// from a start-up check.
		assertTrue(updateDialogs().isEmpty());
		row(settings, "Check for updates").performClick();
		App.idle(300);
		return updateDialogs();
	}

	/**
	 * On a fresh settings page (no newer version at the start), takes the offer of version 9.1 from the
	 * address, starts the download and returns the offer's text.
	 */
	private static String download(String url) throws Exception {
		// The first fragment offers 0.9, which is not newer, so logging in raises no offer and the
		// later check starts from an empty dialog list.
		App.network("\"update\": {\"versionShort\": \"0.9\", \"installUrl\": \"http://127.0.0.1:1/old.apk\"}");
		MyEyeMainActivity main = App.localLogin();
		ViewGroup settings = App.settings(main);
		// A newer version comes out while the app runs.
		App.network("\"update\": {\"versionShort\": \"9.1\", \"installUrl\": \"" + url
				+ "\", \"changelog\": \"1. 更快 English 1. Faster.\"}");
		MyAlertDialog offer = checkForUpdates(settings).get(0);
		String text = offer.getTitle();
		App.press(offer, "OK");
		Intent download = shadowOf(main).getNextStartedService();
		// The main screen can start other services too, so they are skipped until the
		// UpdateService intent comes up.
		while (!download.getComponent().getClassName().equals(UpdateService.class.getName())) {
			download = shadowOf(main).getNextStartedService();
		}
		// Robolectric does not run started services by itself, so the service is built from that
		// intent and given one start command.
		Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
		return text;
	}

	/** The update service's notification. */
	private static Notification notice() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification posted on the application's NotificationManager is taken as the
		// update service's.
		return shadowOf(nm).getAllNotifications().get(0);
	}

	@Test
	public void settingsPageKeepsTheChoices() throws Exception {
		// Cloud login is used here; the spinners must write their positions straight into the int
		// preferences named below.
		MyEyeMainActivity main = App.cloudLogin("setuser", "setpw123");
		ViewGroup settings = App.settings(main);
		SharedPreferences stored = main.getSharedPreferences("myeye_settings", 0);

		((Spinner) value(settings, "Default stream")).setSelection(2);
		((Spinner) value(settings, "Download updates")).setSelection(0);
		App.idle(100);
		assertEquals(2, stored.getInt("auto_dl_stream_type", -1));
		assertEquals(0, stored.getInt("auto_dl_upgrade_type", -1));

		View bright = value(settings, "Automatic brightness");
		// Automatic brightness starts switched on; one tap must store false and change the picture
		// to checked_no.
		assertEquals(R.drawable.checked_yes, picture(bright));
		tap(bright);
		assertFalse(stored.getBoolean("is_auto_brightest", true));
		assertEquals(R.drawable.checked_no, picture(bright));

		row(settings, "Account").performClick();
		assertTrue(StartApp.next(main, 2000) instanceof UserManagerActivity);
	}

	@Test
	public void hardwareDecodingSwitchShowsWhatRunsOnAFreshInstall() throws Exception {
		MyEyeMainActivity main = App.localLogin();
		// On a fresh install hardware decoding is enabled in DecoderManaer's static flag, and the
		// switch must show that same state.
		assertTrue(ReflectionHelpers.<Boolean>getStaticField(DecoderManaer.class, "sEnableHDec"));
		View hard = value(App.settings(main), "Hardware decoding");
		assertEquals(R.drawable.checked_yes, picture(hard));

		// Turning it off must reach both the stored preference and the live static flag.
		tap(hard);
		assertEquals(R.drawable.checked_no, picture(hard));
		assertFalse(main.getSharedPreferences("myeye_settings", 0).getBoolean("device_decoding_type", true));
		assertFalse(ReflectionHelpers.<Boolean>getStaticField(DecoderManaer.class, "sEnableHDec"));
	}

	@Test
	public void startUpCheckStaysSilentUntilTheUserAsks() throws Exception {
		// No fragment is given here, so the check uses the default response. The start-up check
		// shows nothing, and the user's tap raises exactly one offer, whose title is the changelog
		// part shown below.
		List<MyAlertDialog> shown = checkForUpdates(App.settings(App.localLogin()));
		assertEquals(1, shown.size());
		assertEquals(" 1. Faster device list. 2. Fixes for playback.", shown.get(0).getTitle());
	}

	@Test
	public void checkWithoutANewerVersionSaysSoAtOnce() throws Exception {
		// An offer of 0.9 is not newer, so a single dialog says so at once.
		App.network("\"update\": {\"versionShort\": \"0.9\", \"installUrl\": \"http://127.0.0.1:1/old.apk\"}");
		List<MyAlertDialog> shown = checkForUpdates(App.settings(App.localLogin()));
		assertEquals(1, shown.size());
		assertEquals("You have the newest version", shown.get(0).getTitle());
	}

	@Test
	public void aNewerVersionWithATwoDigitPartIsOffered() throws Exception {
		// The installed version is set to 1.9. The check must treat 1.10 as newer by comparing
		// each part as a number, 10 > 9; compared as text or as a decimal, 1.10 would rank below
		// 1.9.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.mobile.goodeye").versionName = "1.9";
		App.network("\"update\": {\"versionShort\": \"1.8\", \"installUrl\": \"http://127.0.0.1:1/old.apk\"}");
		ViewGroup settings = App.settings(App.localLogin());
		App.network("\"update\": {\"versionShort\": \"1.10\", \"installUrl\": \"http://127.0.0.1:1/new.apk\", "
				+ "\"changelog\": \"English 1. Faster.\"}");
		assertEquals(" 1. Faster.", checkForUpdates(settings).get(0).getTitle());
	}

	@Test
	public void aDownloadThatCannotConnectSaysItFailed() throws Exception {
		// The download address uses port 1 on the loopback address, which the test expects to
		// refuse the connection; the failure must appear as both a toast and the notification
		// title.
		download("http://127.0.0.1:1/goodeye-9.1.apk");
		App.idle(1000);
		assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
		assertEquals("Download failed", shadowOf(notice()).getContentTitle());
	}

	@Test
	public void checkOffersTheNewVersionAndUpdateServiceDownloadsIt() throws Exception {
		// 50000 bytes of a repeating pattern (i * 7 truncated to a byte), so any lost or reordered
		// byte shows up in the array comparison.
		byte[] apk = new byte[50000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 7);
		}
		// Port 0 lets the system pick a free port; the real port is read back to build the
		// address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/goodeye-9.1.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(apk);
			}
		});
		server.start();
		try {
			assertEquals(" 1. Faster.", download("http://127.0.0.1:" + server.getAddress().getPort() + "/goodeye-9.1.apk"));
			File file = new File(Environment.getExternalStorageDirectory(), "xmeye.apk");
			// Idles in 100 steps until the downloaded xmeye.apk reaches the full length or the
			// 5000 uptime limit passes, whichever comes first.
			for (long end = SystemClock.uptimeMillis() + 5000; file.length() < apk.length
					&& SystemClock.uptimeMillis() < end;) {
				App.idle(100);
			}
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
			// These bytes are no package signed as the app, so none is offered for install.
			App.idle(300);
			assertEquals("Download failed", shadowOf(notice()).getContentTitle());
			assertNull(notice().contentIntent);
		} finally {
			// The server is stopped in finally so a failed assertion does not leave it bound.
			server.stop(0);
		}
	}
}
