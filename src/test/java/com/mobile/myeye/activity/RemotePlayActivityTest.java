/*
 * Robolectric tests of recorded-video playback for a device's channel. The playback helper logs in
 * locally, adds the device, opens its live view and taps playback. The tests then drive the
 * screen's date picker, time line, play, speed, sound, snapshot, recording and multi-window
 * controls. Results are read from the screen: shown turns the HH:MM:SS play time into seconds, and
 * recordedMinutes counts what the time line's adapter marks as recorded. Tests that replace the
 * network data reset it in the @After method; the others use the shipped data with its fixed daily
 * recording pattern.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.StartApp;
import com.ui.media.PlayerAttribute;
import com.ui.media.VideoWndCtrl;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemotePlayActivityTest {
	/** Front door records 00:00-06:30, 08:10-08:25 and from 12:00 on each of the last 7 days. */
	private static Activity playback(String sn, String pwd) throws Exception {
		return playback(sn, pwd, 0);
	}

	/** The playback of the device's channel. */
	private static Activity playback(String sn, String pwd, int channel) throws Exception {
		Activity main = App.localLogin();
		App.addDevice(main, "Cam", sn, "admin", pwd);
		Activity live = App.watch(main, 0, channel);
		live.findViewById(R.id.playback).performClick();
		// Playback opens as a new activity started by the click. App.idle then lets the screen's
		// startup work run before the tests read it.
		Activity play = StartApp.next(live, 5000);
		App.idle(2500);
		return play;
	}

	/** The time of day the screen shows, in seconds. */
	private static int shown(Activity play) {
		String[] t = ((TextView) play.findViewById(R.id.tv_tip)).getText().toString().split(":");
		// For example, 08:15:00 gives 8 * 3600 + 15 * 60 + 0 = 29700.
		return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]);
	}

	private static ViewGroup timeLine(Activity play) {
		// The time line is the first child of the banner frame; recordedMinutes treats it as an
		// AdapterView.
		return (ViewGroup) ((ViewGroup) play.findViewById(R.id.banner_fl)).getChildAt(0);
	}

	/** The minutes the time line draws as recorded. */
	private static int recordedMinutes(Activity play) {
		int n = 0;
		// Each adapter item is a map whose data entry is a grid of chars. Each char packs two
		// slots, one in its low four bits and one in its high four bits, and each nonzero slot
		// counts as one. For example, 0x21 counts 2 and 0x10 counts 1.
		android.widget.Adapter a = ((android.widget.AdapterView<?>) timeLine(play)).getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			char[][] rows = (char[][]) ((Map<?, ?>) a.getItem(i)).get("data");
			// Items without a data grid add nothing.
			for (int r = 0; rows != null && r < rows.length; r++) {
				for (char c : rows[r]) {
					n += ((c & 0xF) != 0 ? 1 : 0) + ((c >> 4 & 0xF) != 0 ? 1 : 0);
				}
			}
		}
		return n;
	}

	private static void pickDay(Activity play, int daysAgo) throws Exception {
		play.findViewById(R.id.time_pick).performClick();
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// Calendar.add handles month and year boundaries, so 30 days back from the 10th lands in
		// the previous month.
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		dlg.getDatePicker().updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// Confirming the dialog searches the chosen day; App.idle(2500) gives the search time to
		// finish.
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle(2500);
	}

	/** Moves a finger over the time line from x to x - dx, slowly, or fast (a fling). */
	private static void swipe(Activity play, int dx, boolean fast) throws Exception {
		View line = timeLine(play);
		long t = SystemClock.uptimeMillis();
		// The step sets the release speed. A slow swipe spaces its events 2000 ms apart, so the
		// finger has no speed when it lifts. A fast swipe spaces them 10 ms apart, which makes a
		// fling.
		int step = fast ? 10 : 2000;
		float y = line.getHeight() / 2f;
		line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		// The finger moves left by dx in two halves. The seek tests rely on a leftward move going
		// forward in time.
		line.dispatchTouchEvent(MotionEvent.obtain(t, t + step, MotionEvent.ACTION_MOVE, 300 - dx / 2, y, 0));
		line.dispatchTouchEvent(MotionEvent.obtain(t, t + 2 * step, MotionEvent.ACTION_MOVE, 300 - dx, y, 0));
		// A slow swipe releases a further 2 * step after the last move, so the finger rests before
		// lifting. A fast swipe releases one step later, still moving.
		line.dispatchTouchEvent(MotionEvent.obtain(t, t + (fast ? 3 * step : 4 * step), MotionEvent.ACTION_UP, 300 - dx, y, 0));
	}

	@After
	public void shippedNetwork() {
		App.network(null);
	}

	@Test
	public void aRecorderChannelAbove31IsSearchedForItsOwnRecords() throws Exception {
		String sn = "40c40c40c40c40c4";
		// A 40-channel recorder with 01:00-02:00 recorded on channel 35 and 05:00-07:00 on channel
		// 3, on each of the last 7 days.
		App.network("\"devices\":[" + App.camera(sn, "\"channels\":40,\"type\":1,\"model\":\"NVR-40\",\"buildTime\":\"2026-03-17\",\"records\":["
				+ "{\"chn\":35,\"start\":\"01:00:00\",\"end\":\"02:00:00\",\"type\":1,\"days\":7},"
				+ "{\"chn\":3,\"start\":\"05:00:00\",\"end\":\"07:00:00\",\"type\":1,\"days\":7}],") + "]");
		Activity play = playback(sn, "", 35);
		pickDay(play, 1);
		// Only channel 35's hour counts, which is 60 minutes; channel 3's two hours would give
		// 120.
		assertEquals(60, recordedMinutes(play));
	}

	@Test
	public void theDaysRecordsAreShownAndPlayedFromTheTimeLine() throws Exception {
		Activity play = playback("a1b2c3d4e5f60711", "");
		assertTrue(recordedMinutes(play) > 0);
		// The time line starts at 00:00, where the day's first record plays on.
		int first = shown(play);
		// After two seconds of play, the time has moved on but is still within the first minute of
		// the day.
		App.idle(2000);
		assertTrue(shown(play) > first && shown(play) < 60);
	}

	@Test
	public void anotherDayIsSearchedAndAnEmptyDayShowsNoRecords() throws Exception {
		Activity play = playback("a1b2c3d4e5f60711", "");
		// Thirty days back is outside the seven recorded days, so the search finds nothing.
		pickDay(play, 30);
		assertEquals("No recordings found", ShadowToast.getTextOfLatestToast());
		assertEquals(0, recordedMinutes(play));
		// A finer scale keeps the empty day empty, not the day searched before.
		play.findViewById(R.id.minutes).performClick();
		App.idle(300);
		assertEquals(0, recordedMinutes(play));

		pickDay(play, 1);
		// Yesterday's full pattern: 00:00-06:30 is 390 minutes, 08:10-08:25 is 15, and 12:00 to
		// midnight is 720, 1125 in all.
		assertEquals((6 * 60 + 30) + 15 + (12 * 60), recordedMinutes(play));
		// The newly picked day starts playing at 00:00, where its first record begins.
		assertTrue(shown(play) < 60);
	}

	@Test
	public void theTimeLineSeeksByDragAndFlingButNotIntoAGap() throws Exception {
		Activity play = playback("a1b2c3d4e5f60711", "");
		// Yesterday is recorded whole, whatever the time of day now.
		pickDay(play, 1);
		// The swipes treat the screen width as eight hours of time line. For a width of 1080,
		// pxPerHour is 135. Then 135 * 15 / 2 = 1012 px is 7.5 hours, from 00:00 to 07:30, inside
		// the gap. 135 * 33 / 4 = 1113 px is 8.25 hours, to 08:15.
		int pxPerHour = play.getResources().getDisplayMetrics().widthPixels / 8;
		// Into the gap 06:30-08:10: no seek, the time line goes back to the play position.
		swipe(play, pxPerHour * 15 / 2, false);
		App.idle(2000);
		// Play went back to near 00:00 instead of jumping across the gap.
		assertTrue(shown(play) < 60);
		// To 08:15, recorded: play goes on from there.
		swipe(play, pxPerHour * 33 / 4, false);
		App.idle(2000);
		assertTrue(Math.abs(shown(play) - (8 * 3600 + 15 * 60)) < 60);
		int before = shown(play);
		// A 60 px fling keeps the line moving after release and carries play at least 15 s past
		// where it was.
		swipe(play, 60, true);
		App.idle(1500);
		assertTrue(shown(play) >= before + 15);
	}

	@Test
	public void playPausesResumesAndSoundsOnDemand() throws Exception {
		Activity play = playback("a1b2c3d4e5f60711", "");
		// The play button toggles: the first click pauses and the second resumes.
		play.findViewById(R.id.control_play).performClick();
		App.idle(500);
		int paused = shown(play);
		App.idle(2000);
		assertEquals(paused, shown(play));
		play.findViewById(R.id.control_play).performClick();
		App.idle(2500);
		assertTrue(shown(play) > paused);

		play.findViewById(R.id.voice_switch).performClick();
		// The icon's resource id shows the switch state: selected after the first click, normal
		// after the second.
		assertEquals(R.drawable.btn_voice_selected,
				shadowOf(((ImageButton) play.findViewById(R.id.voice_switch)).getDrawable()).getCreatedFromResId());
		play.findViewById(R.id.voice_switch).performClick();
		assertEquals(R.drawable.btn_voice_normal,
				shadowOf(((ImageButton) play.findViewById(R.id.voice_switch)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theSpeedButtonsPlayFasterAndBackwards() throws Exception {
		Activity play = playback("a1b2c3d4e5f60711", "");
		// The speed button shows the speed bar, and the button's text then shows the chosen speed.
		play.findViewById(R.id.play_speed).performClick();
		assertEquals(View.VISIBLE, play.findViewById(R.id.control_speed_bar).getVisibility());
		play.findViewById(R.id.positive_speed_8).performClick();
		App.idle(1200);
		int start = shown(play);
		App.idle(3000);
		// At 8x, three seconds should advance about 24 s. The check allows 8 s of slack, so it
		// requires at least 16.
		assertTrue(shown(play) - start >= 3 * 8 - 8);
		assertEquals("8x", ((TextView) play.findViewById(R.id.play_speed)).getText().toString());

		// negative_speed_2 plays backwards, so the shown time falls.
		play.findViewById(R.id.negative_speed_2).performClick();
		App.idle(1200);
		start = shown(play);
		App.idle(3000);
		assertTrue(shown(play) < start);
	}

	@Test
	public void aSnapshotAndAClipOfFourSecondsOrMoreAreSaved() throws Exception {
		Activity play = playback("a1b2c3d4e5f60711", "");
		play.findViewById(R.id.capture_picture).performClick();
		App.idle(500);
		// Expects exactly one file in the photo folder: this snapshot.
		String[] photos = new File(MyEyeApplication.PATH_PHOTO).list();
		assertEquals(1, photos.length);
		assertTrue(photos[0].endsWith(".jpg"));

		play.findViewById(R.id.record_video).performClick();
		App.idle(1000);
		// This refused stop leaves recording running, as the saved clip below shows. By the third
		// click 4.5 s have passed since the start.
		play.findViewById(R.id.record_video).performClick();
		assertEquals("The recording is too short", ShadowToast.getTextOfLatestToast());
		App.idle(3500);
		play.findViewById(R.id.record_video).performClick();
		App.idle(500);
		File[] clips = new File(MyEyeApplication.PATH_VIDEO).listFiles();
		assertEquals(1, clips.length);
		assertTrue(clips[0].getName().endsWith(".mp4") && clips[0].length() > 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Recording saved"));
	}

	@Test
	public void fourWindowsPlayTheChannelsPicked() throws Exception {
		// A recorder with password 1234 and at least three channels, so more windows can be
		// filled.
		Activity play = playback("5e6f708192a3b4c5", "1234");
		View grid = play.findViewById(R.id.mywndviews);
		// The four-window layout leaves three empty windows, each with an add button.
		play.findViewById(R.id.switch_window).performClick();
		App.idle(2500);
		java.util.List<View> adds = App.find(grid, ImageButton.class);
		assertEquals(3, adds.size());
		adds.get(0).performClick();
		App.idle(500);
		android.app.Dialog picker = ShadowDialog.getLatestDialog();
		ExpandableListView devices = (ExpandableListView) picker.findViewById(R.id.expand_list_view);
		// Clicking group 0, the recorder, opens its channel list; App.idle lets the children load.
		devices.performItemClick(null, devices.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
		App.idle(1500);
		// Picks channels 1 and 2 of group 0; channel 0 already plays in the first window.
		for (int chn = 1; chn <= 2; chn++) {
			View row = devices.getExpandableListAdapter().getChildView(0, chn, false, null, devices);
			devices.performItemClick(row, devices.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, chn)), chn);
		}
		picker.findViewById(R.id.start_back_play).performClick();
		App.idle(3000);

		// One add button is left for the fourth window, and the three windows play channels 0, 1
		// and 2 in order.
		assertEquals(1, App.find(grid, ImageButton.class).size());
		java.util.List<View> wnds = App.find(grid, VideoWndCtrl.class);
		assertEquals(3, wnds.size());
		for (int i = 0; i < 3; i++) {
			VideoWndCtrl wnd = (VideoWndCtrl) wnds.get(i);
			assertEquals(i, ((PlayerAttribute) wnd.GetObject(0)).nChnnel);
			assertEquals(0, wnd.getVSState(0));
		}
		// Switching again returns to a single window.
		play.findViewById(R.id.switch_window).performClick();
		App.idle(2500);
		assertEquals(1, App.find(grid, VideoWndCtrl.class).size());
	}
}
