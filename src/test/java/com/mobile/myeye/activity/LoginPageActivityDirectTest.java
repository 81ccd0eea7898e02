/*
 * Tests the direct login, which joins a camera's own Wi-Fi. Each test sets the phone's Wi-Fi state
 * on the shadow of the WifiManager that MyWifiManager holds. It reads the outcome from toasts,
 * started activities, added networks and the password dialogs shown.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.StartApp;
import com.mobile.myeye.utils.MyWifiManager;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** Direct login to a camera's own Wi-Fi (192.168.10.1 in the stand-in's data file). */
@RunWith(RobolectricTestRunner.class)
public class LoginPageActivityDirectTest {
	@After
	public void network() {
		App.network(null);
	}

	/** The phone's Wi-Fi as the app sees it (MyWifiManager keeps the first one it got). */
	private static WifiManager wifi(LoginPageActivity login) {
		// Reads the field from the MyWifiManager object, so the shadow changes below reach the
		// WifiManager the page itself uses.
		return ReflectionHelpers.getField(MyWifiManager.getInstance(login), "mWifiManager");
	}

	private static WifiInfo joined(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setNetworkId(7);
		return info;
	}

	@Test
	public void withoutACameraWifiAroundNoDeviceIsFound() throws Exception {
		LoginPageActivity login = App.login();
		shadowOf(wifi(login)).setConnectionInfo(joined("HomeNet"));
		// No scanned network is a camera's, so the click must end in the no-device toast with no
		// activity started.
		shadowOf(wifi(login)).setScanResults(Arrays.asList(scan("HomeNet", -30), scan("Office", -60)));
		login.findViewById(R.id.direct_login).performClick();
		App.idle(300);
		assertEquals(FunSDK.TS("NO_DEVICE"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void theStrongestCameraWifiIsJoinedAndItsLiveViewOpens() throws Exception {
		LoginPageActivity login = App.login();
		WifiManager wifi = wifi(login);
		shadowOf(wifi).setConnectionInfo(joined("HomeNet"));
		// Of the two IPC_ networks, IPC_1010 at -45 dBm is stronger than IPC_far at -80, so
		// IPC_1010 is the one expected to be added.
		shadowOf(wifi).setScanResults(Arrays.asList(scan("HomeNet", -30), scan("IPC_far", -80), scan("IPC_1010", -45)));
		login.findViewById(R.id.direct_login).performClick();
		// The phone joins the network the app asked for.
		shadowOf(wifi).setConnectionInfo(joined("IPC_1010"));
		assertTrue(StartApp.next(login, 5000) instanceof MonitorActivity);
		WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
		// WifiConfiguration holds the SSID and key in double quotes, so the expected values carry
		// them.
		assertEquals("\"IPC_1010\"", added.SSID);
		assertEquals("\"1234567890\"", added.preSharedKey);
	}

	@Test
	public void aJoinedCameraWithAPasswordAsksForItOnceAndOpensOneLiveView() throws Exception {
		App.network("\"devices\": [{\"sn\": \"beef00c0ffee1010\", \"name\": \"robot_cam_1010\", \"model\": \"IPC-AP-WIFI\","
				+ " \"ip\": \"192.168.10.1\", \"port\": 34567, \"channels\": 1, \"password\": \"cam1234\"}]");
		LoginPageActivity login = App.login();
		// This SSID is given with quotes, as Android reports the SSID of a joined network.
		shadowOf(wifi(login)).setConnectionInfo(joined("\"camera_1010\""));
		login.findViewById(R.id.direct_login).performClick();
		App.idle(500);
		// The device in the list has a password, so the click must show exactly one password
		// dialog.
		assertEquals(1, passwordDialogs());

		enterPassword("wrong");
		// A wrong password must still leave only one password dialog showing, not a second one
		// stacked on it.
		assertEquals(1, passwordDialogs());

		enterPassword("cam1234");
		assertTrue(StartApp.next(login, 3000) instanceof MonitorActivity);
		// The right password opens one live view, and nothing more starts in the second after it.
		assertNull(StartApp.next(login, 1000));
	}

	private static ScanResult scan(String ssid, int level) {
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		r.level = level;
		return r;
	}

	/**
	 * Counts the SweetAlertDialogs still showing whose private mTitle holds the localized
	 * Invalid_Password text.
	 */
	private static int passwordDialogs() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof SweetAlertDialog && d.isShowing() && FunSDK.TS("Invalid_Password")
					.equals(((TextView) ReflectionHelpers.getField(d, "mTitle")).getText().toString())) {
				n++;
			}
		}
		return n;
	}

	private static void enterPassword(String pwd) throws Exception {
		// Works on the latest dialog, so the password dialog must be on top. It fills mInput,
		// clicks mConfirm, then waits half a second.
		SweetAlertDialog dlg = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ReflectionHelpers.getField(dlg, "mInput")).setText(pwd);
		((TextView) ReflectionHelpers.getField(dlg, "mConfirm")).performClick();
		App.idle(500);
	}
}
