package com.mobile.myeye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.mobile.goodeye.R;
import com.mobile.myeye.activity.LoginPageActivity;
import com.mobile.myeye.activity.MyEyeMainActivity;
import com.mobile.myeye.activity.PushResultActivity;
import com.mobile.myeye.activity.UserManagerActivity;
import com.mobile.myeye.activity.WelcomeActivity;
import com.mobile.myeye.dialog.SettingDlg;
import com.mobile.myeye.view.MyListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The shared steps of the tests: the app from the launcher on, as a person goes through it. */
public class App {
	/** Lets the app run for the given time, the main looper's clock moving on with the wall clock. */
	public static void idle(long millis) throws Exception {
		// Steps of 50 ms up to and including millis: idle(300) runs 7 steps, 350 ms. The sleep
		// keeps code that reads the wall clock in step with the looper.
		for (long t = 0; t <= millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		// Then runs whatever is due at the final time.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Points the stand-in at a copy of its data file with the given JSON members added (or replaced);
	 * null points it back at the shipped file.
	 */
	public static void network(String members) {
		if (members == null) {
			System.clearProperty("funsdk.network");
			return;
		}
		try {
			JSONObject data = shipped();
			// members are top-level JSON members without braces, e.g. "\"a\":1,\"b\":2". putAll
			// replaces each named member whole, without merging inside it.
			data.putAll(JSON.parseObject("{" + members + "}"));
			File file = File.createTempFile("network", ".json");
			file.deleteOnExit();
			Files.write(file.toPath(), data.toJSONString().getBytes("UTF-8"));
			System.setProperty("funsdk.network", file.getPath());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The stand-in's shipped data file. */
	static JSONObject shipped() throws Exception {
		// The resource must be on the test classpath as a plain file; Paths.get cannot open a URI
		// inside a jar.
		return JSON.parseObject(new String(Files.readAllBytes(
				Paths.get(App.class.getClassLoader().getResource("funsdk_network.json").toURI())), "UTF-8"));
	}

	/** The launcher's splash runs on to the login page. */
	public static LoginPageActivity login() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		return (LoginPageActivity) StartApp.next(splash, 10000);
	}

	/** Logs in locally from the login page and returns the main screen (the device list). */
	public static MyEyeMainActivity localLogin() throws Exception {
		LoginPageActivity login = login();
		login.findViewById(R.id.Local_login).performClick();
		return (MyEyeMainActivity) StartApp.next(login, 10000);
	}

	/** Logs in to the cloud with the account, made first (without a code) where the cloud lacks it. */
	public static MyEyeMainActivity cloudLogin(String user, String password) throws Exception {
		LoginPageActivity login = login();
		// The result is not checked, so the login goes on whether or not the account already
		// existed.
		FunSDK.SysRegUserToXM(0, user, password, "", "", 0);
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		return (MyEyeMainActivity) StartApp.next(login, 10000);
	}

	/** Adds a device by serial number, IP or domain through the main screen's add form. */
	public static void addDevice(Activity main, String name, String sn, String user, String password) throws Exception {
		main.findViewById(R.id.add_dev_btn).performClick();
		idle(300);
		((EditText) main.findViewById(R.id.et_device_sn_name)).setText(name);
		((EditText) main.findViewById(R.id.et_device_sn_sn)).setText(sn);
		((EditText) main.findViewById(R.id.et_device_sn_username)).setText(user);
		((EditText) main.findViewById(R.id.et_device_sn_password)).setText(password);
		main.findViewById(R.id.submit_btn).performClick();
		idle(1000);
	}

	/** Taps a device of the list to show its channels, taps the channel and returns the live view. */
	public static Activity watch(Activity main, int device, int channel) throws Exception {
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.MyListView);
		list.performItemClick(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(device)), 0);
		idle(1500);
		// Child rows get a flat position only once the group is expanded, so this is read after
		// the first click.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(device, channel));
		list.performItemClick(list, flat, 0);
		return StartApp.next(main, 5000);
	}

	/** The verification code that the cloud sent to the address last (it writes it to the log). */
	public static String code(String address) {
		String code = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FunSDK")) {
			// Later log lines win, so the newest code is returned.
			if (item.msg.startsWith("verification code for " + address + ": ")) {
				// The code is the last space-separated word of the line.
				code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
			}
		}
		return code;
	}

	/** The message of the error dialog showing, or null. */
	public static String error() {
		Dialog dlg = ShadowDialog.getLatestDialog();
		// A dismissed dialog counts as none showing.
		TextView text = dlg == null || !dlg.isShowing() ? null : (TextView) dlg.findViewById(R.id.error_info_tv);
		return text == null ? null : text.getText().toString();
	}

	/** Opens the Settings page of the side menu and returns its list of rows. */
	public static LinearLayout settings(Activity main) throws Exception {
		ListView menu = (ListView) main.findViewById(R.id.listview_listshow);
		for (int row = 0; row < menu.getAdapter().getCount(); row++) {
			View view = menu.getAdapter().getView(row, null, menu);
			// Compares with the translated title, so the lookup works in any language. Every
			// matching row is clicked.
			if (FunSDK.TS("Settings").equals(((TextView) view.findViewById(R.id.txt_title)).getText().toString())) {
				menu.performItemClick(view, row, row);
			}
		}
		idle(300);
		return (LinearLayout) main.findViewById(R.id.ll_settings);
	}

	/** Opens the user manager from the Settings page of a cloud login's main screen. */
	public static UserManagerActivity userManager(Activity main) throws Exception {
		LinearLayout rows = settings(main);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (rows.getChildAt(i).getTag() == SettingDlg.SettingType.USER) {
				rows.getChildAt(i).performClick();
			}
		}
		UserManagerActivity users = (UserManagerActivity) StartApp.next(main, 3000);
		idle(500);
		return users;
	}

	/** Makes a cloud account with a phone number or e-mail address, through the code sent to it. */
	public static void account(String user, String password, String address) {
		// An "@" chooses e-mail; anything else is treated as a phone number.
		if (address.contains("@")) {
			FunSDK.SysSendEmailCode(0, address, 0);
			// code(address) is read right after the send; it is null unless the code was logged by
			// then.
			FunSDK.SysRegisteByEmail(0, user, password, address, code(address), 0);
		} else {
			FunSDK.SysSendPhoneMsg(0, "", address, 0);
			FunSDK.SysRegUserToXM(0, user, password, code(address), address, 0);
		}
	}

	/** The cloud's record of the account, as kept in the app's files dir, or null. */
	public static JSONObject cloudAccount(String user) throws Exception {
		JSONArray accounts = stored("funsdk_cloud.json").getJSONArray("accounts");
		for (int i = 0; i < accounts.size(); i++) {
			if (user.equals(accounts.getJSONObject(i).getString("name"))) {
				return accounts.getJSONObject(i);
			}
		}
		return null;
	}

	/** A file that the stand-in keeps in the app's files dir. */
	static JSONObject stored(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	/** Taps the view of the screen and returns the screen that opens. */
	public static Activity tap(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		return StartApp.next(screen, 3000);
	}

	/** Types the text into the screen's text field. */
	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps the row of the screen's list and returns the screen that opens. */
	public static Activity tapItem(Activity screen, int listId, int position) throws Exception {
		ListView list = (ListView) screen.findViewById(listId);
		// The row view comes fresh from the adapter, not from the screen.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return StartApp.next(screen, 3000);
	}

	/** Types the texts into the screen's fields (id, text, id, text, ...), taps the button and lets the answer come. */
	public static void submit(Activity screen, int button, Object... fields) throws Exception {
		for (int i = 0; i < fields.length; i += 2) {
			// fields must alternate Integer id and String text. An odd count throws at fields[i +
			// 1].
			type(screen, (Integer) fields[i], (String) fields[i + 1]);
		}
		screen.findViewById(button).performClick();
		idle(300);
	}

	/** Taps the button with the given text on the dialog. */
	public static void press(Dialog dialog, String text) throws Exception {
		if (!tap(dialog.getWindow().getDecorView(), text)) {
			throw new AssertionError("no button " + text);
		}
		idle(100);
	}

	/** Opens the video square, the last row of the main screen's side menu, and returns its list. */
	public static MyListView videoSquare(Activity main) throws Exception {
		ListView menu = (ListView) main.findViewById(R.id.listview_listshow);
		// The last row is the video square, as the method's comment states.
		int row = menu.getAdapter().getCount() - 1;
		menu.performItemClick(menu.getChildAt(row), row, row);
		idle(500);
		return (MyListView) main.findViewById(R.id.main_list);
	}

	/**
	 * Logs in locally, adds the device, watches its channel and taps the live view's menu button:
	 * returns the device settings menu.
	 */
	public static Activity settings(String sn, String password, int channel) throws Exception {
		Activity main = localLogin();
		addDevice(main, "Device", sn, "admin", password);
		Activity live = watch(main, 0, channel);
		live.findViewById(R.id.btn_menu).performClick();
		Activity menu = StartApp.next(live, 5000);
		idle(200);
		return menu;
	}

	/** Taps the settings menu's row titled with the language key and returns the screen, its configs read. */
	public static Activity open(Activity menu, String title) throws Exception {
		ListView list = (ListView) menu.findViewById(R.id.DevSet_List);
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are maps whose "MoreId" holds the translated title. Null is returned when no
			// row matches.
			if (FunSDK.TS(title).equals(((Map<?, ?>) list.getItemAtPosition(i)).get("MoreId"))) {
				// getChildAt counts only visible rows, so this matches i only while the list is
				// scrolled to the top.
				list.performItemClick(list.getChildAt(i), i, i);
				Activity screen = StartApp.next(menu, 5000);
				idle(300);
				return screen;
			}
		}
		return null;
	}

	/** Taps a settings screen's save button and lets the device answer. */
	public static void save(Activity screen) throws Exception {
		screen.findViewById(R.id.iv_dev_video_setting_save_btn).performClick();
		idle(200);
	}

	/** What the simulated device keeps of a config that the app saved (null when none was saved). */
	public static Object held(String sn, String name) throws Exception {
		// Throws when the file has no entry for sn; only a missing "configs" gives null.
		JSONObject configs = stored("funsdk_devices.json").getJSONObject(sn).getJSONObject("configs");
		return configs == null ? null : configs.get(name);
	}

	/** Points the stand-in at a copy of its data file where device sn holds these configs ({name: value}). */
	public static void network(String sn, String configs) throws Exception {
		JSONArray devices = shipped().getJSONArray("devices");
		for (int i = 0; i < devices.size(); i++) {
			if (sn.equals(devices.getJSONObject(i).getString("sn"))) {
				// Replaces the configs of every device with this sn. With no match, the file is
				// written unchanged.
				devices.getJSONObject(i).put("configs", JSON.parseObject(configs));
			}
		}
		network("\"devices\":" + devices.toJSONString());
	}

	/**
	 * A camera for the "devices" of the stand-in's data file, with the given members (ending in a comma)
	 * and alarms of today, each "event time" or "event time extInfo".
	 */
	public static String camera(String sn, String members, String... alarms) {
		StringBuilder kinds = new StringBuilder();
		for (String alarm : alarms) {
			// Limit 3 lets extInfo keep its spaces. An alarm without a time throws at a[1].
			String[] a = alarm.split(" ", 3);
			// "Motion 10:00:00" becomes {"chn":0,"event":"Motion","time":"10:00:00","days":1}.
			kinds.append(kinds.length() > 0 ? "," : "").append("{\"chn\":0,\"event\":\"").append(a[0]).append("\",\"time\":\"")
					.append(a[1]).append(a.length > 2 ? "\",\"extInfo\":\"" + a[2] : "").append("\",\"days\":1}");
		}
		// members is pasted in just before "alarms", hence the trailing comma. Nothing is escaped,
		// so sn must not contain quotes.
		return "{\"sn\":\"" + sn + "\",\"name\":\"" + sn + "\",\"type\":0,\"channels\":1,\"user\":\"admin\",\"password\":\"\","
				+ "\"online\":true," + members + "\"alarms\":[" + kinds + "]}";
	}

	/** The device's alarm list, opened with what the tap on its alarm notification carries. */
	public static PushResultActivity alarmList(String sn) throws Exception {
		Intent tap = new Intent(RuntimeEnvironment.getApplication(), PushResultActivity.class).putExtra("sn_val", sn)
				.putExtra("channel_val", -1).putExtra("Notif", true);
		PushResultActivity list = Robolectric.buildActivity(PushResultActivity.class, tap).setup().get();
		idle(500);
		return list;
	}

	/** Hands the intent that a screen started to the screen already running at the top (singleTop). */
	public static void back(Activity from, Activity to) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(to.getClass().getName(), next.getComponent().getClassName());
		// onNewIntent is protected, so it is called through reflection.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, to, "onNewIntent",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, next));
		idle(1000);
	}

	/** Taps the view under v that shows exactly this text; false when there is none. */
	public static boolean tap(View v, String text) {
		// Needs the whole text to match, while shows accepts any text that contains it.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		// Depth first; stops at the first view that matched.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (tap(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Whether a text view under v shows the text. */
	public static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The views of the type under v (v too), in tree order. */
	public static java.util.List<View> find(View v, Class<?> type) {
		java.util.List<View> list = new java.util.ArrayList<View>();
		if (type.isInstance(v)) {
			list.add(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			list.addAll(find(((ViewGroup) v).getChildAt(i), type));
		}
		return list;
	}

	/** Pulls a pull-to-refresh list down from its top and lets go. */
	public static void pull(View list) {
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Twelve moves, 50 px apart, from y 150 to 700. All events carry the same time t.
		for (int y = 150; y <= 700; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	/** Taps the row of a device list at the packed position (group or channel). */
	public static void tapRow(ExpandableListView list, long packed) throws Exception {
		int flat = list.getFlatListPosition(packed);
		// getChildAt counts visible rows, so the flat position is shifted by the first visible
		// one.
		list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
		idle(1500);
	}

	/** Taps the option button of the device at this position of the main screen's list, then the item of its menu. */
	public static void menu(Activity main, int device, String item) throws Exception {
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.MyListView);
		// A freshly built group view; its edit button still reaches the adapter's click handler.
		list.getExpandableListAdapter().getGroupView(device, false, null, list).findViewById(R.id.device_list_edit)
				.performClick();
		org.junit.Assert.assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				FunSDK.TS(item)));
		idle(500);
	}

	/** A JPEG picture of 64 x 48 in the album's folder. */
	public static File picture(String name) throws Exception {
		return picture(new File(MyEyeApplication.PATH_PHOTO, name));
	}

	/** A JPEG picture of 64 x 48 written to the file. */
	public static File picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A blank bitmap; only the size and format matter.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		return f;
	}

	/** A recording of the given seconds in the local records' folder. */
	public static File clip(String name, int seconds) throws Exception {
		File f = new File(MyEyeApplication.PATH_VIDEO, name);
		f.getParentFile().mkdirs();
		// 256 zero bytes per second: 10 s makes 2560 bytes.
		Files.write(f.toPath(), new byte[seconds * 256]);
		return f;
	}

	/** Shows the side menu's row (1 local records, 2 album) and returns its grid. */
	public static GridView local(Activity main, int row) throws Exception {
		ListView menu = (ListView) main.findViewById(R.id.listview_listshow);
		menu.performItemClick(menu.getChildAt(row), row, row);
		idle(500);
		// Any row but 1 is read as the album's grid.
		return row == 1 ? (GridView) main.findViewById(R.id.videolv)
				: (GridView) ((ViewGroup) main.findViewById(R.id.relativeLayout_photo)).getChildAt(0);
	}
}
