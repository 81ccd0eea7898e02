/*
 * Checks that PlayVideoWnd's gesture closing, switched on before setFishEyeParams builds the
 * surface, still keeps touches on _playView from reaching the window's OnTouchListener, and that
 * switching it off lets them through.
 */
package com.mobile.myeye.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.myeye.data.fisheye.FishEyeParams;
import com.ui.media.FishEyeVidType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoWndTest {
	/**
	 * Counts calls to the window's listener, which returns true so that each touch it sees is
	 * consumed.
	 */
	private int touches;

	@Test
	public void gestureClosingSetBeforeTheSurfaceBlocksTouchesUntilItIsTurnedOff() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PlayVideoWnd wnd = new PlayVideoWnd(host);
		wnd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touches++;
				return true;
			}
		});
		wnd.setCloseGesture(true);
		wnd.setFishEyeParams(new FishEyeParams(FishEyeVidType.FISHEYE_360VR)); // the surface is made
		// One down event; with gesture closing on, it must not reach the listener.
		touch(wnd._playView);
		assertEquals(0, touches);
		wnd.setCloseGesture(false);
		touch(wnd._playView);
		assertEquals(1, touches);
	}

	private static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}
}
