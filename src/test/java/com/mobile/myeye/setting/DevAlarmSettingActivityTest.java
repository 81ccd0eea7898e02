/*
 * Opens a device's alarm settings from the menu App.settings builds, changes switches and the
 * motion level, saves, and checks the configuration App.held reports. The recorder test works on
 * channel 2 of four and expects every other channel unchanged, then reopens the screen to read the
 * values back. The camera test makes the blind detection reply a plain string. That section is
 * then hidden and never written, while a loss detection change still saves.
 */
package com.mobile.myeye.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevAlarmSettingActivityTest {
	private static final String RECORDER = "5e6f708192a3b4c5";
	private static final String CAMERA = "a1b2c3d4e5f60711";

	@After
	public void shippedNetwork() {
		// Runs after every test so replies set with App.network are not left for later tests.
		App.network(null);
	}

	@Test
	public void alarmsOfARecordersChannelAreChangedAndReadBack() throws Exception {
		Activity menu = App.settings(RECORDER, "1234", 2);
		Activity alarm = App.open(menu, "Configure_Alarm");
		// Before any change, channel 2 has motion recording on and the level spinner at position
		// 1.
		assertTrue(alarm.findViewById(R.id.motion_record_bEnable).isSelected());
		assertEquals(1, ((Spinner) alarm.findViewById(R.id.motion_alarm_grade)).getSelectedItemPosition());
		alarm.findViewById(R.id.motion_record_bEnable).performClick();
		((Spinner) alarm.findViewById(R.id.motion_alarm_grade)).setSelection(0);
		alarm.findViewById(R.id.blind_st_0_bEnable).performClick();
		alarm.findViewById(R.id.blind_image_bEnable).performClick();
		App.save(alarm);
		assertTrue(alarm.isFinishing());

		// Only channel 2 changed.
		JSONArray motion = (JSONArray) App.held(RECORDER, "Detect.MotionDetect");
		JSONArray blind = (JSONArray) App.held(RECORDER, "Detect.BlindDetect");
		for (int chn = 0; chn < 4; chn++) {
			JSONObject m = motion.getJSONObject(chn), b = blind.getJSONObject(chn);
			// Channel 2, set to spinner position 0, holds Level 6, while the untouched channels
			// keep Level 3.
			assertEquals(chn == 2 ? 6 : 3, m.getIntValue("Level"));
			assertEquals(chn != 2, m.getJSONObject("EventHandler").getBooleanValue("RecordEnable"));
			assertEquals(chn == 2, b.getBooleanValue("Enable"));
			assertEquals(chn == 2, b.getJSONObject("EventHandler").getBooleanValue("SnapEnable"));
		}
		// With recording switched off, channel 2's RecordMask is expected as the string
		// "0x00000000".
		assertEquals("0x00000000", motion.getJSONObject(2).getJSONObject("EventHandler").getString("RecordMask"));

		alarm = App.open(menu, "Configure_Alarm");
		assertFalse(alarm.findViewById(R.id.motion_record_bEnable).isSelected());
		// Reopening reads the saved values back: recording off, spinner at 0 and blind detection
		// on.
		assertEquals(0, ((Spinner) alarm.findViewById(R.id.motion_alarm_grade)).getSelectedItemPosition());
		assertTrue(alarm.findViewById(R.id.blind_st_0_bEnable).isSelected());
	}

	@Test
	public void aSectionThatFailsIsHiddenAndLeftOutOfTheSave() throws Exception {
		// The camera answers its blind detection with a value the screen can't read.
		App.network(CAMERA, "{\"Detect.BlindDetect\": \"0x00000000\"}");
		Activity alarm = App.open(App.settings(CAMERA, "", 0), "Configure_Alarm");
		assertEquals(View.GONE, alarm.findViewById(R.id.ll_blind_record_layout).getVisibility());
		assertEquals(View.VISIBLE, alarm.findViewById(R.id.ll_dev_alarm_main).getVisibility());
		alarm.findViewById(R.id.loss_st_0_bEnable).performClick();
		App.save(alarm);
		assertTrue(alarm.isFinishing());
		// One tap turned loss detection off on channel 0, and the save wrote it.
		assertFalse(((JSONArray) App.held(CAMERA, "Detect.LossDetect")).getJSONObject(0).getBooleanValue("Enable"));
		// The unreadable blind section was left out of the save altogether.
		assertNull(App.held(CAMERA, "Detect.BlindDetect"));
	}
}
