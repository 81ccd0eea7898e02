package com.mobile.myeye.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.StartApp;
import com.mobile.myeye.activity.AddDeviceBySearchActivity;
import com.mobile.myeye.activity.DirectLinkActivity;
import com.mobile.myeye.activity.QuickConfigResultActivity;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** Quick Wi-Fi config and direct link (the second page of the add panel); the home network is "HomeNet". */
@RunWith(RobolectricTestRunner.class)
public class QuickConfigFragmentTest {
	/**
	 * The serial of the camera the quick config should add.
	 */
	static final String NEW_CAMERA = "77aa88bb99cc0011";

	/** The phone: on the home network, with the device's hotspot in reach; the system's sticky Wi-Fi state. */
	static WifiManager phone() {
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Two networks in range: the home one and the device's hotspot, which the direct link list
		// shows.
		ScanResult home = new ScanResult();
		home.SSID = "HomeNet";
		home.BSSID = "02:00:00:00:01:01";
		home.capabilities = "[WPA2-PSK-CCMP][ESS]";
		ScanResult hotspot = new ScanResult();
		hotspot.SSID = "IPC_77aa0011";
		hotspot.BSSID = "00:12:31:77:aa:12";
		hotspot.capabilities = "[WPA2-PSK-CCMP][ESS]";
		shadowOf(wifi).setScanResults(Arrays.asList(home, hotspot));
		WifiConfiguration saved = new WifiConfiguration();
		// The quotes are part of the SSID in a saved WifiConfiguration.
		saved.SSID = "\"HomeNet\"";
		saved.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		wifi.addNetwork(saved);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x6401A8C0;
		dhcp.gateway = 0x0101A8C0;
		dhcp.netmask = 0x00FFFFFF;
		shadowOf(wifi).setDhcpInfo(dhcp);
		on(wifi, "HomeNet", "02:00:00:00:01:01");
		// Sticky, so a receiver registered later still gets the enabled state at once.
		app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		return wifi;
	}

	/**
	 * Sets the network the phone is connected to; joinHotspot calls it again to move the phone to
	 * the hotspot.
	 */
	static void on(WifiManager wifi, String ssid, String bssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setMacAddress("02:00:00:00:00:aa");
		shadowOf(wifi).setConnectionInfo(info);
	}

	/** Opens the quick config page, gives the password, ticks both steps and submits: the result screen. */
	static QuickConfigResultActivity quickConfig(Activity main, String password) throws Exception {
		main.findViewById(R.id.add_dev_btn).performClick();
		App.idle(500);
		main.findViewById(R.id.ip_btn).performClick();
		App.idle(500);
		TextView ssid = (TextView) main.findViewById(R.id.tv_quick_config_wifi_ssid);
		// The label uses a full-width colon and keeps the SSID's quotes.
		assertEquals("WiFi：\"HomeNet\"", ssid.getText().toString());
		((EditText) main.findViewById(R.id.et_quick_config_step_one_pwd)).setText(password);
		main.findViewById(R.id.ll_quick_config_step_two).performClick();
		main.findViewById(R.id.ll_quick_config_step_three).performClick();
		main.findViewById(R.id.btn_quick_config_submit).performClick();
		// Waits up to 3 s for the result screen that the submit opens.
		return (QuickConfigResultActivity) StartApp.next(main, 3000);
	}

	/** Lets the given time pass, for the main looper's timed tasks too. */
	static void pass(long millis) throws Exception {
		// Moves the looper clock and real time forward together in 50 ms steps, so timed tasks and
		// background threads both advance; pass(3500) is 70 steps.
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	/** Ends the countdown of the result screen in about a second. */
	static void shortCountdown(QuickConfigResultActivity result) throws Exception {
		// Set on the instance by reflection, so only this result screen's countdown is shortened.
		Field f = QuickConfigResultActivity.class.getDeclaredField("N_MAX_TIME");
		f.setAccessible(true);
		f.setInt(result, 1);
	}

	@Test
	public void quickConfigJoinsTheWaitingCameraWhichIsAddedWithTheTimeSynced() throws Exception {
		phone();
		Activity main = App.localLogin();
		QuickConfigResultActivity result = quickConfig(main, "home-2026");
		// Time for the camera joined by the quick config to be found and get its icon.
		pass(3500);
		assertEquals(1, countIcons(result));

		// Its icon opens the add form for it; the device is added, and the phone's time goes to it.
		ViewGroup content = (ViewGroup) result.findViewById(R.id.content);
		// The icon of the found device is the last child of the content.
		content.getChildAt(content.getChildCount() - 1).performClick();
		Activity add = StartApp.next(result, 2000);
		assertTrue(add instanceof AddDeviceBySearchActivity);
		add.findViewById(R.id.submit_btn).performClick();
		App.idle(1000);
		App.back(add, main);
		// The new device is the last one in the list.
		assertEquals(NEW_CAMERA, G.ToString(DataCenter.Instance().GetDevList()
				.get(DataCenter.Instance().GetDevList().size() - 1).st_0_Devmac));
		// The saved device file must hold the time setting sent to the device.
		String kept = new String(Files.readAllBytes(new File(main.getFilesDir(), "funsdk_devices.json").toPath()), "UTF-8");
		assertTrue(kept, kept.contains("OPTimeSetting") && kept.contains("timeMin"));
		result.onDestroy(); // ends its countdown, which would run on into later tests
	}

	@Test
	public void aWrongPasswordFindsNothingAndDirectLinkThenTimesOutToo() throws Exception {
		WifiManager wifi = phone();
		Activity main = App.localLogin();
		QuickConfigResultActivity result = quickConfig(main, "not-the-password");
		pass(3500);
		// With the wrong password no device is found.
		assertEquals(0, countIcons(result));
		shortCountdown(result);
		// Lets the shortened countdown end, which shows the timeout dialog.
		App.idle(2000);
		// The timeout offers the direct link; the device takes the settings and leaves its hotspot,
		// but cannot join the home network.
		Activity direct = toDirectLink(result);
		QuickConfigResultActivity link = joinHotspot(wifi, direct);
		// While the device is still joining, the link screen shows the waiting text.
		pass(1500);
		assertEquals(FunSDK.TS("Wifi_Search_Wait_Device_Connect"),
				((TextView) link.findViewById(R.id.tv_description)).getText().toString());
		pass(3500);
		assertEquals(0, countIcons(link));
		shortCountdown(link);
		App.idle(2000);
		// Without a device the link screen finishes with a failure toast.
		assertTrue(link.isFinishing());
		assertEquals(FunSDK.TS("WiFi_Config_Failed"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void directLinkHandsTheHomeNetworkToTheCameraOnItsHotspot() throws Exception {
		WifiManager wifi = phone();
		Activity main = App.localLogin();
		QuickConfigResultActivity result = quickConfig(main, "home-2026");
		// Shortened at once so the quick config ends through the timeout dialog and the direct
		// link path is taken.
		shortCountdown(result);
		App.idle(2000);
		QuickConfigResultActivity link = joinHotspot(wifi, toDirectLink(result));
		pass(5000);
		assertEquals(1, countIcons(link));
		assertEquals(FunSDK.TS("Wifi_Search_Device_Connected"),
				((TextView) link.findViewById(R.id.tv_description)).getText().toString());
		link.onDestroy(); // ends its countdown, which would run on into later tests
	}

	@Test
	public void thePagesWifiListenerEndsWithTheScreen() throws Exception {
		phone();
		Activity main = App.localLogin();
		main.findViewById(R.id.add_dev_btn).performClick();
		App.idle(500);
		main.findViewById(R.id.ip_btn).performClick();
		App.idle(500);
		// The receiver is registered once the quick config page is shown.
		assertTrue(listening());
		// The system tells the receiver the Wi-Fi state it finds at once: on.
		main.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		App.idle(100);
		// Called by reflection because onDestroy is protected; it must unregister the receiver.
		ReflectionHelpers.callInstanceMethod(main, "onDestroy");
		assertFalse(listening());
	}

	/** Whether the quick config page's Wi-Fi state receiver is registered. */
	static boolean listening() {
		// Looks for the receiver by class among all receivers of the application.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.broadcastReceiver instanceof QuickConfigFragment.NetworkConnectChangedReceiver) {
				return true;
			}
		}
		return false;
	}

	/** The devices found so far: the icons the result screen placed around its countdown. */
	static int countIcons(Activity result) {
		ViewGroup content = (ViewGroup) result.findViewById(R.id.content);
		int n = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			// Exact class match, so subclasses of ImageView in the content are not counted.
			if (content.getChildAt(i).getClass() == android.widget.ImageView.class) {
				n++;
			}
		}
		return n;
	}

	/** The quick config timed out without a device: its dialog leads to the direct link list. */
	static Activity toDirectLink(Activity result) throws Exception {
		// The cast fails if the latest dialog is not the timeout's SweetAlertDialog.
		SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		App.tap(dialog.getWindow().getDecorView(), FunSDK.TS("OK"));
		Activity direct = StartApp.next(result, 2000);
		assertTrue(direct instanceof DirectLinkActivity);
		return direct;
	}

	/** Taps the device's hotspot in the list; the phone joins it and the result screen opens. */
	static QuickConfigResultActivity joinHotspot(WifiManager wifi, Activity direct) throws Exception {
		android.widget.ListView list = (android.widget.ListView) direct.findViewById(R.id.lv_pderect_link_list);
		// Position 1 must be the hotspot's row; the click does not switch the phone's network, so
		// on() does that next.
		list.performItemClick(list, 1, 0);
		on(wifi, "IPC_77aa0011", "00:12:31:77:aa:12");
		// Time for the app to see the new connection and open the result screen.
		pass(3000);
		return (QuickConfigResultActivity) StartApp.next(direct, 1000);
	}

}
