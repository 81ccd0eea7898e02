package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.mobile.goodeye.R;
import com.mobile.myeye.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {
	@Test
	public void theLiveViewOffersAlarmOutputAndFlip() throws Exception {
		Activity main = App.localLogin();
		App.addDevice(main, "Front", "a1b2c3d4e5f60711", "admin", "");
		Activity live = App.watch(main, 0, 0);
		assertTrue(live.findViewById(R.id.alarmoutswitch).isShown());

		live.findViewById(R.id.full_wnd_btn).performClick();
		App.idle(1000);
		// The floating tools show on a tap; the flip button among them once the camera's image config is read.
		assertEquals(View.VISIBLE, live.findViewById(R.id.fl_reversal).getVisibility());
	}
}
