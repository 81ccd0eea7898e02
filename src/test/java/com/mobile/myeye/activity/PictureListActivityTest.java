/*
 * Tests the album's picture viewer under native graphics mode. Two pictures put in the album must
 * show newest first, page with a "n/total" count, share the file on the shown page and close on a
 * tap. A snapshot from the "Garden" camera's live view must offer a fisheye button that opens it
 * in LocalVideoActivity, whose video window must not be a plain GLSurfaceView20.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.StartApp;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureListActivityTest {
	/** Shows the side menu's album and taps its picture at position. */
	private static Activity view(Activity main, int position) throws Exception {
		// App.local(main, 2) gives the album list shown from side-menu row 2, and the click opens
		// the viewer at that position.
		App.local(main, 2).performItemClick(null, position, position);
		return StartApp.next(main, 3000);
	}

	@Test
	public void theViewerPagesSharesAndCloses() throws Exception {
		// This name sorts before the other, so it is the second picture and the one shared after
		// paging to 2/2.
		File older = App.picture("20261211080000111.jpg");
		App.picture("20261211090000222.jpg");
		// The album shows the newest first.
		Activity viewer = view(App.localLogin(), 0);
		TextView current = (TextView) viewer.findViewById(R.id.tv_pic_list_current);
		assertEquals("1/2", current.getText().toString());
		assertEquals(View.GONE, viewer.findViewById(R.id.tv_pic_list_fish).getVisibility());
		((ViewPager) viewer.findViewById(R.id.vp_pic_list_list)).setCurrentItem(1);
		App.idle(300);
		assertEquals("2/2", current.getText().toString());

		viewer.findViewById(R.id.iv_pic_list_share).performClick();
		// Sharing starts a chooser that wraps an ACTION_SEND intent whose stream is the file on
		// the current page.
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(older), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// A tap on the root layout must close the viewer.
		viewer.findViewById(R.id.layoutRoot).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void aFisheyeSnapshotOpensInTheFisheyePlayer() throws Exception {
		Activity main = App.localLogin();
		App.addDevice(main, "Garden", "9f8e7d6c5b4a3921", "admin", "garden2026");
		Activity live = App.watch(main, 0, 0);
		App.idle(1500);
		live.findViewById(R.id.btn_capture).performClick();
		App.idle(500);
		live.finish();

		Activity viewer = view(main, 0);
		// Only a snapshot from this camera shows the fisheye button, which opens the local video
		// activity.
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.tv_pic_list_fish).getVisibility());
		viewer.findViewById(R.id.tv_pic_list_fish).performClick();
		LocalVideoActivity fisheye = (LocalVideoActivity) StartApp.next(viewer, 3000);
		App.idle(1000);
		com.ui.media.VideoWndCtrl wnd = null;
		ViewGroup video = (ViewGroup) fisheye.findViewById(R.id.rl_video);
		// The last VideoWndCtrl child of the video area is kept; it stays null if there is none.
		for (int i = 0; i < video.getChildCount(); i++) {
			if (video.getChildAt(i) instanceof com.ui.media.VideoWndCtrl) {
				wnd = (com.ui.media.VideoWndCtrl) video.getChildAt(i);
			}
		}
		assertNotNull(wnd);
		// The picture's lens data turned the plain video view into a dewarping one.
		assertFalse(wnd.GetView(0) instanceof com.video.opengl.GLSurfaceView20);
	}
}
