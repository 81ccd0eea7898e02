/*
 * Tests a device's network settings page, reached from the live view through the settings row
 * whose text contains the translated "network_set". The tests check the values read from the
 * simulated camera and the DHCP switch enabling and disabling the IP field. They also check that
 * malformed addresses are refused and that a new address is saved to the device and its data file.
 * Two further cases are a DNS answer in an unusable form and a device that went offline.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sim.Devices;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.StartApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The network settings of a device: live view, its settings, "network_set". */
@RunWith(RobolectricTestRunner.class)
public class NetWorkConfigActivityTest {
	static final String FRONT = "a1b2c3d4e5f60711";

	/** Opens the network settings of the camera, unplugged (offline) after its live view when asked. */
	static Activity networkSettings(boolean unplugged) throws Exception {
		Activity main = App.localLogin();
		App.addDevice(main, "Front", FRONT, "admin", "");
		Activity live = App.watch(main, 0, 0);
		live.findViewById(R.id.btn_menu).performClick();
		Activity settings = StartApp.next(live, 3000);
		App.idle(500);
		// Going offline only after the device settings screen is open leaves the reads of the
		// network page as the only ones to fail.
		if (unplugged) {
			Devices.find(FRONT).d.put("online", false);
		}
		ListView items = (ListView) settings.findViewById(R.id.DevSet_List);
		// Every matching row is clicked, and the caller waits for the activity that starts.
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (String.valueOf(items.getAdapter().getItem(i)).contains(FunSDK.TS("network_set"))) {
				items.performItemClick(items, i, 0);
			}
		}
		return StartApp.next(settings, 3000);
	}

	static EditText field(Activity a, int id) {
		return (EditText) a.findViewById(id);
	}

	@Test
	public void theSettingsAreReadDhcpSwitchedABadIpRefusedAndANewIpSaved() throws Exception {
		Activity net = networkSettings(false);
		App.idle(1000);
		assertEquals("192.168.1.108", field(net, R.id.ip_address).getText().toString());
		assertEquals("255.255.255.0", field(net, R.id.sub_network_mask).getText().toString());
		assertEquals("192.168.1.1", field(net, R.id.gate_way).getText().toString());
		assertEquals("192.168.1.1", field(net, R.id.network_dns).getText().toString());
		assertEquals("00:12:31:a4:5b:07", ((TextView) net.findViewById(R.id.mac)).getText().toString());
		assertTrue(field(net, R.id.ip_address).isEnabled());

		net.findViewById(R.id.open_close_auto_config).performClick();
		App.idle(500);
		// The first click disables the IP field and the second enables it again.
		assertFalse(field(net, R.id.ip_address).isEnabled());
		net.findViewById(R.id.open_close_auto_config).performClick();
		App.idle(500);
		assertTrue(field(net, R.id.ip_address).isEnabled());

		// An octet over 255 and an over-long address must both be refused with the format toast,
		// leaving the page open.
		field(net, R.id.ip_address).setText("192.168.1.300");
		net.findViewById(R.id.ok_btn).performClick();
		App.idle(300);
		assertEquals(FunSDK.TS("format_recorrect"), ShadowToast.getTextOfLatestToast());
		field(net, R.id.ip_address).setText("192.168.1.10000000000");
		net.findViewById(R.id.ok_btn).performClick();
		assertEquals(FunSDK.TS("format_recorrect"), ShadowToast.getTextOfLatestToast());
		assertFalse(net.isFinishing());

		field(net, R.id.ip_address).setText("192.168.1.109");
		net.findViewById(R.id.ok_btn).performClick();
		App.idle(1000);
		// A valid address finishes the page. The device must then hold the new IP, and its saved
		// data must contain "Enable":false, the switch state in which the IP field is editable.
		assertTrue(net.isFinishing());
		assertEquals("192.168.1.109", Devices.find(FRONT).ip());
		String kept = new String(Files.readAllBytes(new File(net.getFilesDir(), "funsdk_devices.json").toPath()), "UTF-8");
		assertTrue(kept, kept.contains("\"Enable\":false"));
	}

	@Test
	public void aDnsSettingThatDoesNotParseIsNotSaved() throws Exception {
		// Makes FRONT answer "NetWork.NetDNS" with the number 5. The finally block restores the
		// default network even when an assertion fails.
		App.network(FRONT, "{\"NetWork.NetDNS\":5}");
		try {
			Activity net = networkSettings(false);
			App.idle(1000);
			field(net, R.id.network_dns).setText("192.168.1.1");
			field(net, R.id.network_dns_spare).setText("8.8.8.8");
			net.findViewById(R.id.ok_btn).performClick();
			App.idle(300);
			assertEquals(FunSDK.TS("Not_config"), ShadowToast.getTextOfLatestToast());
			assertFalse(net.isFinishing());
		} finally {
			App.network(null);
		}
	}

	@Test
	public void aDeviceThatWentOfflineShowsAnErrorAndNothingIsRead() throws Exception {
		Activity net = networkSettings(true);
		App.idle(1000);
		// The timeout error must appear in the latest dialog's window, and the IP field must stay
		// empty because nothing was read.
		assertTrue(App.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), FunSDK.TS("EE_DVR_SDK_TIMEOUT")));
		assertEquals("", field(net, R.id.ip_address).getText().toString());
	}
}
