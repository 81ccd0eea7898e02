/*
 * Checks how VideoWndCtrl places its selection frame and replaces a player window. It runs on a
 * plain host activity and reads the control's child views and layout params directly.
 */
package com.mobile.myeye;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.mobile.myeye.view.PlayVideoWnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoWndCtrlTest {
	@Test
	public void theFrameStaysOnTheSelectedWindowAndARemadeWindowTakesTheOldOnesPlace() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The callbacks do nothing, and the roll callback returns 0, so only the control's own
		// layout code is exercised.
		VideoWndCtrl wnds = new VideoWndCtrl(host, 4, new IClickVideoWindow() {
			public void onClickPlayBtn(View v, int index) {
			}

			public int OnWndRoll(int startIndex, int direction, int showType) {
				return 0;
			}

			public void OnVisibility(int index, Object obj, boolean visible) {
			}

			public void OnClickWnd(Object obj, boolean doubleClick) {
			}
		});
		// The control gets a fixed 403 by 403 box before window 1 is selected and type 4 is set,
		// and the frame position is read after all three.
		wnds.layout(0, 0, 403, 403);
		wnds.setSelect(1);
		wnds.SetWndType(4);
		// The top line of the frame runs along the top of window 1, the second of the first row.
		AbsoluteLayout.LayoutParams top = (AbsoluteLayout.LayoutParams) wnds._line[0].getLayoutParams();
		assertEquals(((AbsoluteLayout.LayoutParams) wnds._vs[1].getLayoutParams()).x - 1, top.x);

		PlayVideoWnd old = wnds._vs[0];
		wnds.createPlayerView(0, 0);
		// The old window must be gone from the children. The new one sits at index 4, and a count
		// of 8 is the four frame lines plus four windows, so the old window was replaced rather
		// than a window added.
		assertEquals(-1, wnds.indexOfChild(old));
		assertEquals(4, wnds.indexOfChild(wnds._vs[0])); // after the four frame lines
		assertEquals(8, wnds.getChildCount());
	}
}
