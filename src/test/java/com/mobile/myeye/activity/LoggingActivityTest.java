/*
 * Tests the hidden log screen, which eight taps on the settings icon open. LoggingActivity lists
 * and clears the app's log lines, and LoggingSettingActivity refuses a bad port or saves a server.
 * LoggingService then sends log lines to that server over UDP.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.StartApp;
import com.mobile.myeye.service.LoggingService;
import com.mobile.myeye.utils.Logger;
import com.mobile.myeye.utils.SPUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoggingActivityTest {
	/** The logging service reads its settings afresh, as in a new app process. */
	@After
	public void freshService() {
		// s_outputs is static, so otherwise a value one test leaves in it would still be there for
		// the tests after.
		ReflectionHelpers.setStaticField(LoggingService.class, "s_outputs", -1);
	}

	/** Opens the settings page from the side menu and taps the icon on it the given times. */
	private static void tapIcon(MyEyeMainActivity main, int times) throws Exception {
		App.settings(main);
		for (int i = 0; i < times; i++) {
			main.findViewById(R.id.myeye).performClick();
		}
	}

	@Test
	public void eightTapsOnTheSettingsIconOpenTheLogScreen() throws Exception {
		MyEyeMainActivity main = App.localLogin();
		tapIcon(main, 7);
		// After seven taps nothing opens within 300 ms, so the eighth tap is the one that opens
		// the screen.
		assertNull(StartApp.next(main, 300));
		main.findViewById(R.id.myeye).performClick();
		assertEquals("Log mode", ShadowToast.getTextOfLatestToast());
		assertTrue(StartApp.next(main, 1000) instanceof LoggingActivity);
	}

	@Test
	public void logScreenListsTheAppsLogLinesAndClearsThem() throws Exception {
		MyEyeMainActivity main = App.localLogin();
		Logger.initInstance(main).error("picture 7 opened");
		tapIcon(main, 8);
		LoggingActivity logs = (LoggingActivity) StartApp.next(main, 1000);
		ListView list = (ListView) logs.findViewById(R.id.lv_logging_content);
		// The list wraps its rows in a HeaderViewListAdapter, so the rows are read from the
		// wrapped adapter. A line logged just before opening must be the last row.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View last = rows.getView(rows.getCount() - 1, null, list);
		assertEquals("picture 7 opened", ((TextView) last.findViewById(R.id.tv_item_logging)).getText().toString());

		logs.findViewById(R.id.tv_logging_clear).performClick();
		assertEquals(0, rows.getCount());
		// Clearing must empty both the shown rows and the service's list.
		assertTrue(LoggingService.getLoggingList().isEmpty());
	}

	@Test
	public void logSettingsRefuseAPortTooLargeAndSaveNothing() throws Exception {
		MyEyeMainActivity main = App.localLogin();
		tapIcon(main, 8);
		Activity logs = StartApp.next(main, 1000);
		LoggingSettingActivity setting = (LoggingSettingActivity) App.tap(logs, R.id.tv_logging_setting);
		// 99999999999 is beyond the 0 to 65535 port range and larger than an int can hold.
		App.submit(setting, R.id.tv_logging_setting_save, R.id.et_logging_setting_server, "127.0.0.1",
				R.id.et_logging_setting_port, "99999999999");
		assertEquals("Invalid input", ShadowToast.getTextOfLatestToast());
		assertFalse(setting.isFinishing());
		// The expected value is also the default passed in, so the check holds only if no server,
		// or that same address, was saved.
		assertEquals("203.0.113.10", SPUtil.getInstance(setting).getSettingParam("logging_server", "203.0.113.10"));
	}

	@Test
	public void logSettingsSendTheLogLinesToTheServerOnThisMachine() throws Exception {
		// A UDP socket on a free local port with a five-second receive timeout, so a line that
		// never arrives fails the test instead of hanging it.
		try (DatagramSocket server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			server.setSoTimeout(5000);
			MyEyeMainActivity main = App.localLogin();
			tapIcon(main, 8);
			Activity logs = StartApp.next(main, 1000);
			logs.findViewById(R.id.tv_logging_setting).performClick();
			LoggingSettingActivity setting = (LoggingSettingActivity) StartApp.next(logs, 1000);
			((EditText) setting.findViewById(R.id.et_logging_setting_server)).setText("127.0.0.1");
			((EditText) setting.findViewById(R.id.et_logging_setting_port)).setText("" + server.getLocalPort());
			setting.findViewById(R.id.iv_net_show).performClick();
			setting.findViewById(R.id.tv_logging_setting_save).performClick();
			assertEquals("Saved", ShadowToast.getTextOfLatestToast());
			assertTrue(setting.isFinishing());

			Intent start = shadowOf(setting).getNextStartedService();
			// The save may start other services first, so intents are skipped until the
			// LoggingService one.
			while (!start.getComponent().getClassName().equals(LoggingService.class.getName())) {
				start = shadowOf(setting).getNextStartedService();
			}
			// Robolectric does not run a started service by itself, so the test builds
			// LoggingService from that intent and sends it a start command.
			Robolectric.buildService(LoggingService.class, start).create().startCommand(0, 1);
			Logger.initInstance(main).error("stream 2 lost");
			DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
			server.receive(packet);
			// Only the end of the packet must be the message; text before it is not checked.
			assertTrue(new String(packet.getData(), 0, packet.getLength(), "UTF-8").endsWith("stream 2 lost"));
		}
	}
}
