/*
 * Checks the camera's record settings screen: picking the first recording entry and the first
 * record mode, setting the pre-record and file-length sliders, and saving writes Record and
 * ExtRecord, which reopening reads back. A second test makes the device answer the first save with
 * -11401 and checks that the second save still runs. A third injects a SupportExtRecord ability,
 * under which only one recording entry is offered and only ExtRecord is saved.
 */
package com.mobile.myeye.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sim.Sim;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevVideoSettingActivityTest {
	private static final String CAMERA = "a1b2c3d4e5f60711";

	@Test
	public void theSlidersSetPreRecordAndFileLength() throws Exception {
		Activity menu = App.settings(CAMERA, "", 0);
		Activity video = App.open(menu, "Configure_Video");
		((Spinner) video.findViewById(R.id.sp_dev_video_setting_recording)).setSelection(0);
		// Idles after each selection so the screen handles it before the next change.
		App.idle(100);
		((Spinner) video.findViewById(R.id.sp_record_mode)).setSelection(0);
		App.idle(100);
		((SeekBar) video.findViewById(R.id.st_0_iPreRecord)).setProgress(10);
		((SeekBar) video.findViewById(R.id.st_4_iPacketLength)).setProgress(30);
		// The labels follow the sliders at once: the value, then the translated unit.
		assertEquals("10" + FunSDK.TS("Second"), text(video, R.id.st_0_iPreRecord_tv));
		assertEquals("30" + FunSDK.TS("Minite"), text(video, R.id.st_4_iPacketLength_tv));
		App.save(video);
		assertTrue(video.isFinishing());

		JSONObject record = ((JSONArray) App.held(CAMERA, "Record")).getJSONObject(0);
		assertEquals(10, record.getIntValue("PreRecord"));
		assertEquals(30, record.getIntValue("PacketLength"));
		// Selection 0 of both spinners saves RecordMode as ManualRecord in Record and as
		// ClosedRecord in ExtRecord.
		assertEquals("ManualRecord", record.getString("RecordMode"));
		assertEquals("ClosedRecord", ((JSONArray) App.held(CAMERA, "ExtRecord")).getJSONObject(0).getString("RecordMode"));

		video = App.open(menu, "Configure_Video");
		assertEquals("10" + FunSDK.TS("Second"), text(video, R.id.st_0_iPreRecord_tv));
		// The reopened slider is read by progress, and the label by text.
		assertEquals(30, ((SeekBar) video.findViewById(R.id.st_4_iPacketLength)).getProgress());
	}

	@Test
	public void aSaveTheDeviceTakesWithARebootStillSavesTheNextSetting() throws Exception {
		Activity video = App.open(App.settings(CAMERA, "", 0), "Configure_Video");
		// The device answers the first of the two saves (Record): saved, to take effect after a reboot.
		Sim.reply(((BaseActivity) video).GetId(), 5129, -11401, 0, "Record", null, 100);
		App.idle(300);
		// ExtRecord being held shows that the second save was sent after the first was answered
		// with -11401.
		assertTrue(App.held(CAMERA, "ExtRecord") != null);
		assertTrue(video.isFinishing());
	}

	@Test
	public void aCameraThatRecordsItsSubStreamAloneOffersAndSavesThatAlone() throws Exception {
		App.network(CAMERA, "{\"SupportExtRecord\": {\"AbilityPram\": \"1\"}}");
		try {
			Activity video = App.open(App.settings(CAMERA, "", 0), "Configure_Video");
			assertEquals(1, ((Spinner) video.findViewById(R.id.sp_dev_video_setting_recording)).getCount());
			App.save(video);
			assertTrue(video.isFinishing());
			assertTrue(App.held(CAMERA, "ExtRecord") != null);
			// Record is not written at all for this camera.
			assertEquals(null, App.held(CAMERA, "Record"));
		} finally {
			// Resets the network data even when an assert above fails.
			App.network(null);
		}
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
