/*
 * Checks that AutoHideAnimManager slides a TOP view out and back when not in full screen. A plain
 * Activity hosts a 100×50 view. After layout, hideOrShow(true) must leave a negative translationY
 * and hideOrShow(false) must bring it back to exactly zero.
 */
package com.mobile.myeye.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.mobile.myeye.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoHideAnimManagerTest {
	@Test
	public void viewsHiddenOutsideFullScreenComeBackOnShow() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		View tools = new View(host);
		((FrameLayout) host.findViewById(android.R.id.content)).addView(tools, 100, 50);
		App.idle(100); // laid out
		AutoHideAnimManager manager = new AutoHideAnimManager(host);
		manager.addAutoHideView(tools, AutoHideAnimManager.TOP);
		manager.isFullScreen = false;
		manager.hideOrShow(true);
		App.idle(300);
		// A TOP view hides by moving upward.
		assertTrue(tools.getTranslationY() < 0);
		manager.hideOrShow(false);
		App.idle(300);
		assertEquals(0f, tools.getTranslationY(), 0f);
	}
}
