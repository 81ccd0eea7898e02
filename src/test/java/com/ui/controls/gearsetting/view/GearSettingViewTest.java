/*
 * Drives a GearSettingView with real touch events before and after it has gear info. With no info,
 * a down event is refused. After setGearInfo is given a two-level tree, a down and up straight
 * above the center, at the second ring's distance, must report a node named "high" to the click
 * listener. The ring distance is derived from the view's width and the 40 px gear_spacing
 * attribute.
 */
package com.ui.controls.gearsetting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ui.controls.gearsetting.listener.OnGearSettingItemClickListener;
import com.ui.controls.gearsetting.model.GearInfo;
import com.ui.controls.gearsetting.model.Node;
import com.ui.libs.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GearSettingViewTest {

	@Test
	public void theRingsAreTouchedBeforeAndAfterTheGearInfoComes() {
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create();
		final Activity activity = screen.get();
		// Rings 40 px apart, the layout's spacing.
		final GearSettingView gears = new GearSettingView(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.gear_spacing, "40px").build());
		activity.setContentView(gears, new FrameLayout.LayoutParams(300, 300));
		// getWidth is read only after the controller has shown the activity and given it focus;
		// before layout it is 0.
		screen.start().resume().visible().windowFocusChanged(true);
		// The ring positions below are derived from the width. If the view is 300 px wide, c is
		// 150 and inner is about 85.7, so the tap lands at y ≈ 150 − 85.7 − 40 ≈ 24.3.
		float c = gears.getWidth() / 2f, inner = gears.getWidth() / 3.5f;

		// No gear info yet: a touch is not taken.
		assertFalse(touch(gears, MotionEvent.ACTION_DOWN, c, c));

		// A one-element array lets the anonymous listener write its result back, since it can only
		// capture final locals.
		final String[] picked = new String[1];
		gears.setOnGearSettingItemClickListener(new OnGearSettingItemClickListener() {
			@Override
			public void onItemClicked(Node node) {
				picked[0] = node.getName();
			}
		});
		// The one-argument form: no max level, so the rings keep the layout's spacing.
		gears.setGearInfo(new GearInfo("mode", 0, Arrays.asList(
				new GearInfo("day", 0, Arrays.asList(new GearInfo("low", 0, null), new GearInfo("high", 0, null))),
				new GearInfo("night", 0, Arrays.asList(new GearInfo("low", 0, null), new GearInfo("high", 0, null))))));
		// A tap straight above the center on the second ring picks its second choice.
		assertTrue(touch(gears, MotionEvent.ACTION_DOWN, c, c - inner - 40));
		// The up event completes the tap. The listener is checked only after it, so the click may
		// be reported on up rather than on down.
		touch(gears, MotionEvent.ACTION_UP, c, c - inner - 40);
		// Both "day" and "night" have "high" as their second child. The assertion therefore holds
		// whichever first-ring choice is current.
		assertEquals("high", picked[0]);
	}

	/**
	 * Down time, event time and meta state are all 0. The return value is whether the view
	 * consumed the event.
	 */
	private static boolean touch(GearSettingView gears, int action, float x, float y) {
		return gears.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
