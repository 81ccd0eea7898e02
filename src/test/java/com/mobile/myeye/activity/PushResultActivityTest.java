/*
 * Robolectric tests of the alarm history list. Each test sets the simulated network data through
 * App.network, using a camera built by App.camera. It then opens the list for a serial with
 * App.alarmList and checks the rows, labels, picture marks and toasts. The list puts a header row
 * before the alarms, so the first alarm is at adapter position 1, and count subtracts header and
 * footer views. tearDown resets the network data to null after every test, so one test's devices
 * can't carry into the next.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.view.MyListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushResultActivityTest {
	/**
	 * Serial of the camera the tests register; the picture screen tests reuse it.
	 */
	static final String DOOR = "a1b2c3d4e5f60711";

	@After
	public void tearDown() {
		App.network(null);
	}

	@Test
	public void anEmptyHistoryOrAnUnknownSerialShowsNoAlarm() throws Exception {
		App.network("\"devices\":[" + App.camera(DOOR, "") + "]");
		ListView rows = (ListView) App.alarmList(DOOR).findViewById(R.id.lv_push_result);
		assertEquals(0, count(rows));
		assertNull(ShadowToast.getTextOfLatestToast());

		// A serial missing from the network data also gives no rows, but unlike the known camera
		// with an empty history it raises a toast.
		rows = (ListView) App.alarmList("0000111122223333").findViewById(R.id.lv_push_result);
		assertEquals(0, count(rows));
		assertEquals("No alarms found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pullingDownReloadsTheListAtMostOnceInTwoSeconds() throws Exception {
		App.network("\"devices\":[" + App.camera(DOOR, "", "VideoMotion 00:00:01") + "]");
		MyListView rows = (MyListView) App.alarmList(DOOR).findViewById(R.id.lv_push_result);
		// Item 1 is the first alarm after the header. The test compares it by identity to tell
		// whether a reload built new items.
		Object shown = rows.getAdapter().getItem(1);

		pull(rows);
		// Argument order matters here. Java reads shown as the old item first, then the assignment
		// replaces it with the reloaded item, so the next pull is compared against the new one.
		assertNotSame(shown, shown = rows.getAdapter().getItem(1));
		pull(rows);
		assertEquals("Refreshed a moment ago; try again shortly", ShadowToast.getTextOfLatestToast());
		assertSame(shown, rows.getAdapter().getItem(1));
		// A throttled pull must still take the list out of its refreshing state.
		assertFalse(rows.isRefresh());
		// Waits out the two-second throttle in real time, so this test takes at least two seconds.
		Thread.sleep(2000);
		pull(rows);
		assertNotSame(shown, rows.getAdapter().getItem(1));
		assertEquals(1, count(rows));
	}

	@Test
	public void anAlarmIsLabelledByItsExtInfoElseByItsEvent() throws Exception {
		// The assertions read the rows as 00:00:03, 00:00:02, 00:00:01, one alarm per row starting
		// at position 1.
		App.network("\"devices\":[" + App.camera(DOOR, "", "ConsSensorAlarm 00:00:03 0,Garage,Door", "LocalAlarm 00:00:02 Hall",
				"VideoBlind 00:00:01") + "]");
		ListView rows = (ListView) App.alarmList(DOOR).findViewById(R.id.lv_push_result);
		// The ext info 0,Garage,Door becomes GarageDoor alarm. A LocalAlarm's info Hall is shown
		// as it stands. VideoBlind, which has no info, falls back to its event label.
		assertEquals("GarageDoor alarm", text(rows, 1, R.id.tv_push_event));
		assertEquals("Hall", text(rows, 2, R.id.tv_push_event));
		assertEquals("Camera blocked", text(rows, 3, R.id.tv_push_event));
	}

	/** Motion snapshots are on for channel 0, blind detection takes none. */
	@Test
	public void anAlarmWithoutAPictureSaysSo() throws Exception {
		// The rows come in the same time order as above, so the blind alarm at 00:00:02 is row 1,
		// with no picture, and the motion alarm at 00:00:01 is row 2, with one.
		App.network("\"devices\":[" + App.camera(DOOR, SNAPS_ON, "VideoMotion 00:00:01", "VideoBlind 00:00:02") + "]");
		PushResultActivity list = App.alarmList(DOOR);
		ListView rows = (ListView) list.findViewById(R.id.lv_push_result);
		assertEquals(View.INVISIBLE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv_push_pic).getVisibility());
		assertEquals(View.VISIBLE, rows.getAdapter().getView(2, null, rows).findViewById(R.id.iv_push_pic).getVisibility());

		// Clicking position 1, the alarm without a picture, must toast and must not start the
		// picture screen.
		rows.performItemClick(null, 1, 1);
		assertEquals("This alarm has no picture", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	/**
	 * Passed as App.camera's second argument, where the other tests pass an empty string; the
	 * picture screen tests reuse it.
	 */
	static final String SNAPS_ON = "\"configs\":{\"Detect.MotionDetect\":[{\"Enable\":true,\"EventHandler\":"
			+ "{\"SnapEnable\":true,\"SnapShotMask\":\"0x00000001\",\"MessageEnable\":true}}]},";

	static int count(ListView rows) {
		// Counts only alarm rows. With one header and one alarm, getCount is 2 and this returns 1.
		return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	static String text(ListView rows, int position, int id) {
		// Asks the adapter for a fresh row view, with no view to recycle, and reads one text view
		// from it.
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText().toString();
	}

	/** A finger pulls the top of the list down and lets go. */
	static void pull(ListView rows) throws Exception {
		App.pull(rows);
		// Runs the main looper's queued work, so the reload started by the pull has finished
		// before the caller checks the list.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
