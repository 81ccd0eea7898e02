/*
 * Checks the camera's settings menu. Every row, clicked in order, must start its matching screen.
 * The About screen shows the device's serial and channel count. The wireless sensor screen
 * switches on its first sensor and push messages, saves them to Consumer.ConsSensorAlarm, and
 * reads them back when reopened.
 */
package com.mobile.myeye.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.activity.NetWorkConfigActivity;
import com.mobile.myeye.activity.RemotePlayActivity;
import com.mobile.myeye.activity.SmartAnalyzeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevSettingActivityTest {
	private static final String CAMERA = "a1b2c3d4e5f60711";

	@Test
	public void eachRowOfTheMenuOpensItsScreen() throws Exception {
		Activity menu = App.settings(CAMERA, "", 0);
		ListView list = (ListView) menu.findViewById(R.id.DevSet_List);
		// Expected screens in row order; the two lists are compared whole, so the menu must have
		// exactly these twelve rows in this order.
		List<Class<?>> screens = Arrays.<Class<?>>asList(DevEncodeSettingActivity.class, DevVideoSettingActivity.class,
				DevAlarmSettingActivity.class, DevImageSettingActivity.class, SmartAnalyzeActivity.class,
				NetWorkConfigActivity.class, DevMemorySettingActivity.class, WirelessModulesActivity.class,
				DevModifyPwd.class, RemotePlayActivity.class, DevDownloadActivity.class, DevAboutActivity.class);
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// A null view is enough for the click; each started intent is taken off the menu's
			// queue at once, so the next read returns the next row's screen.
			list.performItemClick(null, i, i);
			opened.add(shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		List<String> expected = new ArrayList<String>();
		for (Class<?> c : screens) {
			expected.add(c.getName());
		}
		assertEquals(expected, opened);
	}

	@Test
	public void aboutShowsTheDevicesInformation() throws Exception {
		Activity about = App.open(App.settings(CAMERA, "", 0), "About_XMEye");
		String info = ((TextView) about.findViewById(R.id.tv_dev_about_info)).getText().toString();
		// The whole text is the failure message, so a failing check shows what was displayed.
		assertTrue(info, info.contains("SerialNo: " + CAMERA));
		assertTrue(info, info.contains("VideoInChannel: 1"));
	}

	@Test
	public void wirelessSensorsAreSwitchedOnAndSaved() throws Exception {
		Activity menu = App.settings(CAMERA, "", 0);
		Activity sensors = App.open(menu, "Peripherals_Management");
		// The alarm section is visible for this camera, and its first sensor starts switched off.
		assertEquals(View.VISIBLE, sensors.findViewById(R.id.ll_wireless_module_alarm_layout).getVisibility());
		assertFalse(sensors.findViewById(R.id.wireless_module_st_0_bEnable).isSelected());
		sensors.findViewById(R.id.wireless_module_st_0_bEnable).performClick();
		sensors.findViewById(R.id.wireless_module_pushmsg_bEnable).performClick();
		App.save(sensors);
		assertTrue(sensors.isFinishing());
		JSONObject held = (JSONObject) App.held(CAMERA, "Consumer.ConsSensorAlarm");
		// The sensor toggle is saved as Enable and the push toggle as EventHandler.MessageEnable.
		assertTrue(held.getBooleanValue("Enable"));
		assertTrue(held.getJSONObject("EventHandler").getBooleanValue("MessageEnable"));

		sensors = App.open(menu, "Peripherals_Management");
		assertTrue(sensors.findViewById(R.id.wireless_module_st_0_bEnable).isSelected());
		assertTrue(sensors.findViewById(R.id.wireless_module_pushmsg_bEnable).isSelected());
	}
}
