/*
 * Robolectric tests of a channel's smart analysis page, opened from the device settings menu. The
 * tests tick checkboxes and then do one of three things: read the rule the simulated device holds
 * with App.held, reopen the page to see the saved state, or feed broken data to see how the page
 * copes. RULE formats one channel's Detect.Analyze entry; its two %d fill ModuleType and the AVD
 * ClarityEnable flag. One test checks that a closed page is removed from Sim's users map.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sim.Devices;
import com.lib.sim.Sim;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.ui.controls.dialog.LoadingDialog;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SmartAnalyzeActivityTest {
	private static final String CAMERA = "a1b2c3d4e5f60711";
	private static final String RECORDER = "5e6f708192a3b4c5";
	/** A channel's smart analysis rule: module type, then the video diagnosis enables. */
	private static final String RULE = "{\"Enable\":false,\"ModuleType\":%d,\"RuleConfig\":{"
			+ "\"PEA\":{\"ShowTrack\":1,\"ShowTrace\":0,\"ShowRule\":1,\"TripWireEnable\":1,\"PerimeterEnable\":0,"
			+ "\"TripWireRule\":{\"TripWire\":[{\"IsDoubleDir\":0,\"Line\":{\"StartPt\":{\"X\":1024,\"Y\":4096},\"EndPt\":{\"X\":7168,\"Y\":4096}}}]},"
			+ "\"PerimeterRule\":{\"LimitPara\":{\"DirectionLimit\":0,\"Boundary\":{\"PointNum\":0,\"Points\":[]}}}},"
			+ "\"OSC\":{\"ShowTrack\":1,\"ShowTrace\":0,\"ShowRule\":1,\"StolenEnable\":1,\"AbandumEnable\":0,"
			+ "\"StolenRule\":{\"SpclRgs\":[]},\"AbandumRule\":{\"SpclRgs\":[]}},"
			+ "\"AVD\":{\"ChangeEnable\":0,\"ClarityEnable\":%d,\"NoSignalEnable\":1}}}";

	@After
	public void shippedNetwork() {
		App.network(null);
	}

	private static Activity open(Activity menu) throws Exception {
		Activity smart = App.open(menu, "Smart_Analyze");
		// Gives the page's loading work 300 ms before callers read its boxes.
		App.idle(300);
		return smart;
	}

	private static boolean checked(Activity smart, int id) {
		return ((CheckBox) smart.findViewById(id)).isChecked();
	}

	@Test
	public void theModuleAlarmAndTraceAreSavedAndReadBack() throws Exception {
		Activity menu = App.settings(CAMERA, "", 0);
		Activity smart = open(menu);
		// On the shipped camera, the boundary module starts ticked and the alarm starts off.
		assertTrue(checked(smart, R.id.checkbox_alert_boundary));
		assertFalse(checked(smart, R.id.smart_analyze_alarm));
		smart.findViewById(R.id.smart_analyze_alarm).performClick();
		App.idle(100);
		// Choosing goods_tend changes the module: the held rule then has ModuleType 1, and
		// boundary is unticked on reopen.
		smart.findViewById(R.id.checkbox_goods_tend).performClick();
		App.idle(100);
		smart.findViewById(R.id.smart_analyze_show_trace).performClick();
		App.idle(100);
		// Channel 0's entry of the device's Detect.Analyze array, as saved by the clicks above.
		JSONObject rule = ((JSONArray) App.held(CAMERA, "Detect.Analyze")).getJSONObject(0);
		assertTrue(rule.getBooleanValue("Enable"));
		assertEquals(1, rule.getIntValue("ModuleType"));
		assertEquals(1, rule.getJSONObject("RuleConfig").getJSONObject("OSC").getIntValue("ShowTrace"));

		// Closing the page and opening it again from the same menu makes the new page load the
		// rule from the device.
		smart.findViewById(R.id.user_smart_back).performClick();
		smart = open(menu);
		assertTrue(checked(smart, R.id.checkbox_goods_tend));
		assertFalse(checked(smart, R.id.checkbox_alert_boundary));
		assertTrue(checked(smart, R.id.smart_analyze_alarm));
		assertTrue(checked(smart, R.id.smart_analyze_show_trace));
	}

	@Test
	public void aRecordersChannelShowsAndSavesItsOwnRule() throws Exception {
		// other is module 0 with clarity off. own is module 2 with clarity on, plus an extra
		// Sensitivity key: substring(1) drops RULE's opening brace so the rest follows
		// {"Sensitivity":3, and stays valid JSON.
		String other = String.format(RULE, 0, 0), own = "{\"Sensitivity\":3," + String.format(RULE, 2, 1).substring(1);
		// Four entries, one per channel, and only index 2 differs, so a page reading another index
		// would show module 0 with clarity off.
		App.network(RECORDER, "{\"Detect.Analyze\":[" + other + "," + other + "," + own + "," + other + "]}");
		Activity smart = open(App.settings(RECORDER, "1234", 2));
		assertTrue(checked(smart, R.id.checkbox_video_judge));
		assertTrue(checked(smart, R.id.smart_analyze_sharpness_detection));
		assertTrue(checked(smart, R.id.smart_analyze_signal_loss_detection));
		// Clicking signal loss turns it off; the dialog fragment tagged mDialogFragment then shows
		// the success message.
		smart.findViewById(R.id.smart_analyze_signal_loss_detection).performClick();
		App.idle(100);
		assertEquals(FunSDK.TS("signal_loss_detection_set_success"), ((TextView) ((ViewGroup) ((FragmentActivity) smart)
				.getSupportFragmentManager().findFragmentByTag("mDialogFragment").getView()).getChildAt(0)).getText().toString());
		smart.findViewById(R.id.smart_analyze_scene_change).performClick();
		App.idle(100);

		JSONArray rules = (JSONArray) App.held(RECORDER, "Detect.Analyze");
		// After the clicks, the AVD flags read signal loss 0 and scene change 1, while clarity
		// stays at 1 as loaded.
		JSONObject avd = rules.getJSONObject(2).getJSONObject("RuleConfig").getJSONObject("AVD");
		assertEquals(2, rules.getJSONObject(2).getIntValue("ModuleType"));
		assertEquals(0, avd.getIntValue("NoSignalEnable"));
		assertEquals(1, avd.getIntValue("ChangeEnable"));
		assertEquals(1, avd.getIntValue("ClarityEnable"));
		assertEquals(3, rules.getJSONObject(2).getIntValue("Sensitivity")); // a key the app doesn't map stays
		// Channel 0's entry is left exactly as sent.
		assertEquals(JSONObject.parseObject(other), rules.getJSONObject(0));
	}

	@Test
	public void aRuleThatDoesNotParseLeavesTheBoxesAsTheyWere() throws Exception {
		// The only entry is a number, not an object, so no rule can be read from it.
		App.network(CAMERA, "{\"Detect.Analyze\":[5]}");
		Activity smart = open(App.settings(CAMERA, "", 0));
		smart.findViewById(R.id.smart_analyze_alarm).performClick();
		smart.findViewById(R.id.checkbox_goods_tend).performClick();
		App.idle(100);
		// Both boxes still read unticked after being clicked.
		assertFalse(checked(smart, R.id.smart_analyze_alarm));
		assertFalse(checked(smart, R.id.checkbox_goods_tend));
	}

	@Test
	public void aClosedScreenNoLongerHearsTheDevice() throws Exception {
		Activity smart = open(App.settings(CAMERA, "", 0));
		smart.findViewById(R.id.user_smart_back).performClick();
		// Calls onDestroy directly, so the test checks its effect without running the whole
		// activity lifecycle.
		ReflectionHelpers.callInstanceMethod(smart, "onDestroy");
		// Reads Sim's private static users map; the closed page must not be among its values.
		Map<Integer, ?> heard = ReflectionHelpers.getStaticField(Sim.class, "users");
		assertFalse(heard.containsValue(smart));
	}

	@Test
	public void anOfflineDeviceTimesOut() throws Exception {
		// A copy of the data file, whose camera goes offline once its settings are open.
		App.network("");
		Activity menu = App.settings(CAMERA, "", 0);
		// Sets the camera's online entry to false after the menu has opened, so only the page's
		// own requests meet the offline camera.
		Devices.find(CAMERA).d.put("online", false);
		Activity smart = open(menu);
		// The loading dialog is gone, and the latest dialog shows the timeout message.
		assertFalse(LoadingDialog.getInstance(smart).isShowing());
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertEquals(FunSDK.TS("EE_DVR_SDK_TIMEOUT"),
				((TextView) error.findViewById(R.id.error_info_tv)).getText().toString());
	}
}
