/*
 * Checks that PIPService adds one view to the window manager when it is created and removes it on
 * destroy, counting views through Robolectric's ShadowWindowManagerImpl.
 */
package com.mobile.myeye.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PIPServiceTest {
	@Test
	public void theOverlayGoesWithTheService() {
		ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		ServiceController<PIPService> pip = Robolectric.buildService(PIPService.class).create();
		// The count of 1 assumes nothing else in the fresh application added a window view.
		assertEquals(1, wm.getViews().size());
		pip.destroy();
		assertEquals(0, wm.getViews().size());
	}
}
