package com.mobile.myeye.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevEncodeSettingActivityTest {
	private static final String RECORDER = "5e6f708192a3b4c5";

	@After
	public void shippedNetwork() {
		App.network(null);
	}

	@Test
	public void aChannelsListsFitItsPowerAndItAloneIsSaved() throws Exception {
		// Channel 2 encodes 21,000,000 pixels a second: 1080P at 9 fps beside the smallest sub stream.
		App.network(RECORDER, "{\"EncodeCapability\": {\"MaxEncodePower\": 217497600, \"MaxBitrate\": 8192,"
				+ " \"MaxEncodePowerPerChannel\": [\"0x033DB000\", \"0x033DB000\", \"0x01406F40\", \"0x033DB000\"],"
				+ " \"ImageSizePerChannel\": [\"0x00004809\", \"0x00004809\", \"0x00004809\", \"0x00004809\"],"
				+ " \"ExImageSizePerChannel\": [\"0x00000018\", \"0x00000018\", \"0x00000018\", \"0x00000018\"],"
				+ " \"EncodeInfo\": [{\"ResolutionMask\": \"0x00004809\"}], \"CombEncodeInfo\": [{\"ResolutionMask\": \"0x00000018\"}]}}");
		Activity menu = App.settings(RECORDER, "1234", 2);
		Activity encode = App.open(menu, "Configure_Encoding");
		Spinner frame = touch(encode, R.id.sp_main_frame);
		assertEquals(9, frame.getCount());
		frame.setSelection(8);
		App.idle(100);
		// D1, CIF, 720P and 1080P all fit at 9 fps.
		assertEquals(4, touch(encode, R.id.sp_main_resolution).getCount());
		encode.findViewById(R.id.ck_h264).performClick();
		App.save(encode);
		assertTrue(encode.isFinishing());

		JSONArray streams = (JSONArray) App.held(RECORDER, "Simplify.Encode");
		JSONArray smart = (JSONArray) App.held(RECORDER, "AVEnc.SmartH264");
		for (int chn = 0; chn < 4; chn++) {
			assertEquals(chn == 2 ? 9 : 25, streams.getJSONObject(chn).getJSONObject("MainFormat").getJSONObject("Video").getIntValue("FPS"));
			assertEquals(chn == 2, smart.getJSONObject(chn).getBooleanValue("SmartH264"));
		}

		encode = App.open(menu, "Configure_Encoding");
		assertEquals("9", ((Spinner) encode.findViewById(R.id.sp_main_frame)).getSelectedItem().toString());
		assertTrue(encode.findViewById(R.id.ck_h264).isSelected());
	}

	private static Spinner touch(Activity screen, int id) {
		Spinner spinner = (Spinner) screen.findViewById(id);
		spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		return spinner;
	}
}
