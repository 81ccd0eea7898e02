/*
 * Tests the local recordings grid that App.local opens with index 1 after a local login, with
 * files placed by App.clip. One test uses edit mode and a cell's popup to delete one record,
 * checking the grid and the disk. One checks that tapping an mp4 starts a VIEW intent with its
 * file URI and the video/mp4 type. One sends a real long touch and expects the popup with no
 * player started.
 */
package com.mobile.myeye.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.mobile.goodeye.R;
import com.mobile.myeye.App;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoListDlgTest {
	@Test
	public void theRecordsAreListedAndTheOnesMarkedDeleted() throws Exception {
		File kept = App.clip("20261211080000.mp4", 60);
		File gone = App.clip("20261211090000.fvideo", 60);
		GridView grid = App.local(App.localLogin(), 1);
		// Both files are listed, the .mp4 and the .fvideo, in time order with the earlier one at
		// index 0.
		assertEquals(2, grid.getAdapter().getCount());

		((Activity) grid.getContext()).findViewById(R.id.edit_btn).performClick();
		// Index 1 is the later file, "gone"; its third child opens the edit popup whose delete
		// button removes it.
		ViewGroup cell = (ViewGroup) grid.getAdapter().getView(1, null, grid);
		cell.getChildAt(2).performClick();
		PopupWindow edit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		edit.getContentView().findViewById(R.id.deletebtn).performClick();
		App.idle(300);
		// Afterwards the grid holds only "kept", whose adapter item is its path, and only the
		// deleted file is gone from disk.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(kept.getPath(), grid.getAdapter().getItem(0));
		assertTrue(kept.exists());
		assertFalse(gone.exists());
	}

	@Test
	public void anMp4IsHandedToAPlayerApp() throws Exception {
		File mp4 = App.clip("20261211080000.mp4", 60);
		GridView grid = App.local(App.localLogin(), 1);
		// A tap on item 0 must hand the file to another app through ACTION_VIEW rather than play
		// it in-app.
		grid.performItemClick(null, 0, 0);
		Intent view = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/mp4", view.getType());
		assertEquals(Uri.fromFile(mp4), view.getData());
	}

	@Test
	public void aLongPressOffersDeletionAndPlaysNothing() throws Exception {
		App.clip("20261211080000.mp4", 60);
		GridView grid = App.local(App.localLogin(), 1);
		View cell = grid.getChildAt(0);
		// The touch goes to the cell's centre, so it lands on that item.
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding the down event for a full idle second lets the long-press timeout fire before
		// the up event is sent.
		App.idle(1000);
		grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		App.idle(300);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// The up event after a long press must not also count as a tap, so no activity is started.
		assertNull(shadowOf((Activity) grid.getContext()).getNextStartedActivity());
	}
}
