/*
 * Plays the first share of the video square in LiveVideoActivity after a local login. It checks
 * the counts, sound, capture, recording, pause and play, and full screen, and that leaving keeps
 * the system auto-rotate setting. Window 0 of the private _videos control holds a CPlayInfo, and
 * its state reads 0 while playing and 1 while paused.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.CPlayInfo;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.StartApp;
import com.mobile.myeye.VideoWndCtrl;
import com.mobile.myeye.view.PlayVideoWnd;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveVideoActivityTest {
	@Test
	public void aShareTappedInTheSquarePlaysWithItsCountsAndTools() throws Exception {
		Activity main = App.localLogin();
		App.videoSquare(main).performItemClick(null, 1, 1); // the first share, after the list's pull header
		Activity live = StartApp.next(main, 5000);
		App.idle(1500);
		assertEquals("sq0001harbourview", text(live, R.id.title_tv));
		assertEquals("Watching now: 13", text(live, R.id.online_tv));
		assertEquals("Views: 1521", text(live, R.id.history_tv));
		VideoWndCtrl videos = ReflectionHelpers.getField(live, "_videos");
		CPlayInfo play = (CPlayInfo) videos.GetObject(0);
		assertEquals(0, videos.getVSState(0));

		// Each tap flips the sound flag in the window's play info, so the second tap turns it off
		// again.
		live.findViewById(R.id.btn_voice).performClick();
		assertTrue(play.bSound);
		live.findViewById(R.id.btn_voice).performClick();
		assertTrue(!play.bSound);

		live.findViewById(R.id.btn_capture).performClick();
		App.idle(300);
		// Exactly one file in the photo folder means one capture for the tap, and decoding it
		// shows the file is a readable image.
		File[] shots = new File(MyEyeApplication.PATH_PHOTO).listFiles();
		assertEquals(1, shots.length);
		assertNotNull(BitmapFactory.decodeFile(shots[0].getPath()));

		// Recording runs for about 1.1 seconds between the start and stop taps, and exactly one
		// file must be in the video folder afterwards.
		live.findViewById(R.id.btn_record).performClick();
		App.idle(1100);
		live.findViewById(R.id.btn_record).performClick();
		App.idle(300);
		assertEquals(1, new File(MyEyeApplication.PATH_VIDEO).listFiles().length);

		live.findViewById(R.id.play).performClick(); // pause
		// Pausing drops the play handle to 0 and sets the window state to 1. Playing on needs a
		// second of waiting before the handle is non-zero again.
		assertEquals(0, play.lPlayHandle);
		assertEquals(1, videos.getVSState(0));
		live.findViewById(R.id.play).performClick(); // play on
		App.idle(1000);
		assertTrue(play.lPlayHandle != 0);
		assertEquals(0, videos.getVSState(0));

		live.findViewById(R.id.fullscreen).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, live.getRequestedOrientation());
		// Requesting landscape does not itself change the configuration, so the test adds the land
		// qualifier and delivers the new configuration itself. The header must then be gone.
		RuntimeEnvironment.setQualifiers("+land");
		live.onConfigurationChanged(live.getResources().getConfiguration());
		assertEquals(View.GONE, live.findViewById(R.id.rl_header).getVisibility());
		// Back in full screen sets the requested orientation back to portrait.
		live.onBackPressed();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
	}

	@Test
	public void aTapOnThePausedWindowPlaysOnAndLeavingKeepsTheUsersAutoRotate() throws Exception {
		// Auto-rotate is switched on first, so the check after onDestroy shows whether leaving
		// restores the user's value of 1.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 1);
		Activity main = App.localLogin();
		App.videoSquare(main).performItemClick(null, 1, 1);
		LiveVideoActivity live = (LiveVideoActivity) StartApp.next(main, 5000);
		App.idle(1500);
		VideoWndCtrl videos = ReflectionHelpers.getField(live, "_videos");
		CPlayInfo play = (CPlayInfo) videos.GetObject(0);
		live.findViewById(R.id.play).performClick(); // pause
		// A tap on the first PlayVideoWnd of the paused control must resume play, as the play
		// button does in the other test.
		App.find(videos, PlayVideoWnd.class).get(0).performClick();
		App.idle(1000);
		assertTrue(play.lPlayHandle != 0);
		assertEquals(0, videos.getVSState(0));

		live.onDestroy();
		assertEquals(1, Settings.System.getInt(live.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
