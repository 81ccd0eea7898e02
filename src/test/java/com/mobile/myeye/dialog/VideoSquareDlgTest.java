/*
 * Checks the video square list, which shows shared cameras from the replies set with App.network,
 * and its load-more footer. The first test serves twelve shared entries and expects a first page
 * of ten rows with thumbnails. It then expects two more rows after one load-more tap, and a toast
 * after a second tap. The second test taps load-more while a pull refresh is still unanswered and
 * checks the list leaves its refreshing state after the next pull.
 */
package com.mobile.myeye.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.view.MyListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoSquareDlgTest {
	@After
	public void shippedNetwork() {
		// Runs after every test so the replies one test sets up are not left for the next.
		App.network(null);
	}

	@Test
	public void theSquareListsSharedCamerasWithTheirPicturesAndLoadsMore() throws Exception {
		StringBuilder shared = new StringBuilder();
		for (int i = 1; i <= 12; i++) {
			// The i > 1 guard puts a comma only between entries, so the twelve objects form a
			// valid JSON array, e.g. {"uuid":"sq1",...},{"uuid":"sq2",...}.
			shared.append(i > 1 ? "," : "").append("{\"uuid\":\"sq").append(i).append("\",\"name\":\"Share ")
					.append(i).append("\",\"ip\":\"square.example\",\"history\":0,\"online\":0}");
		}
		App.network("\"shared\":[" + shared + "]");
		Activity main = App.localLogin();
		MyListView list = App.videoSquare(main);
		assertEquals("Video square", ((TextView) main.findViewById(R.id.txt_choose)).getText().toString());
		assertEquals(View.VISIBLE, list.getVisibility());
		// The list's adapter wraps the rows in header and footer views, so row counts are read
		// from the wrapped adapter.
		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Only the first page of ten is shown out of the twelve served.
		assertEquals(10, rows.getCount());
		View row = rows.getView(0, null, list);
		assertEquals("sq1", ((TextView) row.findViewById(R.id.tv_video_square_uuid)).getText().toString());
		ImageView picture = (ImageView) row.findViewById(R.id.iv_video_square_thumb);
		assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

		// The load-more control is the first child of the footer, which is the last item of the
		// outer adapter.
		View more = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		more.performClick();
		App.idle(500);
		// 10 + the remaining 2 = 12.
		assertEquals(12, rows.getCount());
		more.performClick();
		App.idle(500);
		// A second tap finds nothing left: the count stays at 12 and a toast says so.
		assertEquals(12, rows.getCount());
		assertEquals("No more devices", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLoadMoreAskedDuringARefreshLeavesTheNextRefreshWorking() throws Exception {
		MyListView list = App.videoSquare(App.localLogin());
		View more = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		// The pull starts a refresh whose reply is still pending when load-more is tapped on the
		// next line.
		App.pull(list);
		more.performClick(); // before the refresh is answered
		App.idle(500);
		App.pull(list);
		App.idle(500);
		// The refresh flag must be cleared after the second pull, despite the load-more asked
		// mid-refresh.
		assertFalse(list.isRefresh());
	}
}
