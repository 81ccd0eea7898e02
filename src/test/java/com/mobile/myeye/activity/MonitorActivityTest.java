/*
 * Drives the live view activity against a simulated network of devices, under native graphics mode
 * so saved bitmaps are really decoded. Most tests log in locally, add devices and reach the live
 * view through helpers that work the main screen's device list. They then press buttons and check
 * the players, the album folders, or what the simulated device now holds. Players are read from
 * the activity's private "mMonitorPlayers" field and the layout from "mWndCount", so renaming
 * those fields breaks the tests. Tests that change a device's stored configuration first call
 * App.network(""), and the method run after each test puts the shipped network back.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sim.Devices;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.StartApp;
import com.mobile.myeye.monitor.MonitorPlayer;
import com.mobile.myeye.widget.NewMultiWinLayout;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonitorActivityTest {
	/**
	 * Serial numbers of simulated devices: FRONT has one channel, SHOP four channels and the
	 * password "1234", SEVEN is the seven-channel recorder that watchSeven sets up.
	 */
	static final String FRONT = "a1b2c3d4e5f60711", SHOP = "5e6f708192a3b4c5", SEVEN = "5e7e5e7e5e7e5e7e";

	/**
	 * Runs after every test. App.network(null) is also what other tests use to return to the
	 * default network, so one test's device list or data-file copy never carries over to the next.
	 */
	@After
	public void shippedNetwork() {
		App.network(null);
	}

	@Test
	public void alarmOutputAndFlipChangeWhatTheCameraHolds() throws Exception {
		App.network(""); // a copy of the data file of its own: what the test does to the camera stays in it
		Activity main = App.localLogin();
		App.addDevice(main, "Front", FRONT, "admin", "");
		Activity live = App.watch(main, 0, 0);
		App.idle(1000);
		live.findViewById(R.id.alarmoutswitch).performClick();
		View panel = live.findViewById(R.id.alarm_out_opt);
		assertTrue(panel.isShown());
		assertTrue(App.tap(panel, "Alarm on"));
		App.idle(200);
		// "Alarm on" must store MANUAL and "Alarm off" CLOSE as the type of the first alarm
		// output, read back through alarmOut.
		assertEquals("MANUAL", alarmOut());
		assertTrue(App.tap(panel, "Alarm off"));
		App.idle(200);
		assertEquals("CLOSE", alarmOut());

		live.findViewById(R.id.full_wnd_btn).performClick();
		App.idle(1000);
		// The floating tools show on a tap; the flip button among them once the camera's image config is read.
		assertEquals(View.VISIBLE, live.findViewById(R.id.fl_reversal).getVisibility());
		live.findViewById(R.id.fl_reversal).performClick();
		App.idle(200);
		// One tap sets both PictureFlip and PictureMirror of channel 0 to 0x00000001, and a second
		// tap clears both back to 0x00000000, so the button toggles them together.
		assertEquals("0x00000001 0x00000001", flipAndMirror());
		live.findViewById(R.id.fl_reversal).performClick();
		App.idle(200);
		assertEquals("0x00000000 0x00000000", flipAndMirror());
	}

	@Test
	public void oneChannelPlaysInHdAndSwitchesToSdAndBack() throws Exception {
		Activity live = watchFront();
		MonitorPlayer player = players(live)[0];
		assertEquals(1, players(live).length);
		assertEquals(0, player.getPlayState(0)); // playing, "Opening..." gone
		assertEquals(0, player.getStreamType(0)); // HD: the camera is on the LAN

		// The stream button toggles between HD (type 0) and SD (type 1). The one-second idle after
		// each switch lets the channel reach playing (state 0) again.
		live.findViewById(R.id.stream).performClick();
		App.idle(1000);
		assertEquals(1, player.getStreamType(0));
		assertEquals(0, player.getPlayState(0));
		live.findViewById(R.id.stream).performClick();
		App.idle(1000);
		assertEquals(0, player.getStreamType(0));
		assertEquals(0, player.getPlayState(0));
	}

	@Test
	public void severalChannelsOfACameraAndARecorderPlayInAGridThatRefusesHd() throws Exception {
		Activity main = App.localLogin();
		App.addDevice(main, "Front", FRONT, "admin", "");
		App.addDevice(main, "Shop", SHOP, "admin", "1234");
		Activity live = watchAll(main, 0, 1);
		App.idle(1000);
		MonitorPlayer[] players = players(live);
		assertEquals(5, players.length); // 1 + 4 channels, in a grid of 9
		assertEquals(9, (int) ReflectionHelpers.getField(live, "mWndCount"));
		// In a multi-channel grid, every player must be playing and on SD (type 1).
		for (MonitorPlayer p : players) {
			assertEquals(0, p.getPlayState(0));
			assertEquals(1, p.getStreamType(0));
		}
		// Players follow the tick order: FRONT fills window 0 and SHOP's channels 0 to 3 the next
		// four, so the fifth player is SHOP channel 3.
		assertEquals(SHOP, players[4].GetOptDevSN());
		assertEquals(3, players[4].getCurrentPlayerChnnel());

		// Asking for HD here is refused with a toast, and the first player stays on SD.
		live.findViewById(R.id.stream).performClick();
		assertEquals("HD cannot be used in this mode", ShadowToast.getTextOfLatestToast());
		assertEquals(1, players(live)[0].getStreamType(0));
	}

	@Test
	public void theGridChangesBetween1_4_9And16AndASwipePagesWithinTheChannels() throws Exception {
		Activity main = App.localLogin();
		App.addDevice(main, "Shop", SHOP, "admin", "1234");
		// Ticking the single four-channel device gives four windows.
		Activity live = watchAll(main, 0);
		assertEquals(4, players(live).length);

		live.findViewById(R.id.btnWndSelect1).performClick();
		App.idle(1000);
		assertEquals(1, players(live).length);
		assertEquals(0, players(live)[0].getCurrentPlayerChnnel());
		View grid = live.findViewById(R.id.mywndviews);
		swipe(grid, 200); // before the first channel: stays
		assertEquals(0, players(live)[0].getCurrentPlayerChnnel());
		// A negative dx swipes leftward, which moves the one-window layout on to channel 1, and
		// that channel must be playing.
		swipe(grid, -200);
		assertEquals(1, players(live)[0].getCurrentPlayerChnnel());
		assertEquals(0, players(live)[0].getPlayState(0));

		// The 9- and 16-window layouts still make only four players for four channels. The loop
		// ends on the four-window layout, which is what "mWndCount" then holds.
		for (int id : new int[] { R.id.btnWndSelect9, R.id.btnWndSelect16, R.id.btnWndSelect4 }) {
			live.findViewById(id).performClick();
			App.idle(1000);
			assertEquals(4, players(live).length); // no more windows than channels
			assertEquals(0, players(live)[3].getPlayState(0));
		}
		assertEquals(4, (int) ReflectionHelpers.getField(live, "mWndCount"));
	}

	@Test
	public void aSnapshotIsAJpegInTheAlbumAndARecordNeedsFourSeconds() throws Exception {
		Activity live = watchFront();
		live.findViewById(R.id.btn_capture).performClick();
		App.idle(300);
		File[] shots = new File(MyEyeApplication.PATH_PHOTO).listFiles();
		// Exactly one file is expected, so the photo folder must start empty for this test.
		assertEquals(1, shots.length);
		assertTrue(shots[0].getName().endsWith(".jpg"));
		assertNotNull(BitmapFactory.decodeFile(shots[0].getPath()));

		// A stop 0.3 s after the start is refused with a toast while recording goes on. After a
		// real four-second Thread.sleep, the third press stops it and one .mp4 of at least 4 * 256
		// = 1024 bytes must be in the video folder.
		live.findViewById(R.id.btn_record).performClick();
		App.idle(300);
		live.findViewById(R.id.btn_record).performClick();
		assertEquals("The recording is too short", ShadowToast.getTextOfLatestToast());
		assertTrue(players(live)[0].isRecord(0));
		Thread.sleep(4000);
		live.findViewById(R.id.btn_record).performClick();
		App.idle(300);
		File[] clips = new File(MyEyeApplication.PATH_VIDEO).listFiles();
		assertEquals(1, clips.length);
		assertTrue(clips[0].getName().endsWith(".mp4") && clips[0].length() >= 4 * 256);
	}

	@Test
	public void soundGoesOnAndOffAndTalkSendsWhileHeld() throws Exception {
		Activity live = watchFront();
		MonitorPlayer player = players(live)[0];
		// The voice button toggles the player's sound on and off.
		live.findViewById(R.id.btn_voice).performClick();
		assertTrue(player.isVoice());
		live.findViewById(R.id.btn_voice).performClick();
		assertTrue(!player.isVoice());

		live.findViewById(R.id.intercom).performClick();
		assertEquals(View.VISIBLE, live.findViewById(R.id.talk_back_layout).getVisibility());
		View talk = live.findViewById(R.id.talk_back_btn);
		// talkBytes counts the talk audio the simulated camera has received. It must grow while
		// the talk button is held down.
		long before = talkBytes();
		touch(talk, MotionEvent.ACTION_DOWN);
		App.idle(500);
		assertTrue(talkBytes() > before);
		// After release, 600 ms of main-looper time and an idle let talking stop. The count must
		// then not change over another 300 ms.
		touch(talk, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		App.idle(200);
		long released = talkBytes();
		App.idle(300);
		assertEquals(released, talkBytes());

		// Closing talk-back hides its panel and brings back the bottom bar.
		live.findViewById(R.id.talk_back_close).performClick();
		assertEquals(View.GONE, live.findViewById(R.id.talk_back_layout).getVisibility());
		assertEquals(View.VISIBLE, live.findViewById(R.id.bottomView).getVisibility());
	}

	@Test
	public void ptzButtonsMoveZoomAndFocusTheCamera() throws Exception {
		App.network(""); // a copy of the data file of its own: what the test does to the camera stays in it
		Activity live = watchFront();
		live.findViewById(R.id.ptz).performClick();
		// Each button is pressed and released once in this order. The camera's "ptz" list must
		// then hold one code per button in the same order: 0 to 3 for the directions, 9 and 8 for
		// the zoom pair, 10 and 11 for the focus pair.
		int[] buttons = { R.id.ptz_up, R.id.ptz_down, R.id.ptz_left, R.id.ptz_right, R.id.ptz_add_zoom,
				R.id.ptz_addn_zoom, R.id.ptz_add_focus, R.id.ptz_addn_focus };
		for (int id : buttons) {
			touch(live.findViewById(id), MotionEvent.ACTION_DOWN);
			touch(live.findViewById(id), MotionEvent.ACTION_UP);
		}
		App.idle(200);
		assertEquals(JSONArray.parseArray("[0,1,2,3,9,8,10,11]"), Devices.find(FRONT).d.getJSONArray("ptz"));
	}

	@Test
	public void fullScreenAndBack() throws Exception {
		Activity live = watchFront();
		live.findViewById(R.id.full_wnd_btn).performClick();
		// Full screen requests landscape and hides the bottom bar. Going back restores the bar and
		// leaves the floating tools hidden.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
		assertEquals(View.GONE, live.findViewById(R.id.bottom_rl).getVisibility());

		live.findViewById(R.id.img_back).performClick();
		assertEquals(View.VISIBLE, live.findViewById(R.id.bottom_rl).getVisibility());
		assertEquals(View.GONE, live.findViewById(R.id.float_fucs).getVisibility());
	}

	@Test
	public void fisheyeModesOnA360AndA180Lens() throws Exception {
		// The network holds only two fisheye cameras, built by fisheye() with lens types 1 and 3.
		// In the device list they are the first and the second device.
		App.network("\"devices\":[" + fisheye("fe36000000000001", 1) + "," + fisheye("fe18000000000002", 3) + "]");
		Activity main = App.localLogin();
		App.addDevice(main, "Hall", "fe36000000000001", "admin", "");
		App.addDevice(main, "Yard", "fe18000000000002", "admin", "");
		Activity live = App.watch(main, 0, 0);
		App.idle(1000);
		MonitorPlayer player = players(live)[0];
		live.findViewById(R.id.fish_install).performClick();
		live.findViewById(R.id.fish_mode_cylinder).performClick();
		// The cylinder mode sets player shape 3. Choosing the left mount then sets mount 1 and
		// resets the shape to 0.
		assertEquals(3, player.getShape());
		live.findViewById(R.id.fish_install_left).performClick();
		assertEquals(1, player.getMount());
		assertEquals(0, player.getShape());
		live.findViewById(R.id.back_btn).performClick();

		// Back closes the first live view, so the main screen can open channel 0 of the second
		// device, whose 180 controls must be visible.
		live = App.watch(main, 1, 0);
		App.idle(1000);
		player = players(live)[0];
		assertEquals(View.VISIBLE, live.findViewById(R.id.fish180_open).getVisibility());
		live.findViewById(R.id.fish180_open).performClick();
		live.findViewById(R.id.fish180_3r).performClick();
		// The three-view mode of the 180 lens sets shape 10.
		assertEquals(10, player.getShape());
	}

	@Test
	public void aFailedPlayIsRetriedByATap() throws Exception {
		App.network(""); // a copy of the data file of its own: what the test does to the camera stays in it
		Activity main = App.localLogin();
		App.addDevice(main, "Front", FRONT, "admin", "");
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.MyListView);
		// The group click expands device 0 so its channel row exists. The device is then marked
		// offline before its channel is opened.
		list.performItemClick(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
		App.idle(1500);
		JSONObject camera = Devices.find(FRONT).d;
		camera.put("online", false);
		list.performItemClick(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		Activity live = StartApp.next(main, 5000);
		App.idle(500);
		MonitorPlayer player = players(live)[0];
		assertEquals(13, player.getPlayState(0)); // "Connect failed", tap to retry

		// Back online, a tap on the failed window plus a second of looper time starts playing
		// again, so state 0 is reached.
		camera.put("online", true);
		View wnd = player.getVideo();
		touch(wnd, MotionEvent.ACTION_DOWN);
		touch(wnd, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		App.idle(1000);
		assertEquals(0, player.getPlayState(0));
	}

	@Test
	public void aSwipeBackFromTheLastFourOfSevenChannelsShowsTheFirstFour() throws Exception {
		Activity live = watchSeven();
		live.findViewById(R.id.btnWndSelect4).performClick();
		App.idle(1000);
		View grid = live.findViewById(R.id.mywndviews);
		// With seven channels, the next page of four starts at channel 3, so the windows stay full
		// with channels 3 to 6. Swiping back shows channels 0 to 3, all four playing.
		swipe(grid, -200);
		assertEquals(3, players(live)[0].getCurrentPlayerChnnel()); // channels 3 to 6
		swipe(grid, 200);
		assertEquals(4, players(live).length);
		assertEquals(0, players(live)[0].getCurrentPlayerChnnel());
		assertEquals(0, players(live)[3].getPlayState(0));
	}

	@Test
	public void aGridOfSixWindowsMadeInCodeTakesTheFourPlayersThatFitAndFramesATappedWindow() throws Exception {
		Activity live = watchSeven();
		// The first six of the seven players are removed from the screen's grid before they are
		// bound to a new six-window layout, because a view can have only one parent.
		MonitorPlayer[] six = Arrays.copyOf(players(live), 6);
		for (MonitorPlayer p : six) { // taken out of the screen's grid
			((android.view.ViewGroup) p.getVideo().getParent()).removeView(p.getVideo());
		}
		NewMultiWinLayout grid = new NewMultiWinLayout(live);
		grid.setViewCount(6);
		// Binding must succeed, and window 3 must then hold a video view.
		assertTrue(grid.bindingPlayer(six));
		assertTrue(grid.getWnd(3).getChildCount() > 0);
		// A single tap on window 1 must make it the selected window.
		grid.onSingleTapUp(grid.getWnd(1), null);
		assertEquals(1, grid.getSelectedId());
	}

	/** All seven channels of a recorder, in a grid of 9. */
	private static Activity watchSeven() throws Exception {
		// The network holds only this recorder, so it is device 0 in the list once added. Its
		// extra fields give it seven channels and a recorder type.
		App.network("\"devices\":[" + App.camera(SEVEN, "\"channels\":7,\"type\":1,\"model\":\"NVR-7\",\"buildTime\":\"2026-03-17\",") + "]");
		Activity main = App.localLogin();
		App.addDevice(main, "Seven", SEVEN, "admin", "");
		return watchAll(main, 0);
	}

	/**
	 * Logs in locally, adds FRONT and opens its only channel, then idles a second so the channel
	 * is playing before the test acts.
	 */
	private static Activity watchFront() throws Exception {
		Activity main = App.localLogin();
		App.addDevice(main, "Front", FRONT, "admin", "");
		Activity live = App.watch(main, 0, 0);
		App.idle(1000);
		return live;
	}

	/** Ticks the given devices (all their channels) in the device list and taps "Watch". */
	private static Activity watchAll(Activity main, int... devices) throws Exception {
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.MyListView);
		for (int device : devices) {
			// The group click expands the device. Its check box is then taken from a group view
			// got from the adapter and ticked with a touch-down followed by a click.
			list.performItemClick(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(device)), 0);
			App.idle(1500);
			CheckBox box = (CheckBox) list.getExpandableListAdapter().getGroupView(device, true, null, list)
					.findViewById(R.id.device_list_select);
			touch(box, MotionEvent.ACTION_DOWN);
			box.performClick();
		}
		// "Watch" starts the live view, and StartApp.next waits up to five seconds for it.
		main.findViewById(R.id.start_preview).performClick();
		Activity live = StartApp.next(main, 5000);
		App.idle(1000);
		return live;
	}

	private static MonitorPlayer[] players(Activity live) {
		// The length of this private array is the number of windows that got a player.
		return ReflectionHelpers.getField(live, "mMonitorPlayers");
	}

	/** The alarm output type the camera holds, or "not saved". */
	private static String alarmOut() throws Exception {
		JSONArray out = (JSONArray) App.held(FRONT, "Alarm.AlarmOut");
		// App.held gives the configuration the device has stored under that name, or null. Only
		// the first alarm output's type is returned.
		return out == null ? "not saved" : out.getJSONObject(0).getString("AlarmOutType");
	}

	/** Channel 0's PictureFlip and PictureMirror as the camera holds them, or "not saved". */
	private static String flipAndMirror() throws Exception {
		JSONArray param = (JSONArray) App.held(FRONT, "Camera.Param");
		JSONObject p = param == null ? null : param.getJSONObject(0);
		return p == null ? "not saved" : p.getString("PictureFlip") + " " + p.getString("PictureMirror");
	}

	private static long talkBytes() {
		// fastjson's getLongValue gives 0 when the key is absent, so a camera that has never
		// received talk audio counts as 0.
		return Devices.find(FRONT).d.getLongValue("talkBytes");
	}

	private static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		// Builds a single event at (2, 2) in the view's coordinates, timed now. Callers send a
		// down and then an up to make a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, 2, 0));
	}

	/** A quick horizontal swipe across the middle of the view. */
	private static void swipe(View v, float dx) throws Exception {
		long t = SystemClock.uptimeMillis();
		// The path is centred on the view. For dx = -200 on a view 1000 wide, it starts at x =
		// 600, passes 500 and ends at 400, all within 20 ms.
		float x = v.getWidth() / 2f - dx / 2, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y, 0));
		App.idle(1000);
	}

	private static String fisheye(String sn, int lensType) {
		// Builds one network entry for a single-channel fisheye camera on the LAN, with user admin
		// and an empty password. The lens type goes into the "fisheye" block, the name and the
		// last digit of the IP; for example, lens 1 gives 192.168.1.91.
		return "{\"sn\":\"" + sn + "\",\"name\":\"Lens " + lensType + "\",\"model\":\"IPC-FISHEYE\",\"type\":0,"
				+ "\"channels\":1,\"ip\":\"192.168.1.9" + lensType + "\",\"port\":34567,\"user\":\"admin\","
				+ "\"password\":\"\",\"lan\":true,\"fisheye\":{\"lensType\":" + lensType + ",\"centerOffsetX\":0,"
				+ "\"centerOffsetY\":0,\"radius\":540,\"imageWidth\":1280,\"imageHeight\":1280,\"viewAngle\":0,"
				+ "\"viewMode\":0}}";
	}
}
