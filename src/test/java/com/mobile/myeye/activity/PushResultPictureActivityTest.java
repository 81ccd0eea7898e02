/*
 * Robolectric tests of the alarm picture screen opened from the alarm list. The first test fetches
 * a motion alarm's picture over the simulated network and closes the screen with a tap. It then
 * puts a different picture in the saved file and opens the alarm again, to show that the second
 * opening reads the saved file instead of fetching. The second test starts the screen directly
 * with an alarm id the list never gave and expects the screen to finish itself. Native graphics
 * mode gives the decoded bitmaps their real widths.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.StartApp;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushResultPictureActivityTest {
	/**
	 * Same camera serial and snapshot config as the list tests, so both classes build the same
	 * alarm data.
	 */
	static final String DOOR = PushResultActivityTest.DOOR;

	@After
	public void tearDown() {
		App.network(null);
	}

	@Test
	public void anAlarmsPictureIsFetchedThenReusedAndATapClosesIt() throws Exception {
		App.network("\"devices\":[" + App.camera(DOOR, PushResultActivityTest.SNAPS_ON, "VideoMotion 00:00:01") + "]");
		PushResultActivity list = App.alarmList(DOOR);
		Activity picture = open(list);
		App.idle(500);
		ImageView image = (ImageView) picture.findViewById(R.id.iv_qrcode);
		assertEquals(View.VISIBLE, image.getVisibility());
		// The widths tell the two sources apart. This opening expects 352. After App.picture
		// replaces the saved file, the second opening expects 64, which it can only get by reading
		// that file rather than fetching again.
		assertEquals(352, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		tap(image);
		assertTrue(picture.isFinishing());

		// The first opening saved the fetched picture in the push photo folder. listFiles()[0]
		// takes it as the only file there.
		File saved = new File(MyEyeApplication.PATH_PUSH_PHOTO).listFiles()[0];
		App.picture(saved);
		image = (ImageView) open(list).findViewById(R.id.iv_qrcode);
		assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void anUnknownAlarmClosesThePictureScreen() throws Exception {
		// The list never produced an alarm with id 1234, so the screen has no alarm to show.
		Intent intent = new Intent().putExtra("current", 1234L).putExtra("current_sn", DOOR);
		Activity picture = Robolectric.buildActivity(PushResultPictureActivity.class, intent).setup().get();
		App.idle(500);
		assertTrue(picture.isFinishing());
	}

	/** Taps the list's first alarm: its picture screen. */
	static Activity open(PushResultActivity list) throws Exception {
		((ListView) list.findViewById(R.id.lv_push_result)).performItemClick(null, 1, 1);
		// The click at position 1, the first alarm after the header, started the picture screen
		// that is returned here.
		return StartApp.next(list, 1000);
	}

	static void tap(View view) throws Exception {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a tap rather than a drag or a long
		// press.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		// Lets the click and the finish it triggers run before the caller checks isFinishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
