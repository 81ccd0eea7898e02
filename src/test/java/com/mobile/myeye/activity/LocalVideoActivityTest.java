/*
 * Plays two-minute fisheye clips from the local files grid in LocalVideoActivity. It checks
 * pausing, seeking by a dragged thumb, that auto-rotate is restored on leaving, and the error
 * shown when a listed clip's file is gone.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.StartApp;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoActivityTest {
	/** Two fisheye recordings of 2 minutes; the second is gone once the list has been read. */
	@Test
	public void anFvideoPlaysPausesAndSeeksAndAMissingOneIsReported() throws Exception {
		App.clip("20261211080000.fvideo", 120);
		File gone = App.clip("20261211090000.fvideo", 120);
		android.provider.Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.System.ACCELEROMETER_ROTATION, 1); // the user's auto-rotate
		Activity main = App.localLogin();
		GridView grid = App.local(main, 1);
		grid.performItemClick(null, 0, 0);
		LocalVideoActivity player = (LocalVideoActivity) StartApp.next(main, 3000);
		App.idle(2500);
		SeekBar bar = (SeekBar) player.findViewById(R.id.bottom_seekbar);
		// The bar's maximum is the clip length in seconds, 120, and a progress above 0 shows the
		// clip is playing.
		assertEquals(120, bar.getMax());
		assertTrue(bar.getProgress() > 0);

		player.findViewById(R.id.play_iv).performClick();
		int paused = bar.getProgress();
		App.idle(2000);
		// The progress read at the pause must be unchanged two seconds later.
		assertEquals(paused, bar.getProgress());
		player.findViewById(R.id.play_iv).performClick();

		// The user drags the thumb to 1:30.
		player.onStartTrackingTouch(bar);
		// Replays the drag as the seek bar reports it: touch start, the new value 90 marked as
		// from the user, then touch stop.
		bar.setProgress(90);
		player.onProgressChanged(bar, 90, true);
		player.onStopTrackingTouch(bar);
		App.idle(2000);
		// Two seconds after the seek to 90, the progress lies from 90 to 99, so play went on from
		// there. The right label still shows the full two minutes.
		assertTrue(bar.getProgress() >= 90 && bar.getProgress() < 100);
		assertEquals("00:02:00", ((TextView) player.findViewById(R.id.seekbar_right_tv)).getText().toString());
		player.finish();
		player.onDestroy();
		assertEquals(1, android.provider.Settings.System.getInt(player.getContentResolver(),
				android.provider.Settings.System.ACCELEROMETER_ROTATION, 0));

		// The second clip is deleted only after the grid has listed it, so the player opens a file
		// that is gone. Its dialog must show -10008, and the bar keeps a maximum of 100 instead of
		// a clip length.
		gone.delete();
		grid.performItemClick(null, 1, 1);
		LocalVideoActivity missing = (LocalVideoActivity) StartApp.next(main, 3000);
		App.idle(1000);
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertTrue(App.shows(error.getWindow().getDecorView(), "-10008"));
		assertEquals(100, ((SeekBar) missing.findViewById(R.id.bottom_seekbar)).getMax());
	}
}
