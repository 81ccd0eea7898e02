package com.mobile.myeye.view.atv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.StartApp;
import com.ui.controls.drawgeometry.model.GeometryPoints;
import com.ui.controls.drawgeometry.view.DrawGeometry;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertSetActivityTest {
	private static final String CAMERA = "a1b2c3d4e5f60711";

	@Test
	public void theAlertLineIsDrawnTwoWayAndHandedBack() throws Exception {
		Activity smart = smartAnalysis();
		Activity line = edit(smart, R.id.alert_line, 1);
		int[] moved = dragAndSave(line);

		JSONObject wire = pea().getJSONObject("TripWireRule").getJSONArray("TripWire").getJSONObject(0);
		assertEquals(1, wire.getIntValue("IsDoubleDir"));
		JSONObject ends = wire.getJSONObject("Line");
		assertTrue(ends.toJSONString(), holds(new JSONArray().fluentAdd(ends.get("StartPt")).fluentAdd(ends.get("EndPt")), moved));
		handBack(smart, line);
		assertTrue(((CheckBox) smart.findViewById(R.id.alert_line)).isChecked());
		assertFalse(((CheckBox) smart.findViewById(R.id.alert_area)).isChecked());
	}

	@Test
	public void theAreaAndTheObjectRegionAreDrawnAndHandedBack() throws Exception {
		Activity smart = smartAnalysis();
		// A rectangle that alarms on leaving.
		Activity area = edit(smart, R.id.alert_area, 1);
		area.findViewById(R.id.alert_set_direction).performClick();
		area.findViewById(R.id.quit_alert_area).performClick();
		int[] moved = dragAndSave(area);
		JSONObject limit = pea().getJSONObject("PerimeterRule").getJSONObject("LimitPara");
		assertEquals(2, limit.getIntValue("DirectionLimit"));
		assertEquals(4, limit.getJSONObject("Boundary").getIntValue("PointNum"));
		assertTrue(limit.toJSONString(), holds(limit.getJSONObject("Boundary").getJSONArray("Points"), moved));
		assertEquals(1, pea().getIntValue("PerimeterEnable"));
		assertEquals(0, pea().getIntValue("TripWireEnable"));
		handBack(smart, area);
		assertTrue(((CheckBox) smart.findViewById(R.id.alert_area)).isChecked());

		// A stolen-goods region.
		smart.findViewById(R.id.checkbox_goods_tend).performClick();
		App.idle(100);
		Activity stolen = edit(smart, R.id.stolen_goods, 0);
		moved = dragAndSave(stolen);
		JSONObject osc = rule().getJSONObject("OSC");
		JSONObject region = osc.getJSONObject("StolenRule").getJSONArray("SpclRgs").getJSONObject(0).getJSONObject("OscRg");
		assertEquals(region.getJSONArray("Points").size(), region.getIntValue("PointNu"));
		assertTrue(region.toJSONString(), holds(region.getJSONArray("Points"), moved));
		assertEquals(0, osc.getIntValue("AbandumEnable"));
		handBack(smart, stolen);
		assertTrue(((CheckBox) smart.findViewById(R.id.stolen_goods)).isChecked());
	}

	private static Activity smartAnalysis() throws Exception {
		Activity smart = App.open(App.settings(CAMERA, "", 0), "Smart_Analyze");
		App.idle(300);
		return smart;
	}

	/** Opens the editor of the box and picks the tool item (direction or shape). */
	private static Activity edit(Activity smart, int box, int item) throws Exception {
		smart.findViewById(box).performClick();
		Activity editor = StartApp.next(smart, 5000);
		App.idle(300);
		((ViewGroup) editor.findViewById(R.id.alert_set_function_items)).getChildAt(item).performClick();
		App.idle(100);
		return editor;
	}

	/** Drags the shape's first vertex 40 px down, saves, and returns where it went in device units. */
	private static int[] dragAndSave(Activity editor) throws Exception {
		DrawGeometry shape = (DrawGeometry) editor.findViewById(R.id.shape_view);
		GeometryPoints from = shape.getVertex().get(0);
		float x = from.x, y = from.y + 40;
		touch(shape, MotionEvent.ACTION_DOWN, from.x, from.y);
		touch(shape, MotionEvent.ACTION_MOVE, x, y);
		touch(shape, MotionEvent.ACTION_MOVE, x, y);
		touch(shape, MotionEvent.ACTION_UP, x, y);
		int[] moved = { (int) (x / shape.getWidth() * 8192), (int) (y / shape.getHeight() * 8192) };
		editor.findViewById(R.id.alert_set_save).performClick();
		App.idle(200);
		assertTrue(editor.isFinishing());
		return moved;
	}

	private static void touch(DrawGeometry shape, int action, float x, float y) {
		shape.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Whether the points are written with the device's keys, X and Y, and one is at p. */
	private static boolean holds(JSONArray points, int[] p) {
		boolean found = false;
		for (int i = 0; i < points.size(); i++) {
			JSONObject point = points.getJSONObject(i);
			if (!point.keySet().equals(new HashSet<String>(Arrays.asList("X", "Y")))) {
				return false;
			}
			found |= point.getIntValue("X") == p[0] && point.getIntValue("Y") == p[1];
		}
		return found;
	}

	private static JSONObject rule() throws Exception {
		return ((JSONArray) App.held(CAMERA, "Detect.Analyze")).getJSONObject(0).getJSONObject("RuleConfig");
	}

	private static JSONObject pea() throws Exception {
		return rule().getJSONObject("PEA");
	}

	/** The editor's result reaches smart analysis as it does when the editor closes. */
	private static void handBack(Activity smart, Activity editor) {
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		Intent request = editor.getIntent();
		shadowOf(smart).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
	}
}
