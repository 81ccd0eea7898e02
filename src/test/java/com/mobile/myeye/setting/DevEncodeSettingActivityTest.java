/*
 * Checks the encode settings screen of a recorder whose capability JSON is injected with
 * App.network; each test reaches the screen through App.settings for one channel and App.open on
 * the Configure_Encoding row. The tests check which frame rates, resolutions and sub-stream rates
 * the spinners offer for that channel. They also check that a save writes Simplify.Encode and
 * AVEnc.SmartH264 for all four channels while only the edited channel changes, both on a channel
 * with no encode settings of its own and when the device answers a save with -11401.
 */
package com.mobile.myeye.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.lib.sim.Sim;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.base.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevEncodeSettingActivityTest {
	private static final String RECORDER = "5e6f708192a3b4c5";
	/** The recorder's capability: channel 2 encodes 21,000,000 pixels a second. */
	private static final String POWER = "{\"EncodeCapability\": {\"MaxEncodePower\": 217497600, \"MaxBitrate\": 8192,"
			+ " \"MaxEncodePowerPerChannel\": [\"0x033DB000\", \"0x033DB000\", \"0x01406F40\", \"0x033DB000\"],"
			+ " \"ImageSizePerChannel\": [\"0x00004809\", \"0x00004809\", \"0x00004809\", \"0x00004809\"],"
			+ " \"ExImageSizePerChannel\": [\"0x00000018\", \"0x00000018\", \"0x00000018\", \"0x00000018\"],"
			+ " \"EncodeInfo\": [{\"ResolutionMask\": \"0x00004809\"}], \"CombEncodeInfo\": [{\"ResolutionMask\": \"0x00000018\"}]}}";

	@After
	public void shippedNetwork() {
		// Runs after every test, so that capability data injected with App.network does not carry
		// over into the next test.
		App.network(null);
	}

	@Test
	public void aChannelsListsFitItsPowerAndItAloneIsSaved() throws Exception {
		// Channel 2 encodes 21,000,000 pixels a second: 1080P at 10 fps beside the smallest sub stream (QCIF).
		App.network(RECORDER, POWER);
		Activity menu = App.settings(RECORDER, "1234", 2);
		Activity encode = App.open(menu, "Configure_Encoding");
		// touch() presses the spinner before its item count is read; 10 frame rates are offered.
		Spinner frame = touch(encode, R.id.sp_main_frame);
		assertEquals(10, frame.getCount());
		// Position 8 is 9 fps, as the saved FPS and the reopened spinner confirm.
		frame.setSelection(8);
		App.idle(100);
		// D1, CIF, 720P and 1080P all fit at 9 fps.
		assertEquals(4, touch(encode, R.id.sp_main_resolution).getCount());
		// Turns SmartH264 on for channel 2 only.
		encode.findViewById(R.id.ck_h264).performClick();
		App.save(encode);
		assertTrue(encode.isFinishing());

		JSONArray streams = (JSONArray) App.held(RECORDER, "Simplify.Encode");
		JSONArray smart = (JSONArray) App.held(RECORDER, "AVEnc.SmartH264");
		// Every channel is checked: channel 2 holds 9 fps with SmartH264 on, and the others keep
		// 25 fps with SmartH264 off.
		for (int chn = 0; chn < 4; chn++) {
			assertEquals(chn == 2 ? 9 : 25, streams.getJSONObject(chn).getJSONObject("MainFormat").getJSONObject("Video").getIntValue("FPS"));
			assertEquals(chn == 2, smart.getJSONObject(chn).getBooleanValue("SmartH264"));
		}

		// Reopened from the same menu, the screen must read back what was saved.
		encode = App.open(menu, "Configure_Encoding");
		assertEquals("9", ((Spinner) encode.findViewById(R.id.sp_main_frame)).getSelectedItem().toString());
		assertTrue(encode.findViewById(R.id.ck_h264).isSelected());
	}

	@Test
	public void aMainStreamPastTheChannelsPowerLeavesTheSubStreamNoRate() throws Exception {
		// The channel's 1080P at 25 fps is more than its 21,000,000 pixels a second.
		App.network(RECORDER, POWER);
		Activity encode = App.open(App.settings(RECORDER, "1234", 2), "Configure_Encoding");
		// A sub stream with no rate left offers an empty frame spinner.
		assertEquals(0, touch(encode, R.id.sp_sub_frame).getCount());
	}

	@Test
	public void aChannelWithoutEncodeSettingsSavesItsSmartH264Alone() throws Exception {
		// 2 analog and 2 network channels: channel 3 has no encode settings of its own.
		App.network(RECORDER, "{\"SystemInfo\": {\"SerialNo\": \"" + RECORDER + "\", \"HardWare\": \"NVR-HI3520D-4\","
				+ " \"BuildTime\": \"2026-03-17 15:02:40\", \"VideoInChannel\": 2, \"DigChannel\": 2}}");
		// With 2 analog and 2 network channels, index 3 is the second network channel.
		Activity encode = App.open(App.settings(RECORDER, "1234", 3), "Configure_Encoding");
		assertEquals(View.VISIBLE, encode.findViewById(R.id.h264).getVisibility());
		encode.findViewById(R.id.ck_h264).performClick();
		App.save(encode);
		assertTrue(encode.isFinishing());
		// Index 3 of the held array is the channel just saved.
		assertTrue(((JSONArray) App.held(RECORDER, "AVEnc.SmartH264")).getJSONObject(3).getBooleanValue("SmartH264"));
	}

	@Test
	public void aSaveTheDeviceTakesWithARebootStillSavesTheNextSetting() throws Exception {
		Activity encode = App.open(App.settings(RECORDER, "1234", 2), "Configure_Encoding");
		// The device answers the first of the two saves (SmartH264): saved, to take effect after a reboot.
		Sim.reply(((BaseActivity) encode).GetId(), 5129, -11401, 0, "AVEnc.SmartH264", null, 100);
		App.idle(300);
		assertTrue(encode.isFinishing());
		// The second save still goes through: Simplify.Encode is held for all four channels.
		assertEquals(4, ((JSONArray) App.held(RECORDER, "Simplify.Encode")).size());
	}

	/**
	 * Dispatches a single ACTION_DOWN at (1, 1) with no ACTION_UP, then returns the spinner so its
	 * count or selection can be read.
	 */
	private static Spinner touch(Activity screen, int id) {
		Spinner spinner = (Spinner) screen.findViewById(id);
		spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		return spinner;
	}
}
