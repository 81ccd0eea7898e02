/*
 * Drives the device download screen end to end under Robolectric. download() logs in locally, adds
 * a camera, opens its live view and settings menu, and taps the Download row; each test then works
 * the file-list page or the by-time page of the returned screen. Robolectric only records service
 * starts, so serve() replays each start aimed at DownLoadService into one ServiceController kept
 * in the service field, numbering them with starts, and the files are then written to
 * MyEyeApplication.PATH_VIDEO. The tests check the files written, each file's downloadType, the
 * download manager's list, the toasts, and that destroying the screen leaves its fragment out of
 * Sim's users map.
 */
package com.mobile.myeye.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.StartApp;
import com.mobile.myeye.service.DownLoadService;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevDownloadActivityTest {
	/**
	 * Built from the first start that serve() sees and reused for the rest of the test, so every
	 * later start reaches the same service instance.
	 */
	private ServiceController<DownLoadService> service;
	/**
	 * Start id passed to startCommand; it is pre-incremented, so the first start gets 1 and each
	 * later one a new id.
	 */
	private int starts;

	/** Live view of Front door, its settings menu, "Download". */
	private static Activity download() throws Exception {
		Activity main = App.localLogin();
		App.addDevice(main, "Front", "a1b2c3d4e5f60711", "admin", "");
		Activity live = App.watch(main, 0, 0);
		live.findViewById(R.id.btn_menu).performClick();
		Activity menu = StartApp.next(live, 5000);
		ListView rows = (ListView) menu.findViewById(R.id.DevSet_List);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Each adapter row is a map, and the row is picked by its MoreId value, not by its
			// position in the menu.
			if ("Download".equals(((java.util.Map<?, ?>) rows.getAdapter().getItem(i)).get("MoreId"))) {
				rows.performItemClick(rows, i, i);
			}
		}
		Activity screen = StartApp.next(menu, 5000);
		App.idle(1500);
		return screen;
	}

	/** Runs the download service for what the screen asked of it, until it is idle. */
	private void serve(Activity screen, long millis) throws Exception {
		// Polls in 200 ms steps up to millis, so serve(screen, 400) runs three rounds (t = 0, 200,
		// 400). Each round drains every start recorded so far and then idles 150 ms so the
		// service's work and the screen's updates can run.
		for (long t = 0; t <= millis; t += 200) {
			Intent asked;
			while ((asked = shadowOf(screen).getNextStartedService()) != null) {
				// Starts of other services are taken off the queue without being run.
				if (!asked.getComponent().getClassName().equals(DownLoadService.class.getName())) {
					continue;
				}
				// Only the first start builds and creates the service; withIntent on the next line
				// hands each later intent to that same instance.
				if (service == null) {
					service = Robolectric.buildService(DownLoadService.class, asked).create();
				}
				service.withIntent(asked).startCommand(0, ++starts);
			}
			App.idle(150);
		}
	}

	/** The download page (file list or by time) that holds the view with the given id. */
	private static View page(Activity screen, int id) {
		// Both pages are children of the vp_add_device pager and both hold a tv_download, so a
		// page is found by a view that only it holds.
		ViewGroup pager = (ViewGroup) screen.findViewById(R.id.vp_add_device);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(id) != null) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page with " + id);
	}

	/** A finger on the range bar from one of its 61 marks to another. */
	private static void drag(View bar, int from, int to) {
		// r is a quarter of the bar's height and serves as the inset at both ends. Marks 0 to 60
		// are spread evenly over the width minus 2r, so on a 400 px wide, 40 px high bar mark 30
		// sits at 10 + 380 * 30 / 60 = 200.
		float r = bar.getHeight() / 4f, y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down, move and up share one down time, 100 ms apart; the move and the up are both at the
		// target mark.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r + (bar.getWidth() - 2 * r) * from / 60, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, r + (bar.getWidth() - 2 * r) * to / 60, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, r + (bar.getWidth() - 2 * r) * to / 60, y, 0));
	}

	/**
	 * Today minus one day in the default time zone; Calendar rolls the month and the year back
	 * when needed.
	 */
	private static Calendar yesterday() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		return c;
	}

	/** Picks yesterday in the file list and returns the list of its files. */
	private static ListView yesterdaysFiles(Activity screen) throws Exception {
		// Sets yesterday in the date dialog and confirms with the positive button, then idles 1.5
		// s before the file list is read.
		screen.findViewById(R.id.ib_check_date).performClick();
		DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = yesterday();
		day.getDatePicker().updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle(1500);
		// Yesterday's files: hourly from 00:00 to 06:30, 08:10-08:25, hourly from 12:00; then the end mark.
		return (ListView) screen.findViewById(R.id.file_download_list);
	}

	@Test
	public void twoFilesOfTheListAreDownloadedAndAQueuedOneStopped() throws Exception {
		Activity screen = download();
		ListView list = yesterdaysFiles(screen);
		assertEquals(7 + 1 + 12 + 1, list.getAdapter().getCount());
		// Selects rows 0 to 2, the 00:00, 01:00 and 02:00 files; tv_download then queues all
		// three.
		for (int row = 0; row < 3; row++) {
			list.performItemClick(list, row, row);
		}
		page(screen, R.id.file_download_list).findViewById(R.id.tv_download).performClick();
		// Only 400 ms of service time, which leaves the third file still waiting with downloadType
		// -1.
		serve(screen, 400);
		// The third waits behind the first two: stopped, it is not downloaded.
		H264_DVR_FILE_DATA third = (H264_DVR_FILE_DATA) list.getAdapter().getItem(2);
		assertEquals(-1, third.downloadType);
		// Clicking a queued row asks whether to stop it; OK stops it, and its downloadType then
		// reads 0.
		list.performItemClick(list, 2, 2);
		App.press(ShadowDialog.getLatestDialog(), "OK");
		// 6 s lets the two remaining downloads finish, after which each has downloadType 3.
		serve(screen, 6000);

		String[] files = new File(MyEyeApplication.PATH_VIDEO).list();
		// Sorted so the 00:00 file comes before the 01:00 file, whatever order list() returns.
		Arrays.sort(files);
		assertEquals(2, files.length);
		assertTrue(files[0].endsWith("000000-010000.mp4") && files[1].endsWith("010000-020000.mp4"));
		assertEquals(3, ((H264_DVR_FILE_DATA) list.getAdapter().getItem(0)).downloadType);
		assertEquals(3, ((H264_DVR_FILE_DATA) list.getAdapter().getItem(1)).downloadType);
		assertEquals(0, third.downloadType);

		// The download manager lists them with their state.
		screen.findViewById(R.id.iv_dev_video_setting_download_btn).performClick();
		Activity manager = StartApp.next(screen, 3000);
		ListView tasks = (ListView) manager.findViewById(R.id.lv_download_list);
		java.util.List<String> shown = new java.util.ArrayList<String>();
		for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
			shown.add(tasks.getAdapter().getItem(i).toString());
		}
		// Each task row's toString is the file name, two spaces, and the task's state.
		assertTrue(shown.contains(files[0] + "  Done") && shown.contains(files[1] + "  Done"));
		// The stopped 02:00 file must have no task row at all.
		assertFalse(shown.toString().contains("020000-030000.mp4"));
	}

	@Test
	public void aDownloadByTimeNeedsADateAndTwoPinsApart() throws Exception {
		Activity screen = download();
		// ip_btn switches to the by-time page, the only page that holds rangebar.
		screen.findViewById(R.id.ip_btn).performClick();
		App.idle(500);
		View byTime = page(screen, R.id.rangebar);
		// With no date picked yet, the download is refused with a toast.
		byTime.findViewById(R.id.tv_download).performClick();
		assertEquals("Select the time to download", ShadowToast.getTextOfLatestToast());

		byTime.findViewById(R.id.rl_dev_download).performClick();
		App.idle(300);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		Calendar c = yesterday();
		// The picker is an AlertDialog that holds a DatePicker and a TimePicker; App.find walks
		// its decor view to reach them, and they are set to yesterday and 03:00.
		for (View v : App.find(picker.getWindow().getDecorView(), View.class)) {
			if (v instanceof DatePicker) {
				((DatePicker) v).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			} else if (v instanceof TimePicker) {
				((TimePicker) v).setCurrentHour(3);
				((TimePicker) v).setCurrentMinute(0);
			}
		}
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle(300);
		// The left pin dragged onto the right one (at the picked time): start and end are the same.
		View bar = byTime.findViewById(R.id.rangebar);
		drag(bar, 1, 30);
		byTime.findViewById(R.id.tv_download).performClick();
		assertEquals("Start and end must not be the same time", ShadowToast.getTextOfLatestToast());
		// The refused request shows no result panel.
		assertFalse(byTime.findViewById(R.id.rl_download_result).isShown());

		// The right pin dragged 30 minutes on: 03:00 to 03:30.
		drag(bar, 30, 60);
		byTime.findViewById(R.id.tv_download).performClick();
		serve(screen, 3000);
		String[] files = new File(MyEyeApplication.PATH_VIDEO).list();
		assertEquals(1, files.length);
		// The name ends with the two-digit day of the month followed by 030000-033000, that is
		// 03:00:00 to 03:30:00. For the 5th of the month this gives 05030000-033000.mp4.
		assertTrue(files[0], files[0].endsWith(String.format("%02d030000-033000.mp4", c.get(Calendar.DAY_OF_MONTH))));
		// At least 256 bytes a second over the 30 minutes: 1800 * 256 = 460800 bytes.
		assertTrue(new File(MyEyeApplication.PATH_VIDEO, files[0]).length() >= 30 * 60 * 256);
		assertFalse(byTime.findViewById(R.id.rl_download_result).isShown());
	}

	@Test
	public void theStopDialogClosedWithBackOpensAgainAndTheScreenLeavesNoSdkUser() throws Exception {
		Activity screen = download();
		ListView list = yesterdaysFiles(screen);
		list.performItemClick(list, 0, 0);
		page(screen, R.id.file_download_list).findViewById(R.id.tv_download).performClick();
		list.performItemClick(list, 0, 0); // queued: asks whether to stop
		android.app.Dialog stop = ShadowDialog.getLatestDialog();
		// Back closes the stop dialog without an answer, so the row stays queued and the next
		// click on it must build and show a new dialog.
		stop.onBackPressed();
		App.idle(100);
		assertFalse(stop.isShowing());
		list.performItemClick(list, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog() != stop && ShadowDialog.getLatestDialog().isShowing());

		// The fragment is read before the destroy so that, afterwards, it can be looked for among
		// the values of Sim's static users map.
		Object byDate = org.robolectric.util.ReflectionHelpers.getField(screen, "downloadByDateFragment");
		// Calls onDestroy directly through Instrumentation rather than through an activity
		// controller.
		new android.app.Instrumentation().callActivityOnDestroy(screen);
		java.util.Map<?, ?> users = org.robolectric.util.ReflectionHelpers.getStaticField(com.lib.sim.Sim.class, "users");
		assertFalse(users.containsValue(byDate));
	}
}
