/*
 * Tests the main screen after login. They cover the side menu's pages, logging out with and
 * without downloads running, leaving with repeated back presses, and being sent to the login page
 * when a direct Wi-Fi connection drops. The login type is read from DataCenter and must be 0 after
 * any logout. A local login's menu lacks the alarm messages row, and visitPages maps the rows onto
 * one shared list of page layouts.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.StartApp;
import com.mobile.myeye.utils.MyWifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyEyeMainActivityTest {
	/**
	 * Page layouts in the order of a cloud login's menu. The fourth, the push page, has no row
	 * after a local login.
	 */
	private static final int[] PAGES = { R.id.relativeLayout_new_device_list, R.id.relativeLayout_video,
			R.id.relativeLayout_photo, R.id.relativeLayout_push, R.id.relativeLayout_setting,
			R.id.relativeLayout_video_square };

	/** Taps each row of the side menu and checks that its page alone shows, under the row's title. */
	private static void visitPages(MyEyeMainActivity main, String... titles) throws Exception {
		ListView menu = (ListView) main.findViewById(R.id.listview_listshow);
		assertEquals(titles.length, menu.getCount());
		for (int row = titles.length - 1; row >= 0; row--) {
			menu.performItemClick(menu.getChildAt(row), row, row);
			App.idle(100);
			assertEquals(titles[row], ((TextView) main.findViewById(R.id.txt_choose)).getText().toString());
			// With six rows, the page index is the row. With five, rows 3 and 4 skip the push
			// page, so row 3 ("Settings") picks PAGES[4].
			int page = PAGES[titles.length == PAGES.length || row < 3 ? row : row + 1];
			for (int id : PAGES) {
				// Exactly one page layout may be visible after each tap.
				assertEquals(id == page, main.findViewById(id).getVisibility() == View.VISIBLE);
			}
		}
	}

	@Test
	public void sideMenuPagesAfterLocalLogin() throws Exception {
		visitPages(App.localLogin(), "Devices", "Local records", "Album", "Settings", "Video square");
	}

	@Test
	public void sideMenuPagesAfterCloudLoginIncludePush() throws Exception {
		visitPages(App.cloudLogin("menuuser", "menu1234"), "Devices", "Local records", "Album", "Alarm messages", "Settings", "Video square");
	}

	@Test
	public void logoutAsksFirstWhileDownloadsRun() throws Exception {
		MyEyeMainActivity main = App.localLogin();
		// Two recordings are downloading: DownLoadService keeps their count here.
		main.getSharedPreferences("test", 0).edit().putInt("Downloading", 2).commit();
		// While downloads are counted, logout must open a confirmation instead of starting any
		// activity.
		main.findViewById(R.id.cancellationbtn).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());

		// Confirming must reset the count to 0, finish the screen and open the login page with
		// "LoginInSide" set.
		App.press(ask, "OK");
		assertEquals(0, main.getSharedPreferences("test", 0).getInt("Downloading", 0));
		assertTrue(main.isFinishing());
		assertEquals(0, DataCenter.Instance().getmLoginSType());
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginPageActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("LoginInSide", false));
	}

	@Test
	public void logoutWithoutDownloadsGoesStraightToTheLoginPage() throws Exception {
		MyEyeMainActivity main = App.cloudLogin("leaveuser", "leave1234");
		main.findViewById(R.id.cancellationbtn).performClick();
		assertTrue(main.isFinishing());
		assertTrue(StartApp.next(main, 1000) instanceof LoginPageActivity);
	}

	@Test
	public void backTwiceFromTheMenuExits() throws Exception {
		MyEyeMainActivity main = App.localLogin();
		// Back is pressed until the first toast appears, and the screen must stay open each time.
		// The press after that toast must exit.
		while (ShadowToast.getLatestToast() == null) {
			back(main);
			assertFalse(main.isFinishing());
		}
		assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
		back(main);
		assertTrue(main.isFinishing());
	}

	private static void back(Activity screen) throws Exception {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		App.idle(100);
	}

	@Test
	public void wifiLossInDirectModeGoesBackToTheLoginPage() throws Exception {
		LoginPageActivity login = App.login();
		// The phone is joined to the camera's own Wi-Fi (MyWifiManager keeps the WifiManager it got first).
		WifiManager wifi = ReflectionHelpers.getField(MyWifiManager.getInstance(login), "mWifiManager");
		WifiInfo joined = ShadowWifiInfo.newInstance();
		shadowOf(joined).setSSID("IPC_robot_1010");
		shadowOf(joined).setNetworkId(1);
		wifi.setWifiEnabled(true);
		shadowOf(wifi).setConnectionInfo(joined);
		// Direct login opens a live view. Leaving it must reach the main screen with login type 3.
		login.findViewById(R.id.direct_login).performClick();
		Activity live = StartApp.next(login, 10000);
		live.findViewById(R.id.back_btn).performClick();
		MyEyeMainActivity main = (MyEyeMainActivity) StartApp.next(live, 2000);
		assertEquals(3, DataCenter.Instance().getmLoginSType());
		// The system drops the receivers that the finished live view left registered when it destroys it.
		live.unregisterReceiver(ReflectionHelpers.<BroadcastReceiver>getField(live, "mWifiConnectReceiver"));

		// A Wi-Fi disconnection broadcast must show the offline toast, finish the main screen,
		// reset the login type to 0 and open the login page.
		Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						false, NetworkInfo.State.DISCONNECTED));
		main.sendBroadcast(lost);
		App.idle(100);
		assertEquals("The device is offline", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
		assertEquals(0, DataCenter.Instance().getmLoginSType());
		assertTrue(StartApp.next(main, 1000) instanceof LoginPageActivity);
	}
}
