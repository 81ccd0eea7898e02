/*
 * Robolectric tests for an XTitleBar built straight from attribute sets. The first checks that
 * text sizes given in the layout, and the default for one left out, reach the title, left and
 * right text views. The second checks that clicking the left and second-right buttons, which have
 * only a normal image, leaves each with a background.
 */
package com.ui.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ui.libs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class XTitleBarTest {

	/** The title bar as a layout with these attributes inflates it. */
	private static XTitleBar bar(AttributeSet attrs) {
		XTitleBar bar = new XTitleBar(Robolectric.buildActivity(Activity.class).setup().get(), attrs);
		// Built through the constructor rather than by a LayoutInflater, the view gets no
		// onFinishInflate call from the platform. It is made here so the bar's children can be
		// looked up afterwards.
		bar.onFinishInflate();
		return bar;
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void textSizesFromTheLayoutAreShownAsGiven() {
		XTitleBar bar = bar(Robolectric.buildAttributeSet()
				.addAttribute(R.attr.TitleText, "Alarm").addAttribute(R.attr.TitleTextSize, "20sp")
				.addAttribute(R.attr.LeftText, "Back")
				.addAttribute(R.attr.RightText, "Save").addAttribute(R.attr.RightTextSize, "14sp").build());
		// Two pixels a point at xhdpi; the left text keeps the default 18sp.
		assertEquals(40, ((TextView) bar.findViewById(R.id.title)).getTextSize(), 0.01);
		assertEquals(36, ((TextView) bar.findViewById(R.id.left_tv)).getTextSize(), 0.01);
		// The right text's 14sp doubles to 28 px, just as the title's 20sp gave 40.
		assertEquals(28, ((TextView) bar.findViewById(R.id.right_tv)).getTextSize(), 0.01);
	}

	@Test
	public void aTappedButtonWithoutASelectedImageKeepsItsImage() {
		XTitleBar bar = bar(Robolectric.buildAttributeSet()
				.addAttribute(R.attr.LeftBtn_Nor, "@drawable/misc_back")
				.addAttribute(R.attr.SecondRightBtn_Nor, "@drawable/misc_back").build());
		// Only normal images (LeftBtn_Nor, SecondRightBtn_Nor) are given, with none for the
		// selected state. Each click must still leave the button with a background.
		bar.getLeftBtn().performClick();
		assertNotNull(bar.getLeftBtn().getBackground());
		bar.getSecondRightBtn().performClick();
		assertNotNull(bar.getSecondRightBtn().getBackground());
	}
}
