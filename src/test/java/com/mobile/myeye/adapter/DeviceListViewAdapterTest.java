/*
 * Robolectric tests of a device's menu on the main screen after a local login and one added
 * device. Refresh is checked by forcing the stored device offline and expecting the menu action to
 * set it online again. Copy is checked through the clipboard. Share is checked through the chooser
 * intent that wraps the share intent.
 */
package com.mobile.myeye.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.mobile.myeye.App;
import com.mobile.myeye.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The option menu of a device in the main screen's list: refresh, copy and share. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListViewAdapterTest {
	/**
	 * The device serial added in both tests; the clipboard and the share text must hold exactly
	 * this string.
	 */
	static final String FRONT = "a1b2c3d4e5f60711";

	@Test
	public void refreshingOneDeviceAsksForItsState() throws Exception {
		Activity main = App.localLogin();
		App.addDevice(main, "Front", FRONT, "admin", "");
		// The stored state is forced to offline first, so the assertion can only pass if the
		// refresh action sets it back.
		DataCenter.Instance().GetDevList().get(0).isOnline = false;
		App.menu(main, 0, "Flush_Device");
		assertTrue(DataCenter.Instance().GetDevList().get(0).isOnline);
	}

	@Test
	public void theIdIsCopiedAndShared() throws Exception {
		Activity main = App.localLogin();
		App.addDevice(main, "Front", FRONT, "admin", "");
		App.menu(main, 0, "Copy_Device");
		ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(FRONT, clip.getText().toString());

		App.menu(main, 0, "Share_Device");
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// A chooser carries the real share intent in EXTRA_INTENT, so the serial is read from that
		// inner intent.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(FRONT, share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
