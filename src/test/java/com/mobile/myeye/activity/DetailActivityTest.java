/*
 * Opens DetailActivity as a help page with text and tag extras, and checks that a volume key
 * leaves it open while the back key closes it.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
	@Test
	public void aVolumeKeyLeavesTheHelpPageOpenAndBackClosesIt() {
		Intent help = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("text", "Help")
				.putExtra("tag", "help");
		DetailActivity page = Robolectric.buildActivity(DetailActivity.class, help).setup().get();
		// onKeyDown is called directly, so only the activity's own key handling decides whether it
		// finishes.
		page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(page.isFinishing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}
}
