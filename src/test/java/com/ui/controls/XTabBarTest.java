/*
 * Builds an XTabBar from an attribute set that gives its first title but no text color, and checks
 * that the title's text is fully opaque.
 */
package com.ui.controls;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;

import com.ui.libs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XTabBarTest {

	@Test
	public void titlesWithoutATextColorAreShown() {
		XTabBar bar = new XTabBar(Robolectric.buildActivity(Activity.class).setup().get(),
				Robolectric.buildAttributeSet().addAttribute(R.attr.Text1, "Live").build());
		// Color.alpha reads the top byte of the ARGB int. 255 is opaque, while a color of 0 would
		// give alpha 0 and invisible text.
		assertEquals(255, Color.alpha(bar.mTextViews[0].getCurrentTextColor()));
	}
}
