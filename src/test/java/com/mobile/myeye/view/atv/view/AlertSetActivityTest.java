/*
 * Drives the camera's smart-analysis editors. smartAnalysis() opens the Smart_Analyze screen;
 * edit() taps a box there, waits for the editor and picks a tool item; dragAndSave() moves the
 * shape's first vertex 40 px down and saves. The saved Detect.Analyze config is then read through
 * rule() and pea(), and holds() checks that the moved point is present with only X and Y keys, in
 * 0 to 8192 device units. handBack() passes the editor's result to smart analysis by hand, because
 * Robolectric does not deliver results between activities on its own. Further tests cover pinch
 * scaling, a free area closed by taps and turned by its handle, and the preview pausing with the
 * editor.
 */
package com.mobile.myeye.view.atv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.StartApp;
import com.mobile.myeye.monitor.MonitorPlayer;
import com.ui.controls.drawgeometry.model.GeometryPoints;
import com.ui.controls.drawgeometry.view.DrawGeometry;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlertSetActivityTest {
	private static final String CAMERA = "a1b2c3d4e5f60711";

	@Test
	public void theAlertLineIsDrawnTwoWayAndHandedBack() throws Exception {
		Activity smart = smartAnalysis();
		// Item 1 of the line editor is the two-way direction, saved as IsDoubleDir 1.
		Activity line = edit(smart, R.id.alert_line, 1);
		int[] moved = dragAndSave(line);

		JSONObject wire = pea().getJSONObject("TripWireRule").getJSONArray("TripWire").getJSONObject(0);
		assertEquals(1, wire.getIntValue("IsDoubleDir"));
		JSONObject ends = wire.getJSONObject("Line");
		// StartPt and EndPt are gathered into one array so that holds() can check both points'
		// keys and look for the moved one.
		assertTrue(ends.toJSONString(), holds(new JSONArray().fluentAdd(ends.get("StartPt")).fluentAdd(ends.get("EndPt")), moved));
		handBack(smart, line);
		// After the result, only the line box is checked.
		assertTrue(((CheckBox) smart.findViewById(R.id.alert_line)).isChecked());
		assertFalse(((CheckBox) smart.findViewById(R.id.alert_area)).isChecked());
	}

	@Test
	public void theAreaAndTheObjectRegionAreDrawnAndHandedBack() throws Exception {
		Activity smart = smartAnalysis();
		// A rectangle that alarms on leaving.
		Activity area = edit(smart, R.id.alert_area, 1);
		// Direction, then quit_alert_area, sets alarm-on-leaving, saved as DirectionLimit 2.
		area.findViewById(R.id.alert_set_direction).performClick();
		area.findViewById(R.id.quit_alert_area).performClick();
		int[] moved = dragAndSave(area);
		JSONObject limit = pea().getJSONObject("PerimeterRule").getJSONObject("LimitPara");
		assertEquals(2, limit.getIntValue("DirectionLimit"));
		assertEquals(4, limit.getJSONObject("Boundary").getIntValue("PointNum"));
		assertTrue(limit.toJSONString(), holds(limit.getJSONObject("Boundary").getJSONArray("Points"), moved));
		// Saving the area turns the perimeter rule on and the trip wire off in the same PEA block.
		assertEquals(1, pea().getIntValue("PerimeterEnable"));
		assertEquals(0, pea().getIntValue("TripWireEnable"));
		handBack(smart, area);
		assertTrue(((CheckBox) smart.findViewById(R.id.alert_area)).isChecked());

		// A stolen-goods region.
		smart.findViewById(R.id.checkbox_goods_tend).performClick();
		App.idle(100);
		// Item 0 of this editor is the region shape.
		Activity stolen = edit(smart, R.id.stolen_goods, 0);
		moved = dragAndSave(stolen);
		JSONObject osc = rule().getJSONObject("OSC");
		JSONObject region = osc.getJSONObject("StolenRule").getJSONArray("SpclRgs").getJSONObject(0).getJSONObject("OscRg");
		// PointNu must equal the number of points actually written.
		assertEquals(region.getJSONArray("Points").size(), region.getIntValue("PointNu"));
		assertTrue(region.toJSONString(), holds(region.getJSONArray("Points"), moved));
		// AbandumEnable stays 0 while only the stolen rule is set.
		assertEquals(0, osc.getIntValue("AbandumEnable"));
		handBack(smart, stolen);
		assertTrue(((CheckBox) smart.findViewById(R.id.stolen_goods)).isChecked());
	}

	@Test
	public void aPinchedLineGrowsAboutItsMiddle() throws Exception {
		DrawGeometry shape = (DrawGeometry) edit(smartAnalysis(), R.id.alert_line, 1).findViewById(R.id.shape_view);
		GeometryPoints a = shape.getVertex().get(0), b = shape.getVertex().get(1);
		float mx = (a.x + b.x) / 2, my = (a.y + b.y) / 2, length = (float) Math.hypot(a.x - b.x, a.y - b.y);
		// The fingers go from 20 px apart to 80: the line grows by the root of their scale, sqrt(2).
		touch(shape, MotionEvent.ACTION_DOWN, mx, my);
		// The second finger goes down as pointer index 1, which is shifted into the action with
		// ACTION_POINTER_INDEX_SHIFT.
		pinch(shape, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), mx, my, mx + 20);
		pinch(shape, MotionEvent.ACTION_MOVE, mx, my, mx + 80);
		a = shape.getVertex().get(0);
		b = shape.getVertex().get(1);
		// The middle of the line must stay within half a pixel of where it was.
		assertEquals(mx, (a.x + b.x) / 2, 0.5);
		assertEquals(my, (a.y + b.y) / 2, 0.5);
		assertEquals(length * Math.sqrt(2), Math.hypot(a.x - b.x, a.y - b.y), 0.5);
	}

	@Test
	public void aFreeAreaClosedByItsEighthPointTurnsOnItsHandle() throws Exception {
		// Item 5 of the area editor is the free shape.
		DrawGeometry shape = (DrawGeometry) edit(smartAnalysis(), R.id.alert_area, 5).findViewById(R.id.shape_view);
		float w = shape.getWidth(), h = shape.getHeight();
		// The free shape starts at (w/4, h/4); seven taps round an octagon about (w/2, h/2) close it.
		float[][] taps = { { w / 2, h / 8 }, { 3 * w / 4, h / 4 }, { 7 * w / 8, h / 2 }, { 3 * w / 4, 3 * h / 4 },
				{ w / 2, 7 * h / 8 }, { w / 4, 3 * h / 4 }, { w / 8, h / 2 } };
		for (float[] p : taps) {
			touch(shape, MotionEvent.ACTION_DOWN, p[0], p[1]);
			// Each tap is a down and an up at the same spot.
			touch(shape, MotionEvent.ACTION_UP, p[0], p[1]);
		}
		assertEquals(8, shape.getVertex().size());
		// The handle lies beyond the first point, away from the center, by the icon (36 px) and 30 px.
		double d = Math.hypot(w / 4, h / 4), hx = w / 4 - 66 * (w / 4) / d, hy = h / 4 - 66 * (h / 4) / d;
		touch(shape, MotionEvent.ACTION_DOWN, (float) hx, (float) hy);
		// Turned a quarter clockwise about the center.
		touch(shape, MotionEvent.ACTION_MOVE, (float) (w / 2 - (hy - h / 2)), (float) (h / 2 + (hx - w / 2)));
		GeometryPoints first = shape.getVertex().get(0);
		// A quarter turn clockwise in screen coordinates maps an offset (dx, dy) to (-dy, dx), so
		// the first point's offset (-w/4, -h/4) becomes (h/4, -w/4), which puts it at (w/2 + h/4,
		// h/2 - w/4).
		assertEquals(w / 2 + h / 4, first.x, 0.5);
		assertEquals(h / 2 - w / 4, first.y, 0.5);
	}

	@Test
	public void thePreviewStopsWhileTheEditorIsPausedAndPlaysOnResume() throws Exception {
		Activity editor = edit(smartAnalysis(), R.id.alert_line, 1);
		MonitorPlayer player = ReflectionHelpers.getField(((android.support.v4.app.FragmentActivity) editor)
				.getSupportFragmentManager().findFragmentById(R.id.fragment_alert_set_preview), "mMonitorPlayer");
		App.idle(500);
		assertEquals(0, player.getPlayState(0));
		// Pause and resume are called directly through Instrumentation, not through an activity
		// controller.
		new Instrumentation().callActivityOnPause(editor);
		assertEquals(4, player.getPlayState(0)); // stopped
		new Instrumentation().callActivityOnResume(editor);
		// A longer idle gives playback time to start again.
		App.idle(1000);
		assertEquals(0, player.getPlayState(0));
	}

	private static Activity smartAnalysis() throws Exception {
		Activity smart = App.open(App.settings(CAMERA, "", 0), "Smart_Analyze");
		App.idle(300);
		return smart;
	}

	/** Opens the editor of the box and picks the tool item (direction or shape). */
	private static Activity edit(Activity smart, int box, int item) throws Exception {
		// Clicking the box starts its editor, which StartApp.next returns.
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
		// Device units span 0 to 8192 across the view, truncated to int: x = 100 on a 400 px wide
		// view gives 2048.
		int[] moved = { (int) (x / shape.getWidth() * 8192), (int) (y / shape.getHeight() * 8192) };
		editor.findViewById(R.id.alert_set_save).performClick();
		App.idle(200);
		// The save must close the editor.
		assertTrue(editor.isFinishing());
		return moved;
	}

	private static void touch(DrawGeometry shape, int action, float x, float y) {
		// Single-pointer events, all with down time and event time 0.
		shape.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Two fingers: the first at (x, y), the second level with it at x2. */
	private static void pinch(DrawGeometry shape, int action, float x, float y, float x2) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		at[0].x = x;
		at[0].y = y;
		at[1].x = x2;
		at[1].y = y;
		// Two pointers, ids 0 and 1, at the same y; the action tells which pointer went down or
		// moved.
		shape.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Whether the points are written with the device's keys, X and Y, and one is at p. */
	private static boolean holds(JSONArray points, int[] p) {
		boolean found = false;
		for (int i = 0; i < points.size(); i++) {
			JSONObject point = points.getJSONObject(i);
			// A single point with any keys other than exactly X and Y fails the whole check at
			// once.
			if (!point.keySet().equals(new HashSet<String>(Arrays.asList("X", "Y")))) {
				return false;
			}
			// The scan keeps going after a match, so every point's keys are still checked.
			found |= point.getIntValue("X") == p[0] && point.getIntValue("Y") == p[1];
		}
		return found;
	}

	private static JSONObject rule() throws Exception {
		// The first entry of the held Detect.Analyze array.
		return ((JSONArray) App.held(CAMERA, "Detect.Analyze")).getJSONObject(0).getJSONObject("RuleConfig");
	}

	private static JSONObject pea() throws Exception {
		return rule().getJSONObject("PEA");
	}

	/** The editor's result reaches smart analysis as it does when the editor closes. */
	private static void handBack(Activity smart, Activity editor) {
		// The editor must have set RESULT_OK before its result is passed on.
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		Intent request = editor.getIntent();
		// The editor's own starting intent is used as the request, so smart analysis can match the
		// result to the request it made.
		shadowOf(smart).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
	}
}
