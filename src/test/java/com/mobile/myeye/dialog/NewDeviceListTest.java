/*
 * Robolectric tests of the main screen's device list and each device's menu. Local tests add
 * devices through App.addDevice. Cloud tests first seed an account with cloudAccount through
 * FunSDK calls, then log in with App.cloudLogin. The shared helpers read rows from the list
 * adapter and devices from DataCenter, so the tests check both what is drawn and what is stored.
 * The tests cover the empty-list picture, online and offline states, the refresh throttle,
 * expanding channels and opening them live, editing and deleting.
 */
package com.mobile.myeye.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.activity.MonitorActivity;
import com.mobile.myeye.entity.PlayInfo;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The device list of the main screen and each device's menu. */
@RunWith(RobolectricTestRunner.class)
public class NewDeviceListTest {
	/**
	 * Device serials shared by the tests; OFFLINE is expected to come up offline and FRONT online.
	 */
	static final String FRONT = "a1b2c3d4e5f60711", SHOP = "5e6f708192a3b4c5", OFFLINE = "0123456789abcdef";

	static ExpandableListView list(Activity main) {
		return (ExpandableListView) main.findViewById(R.id.MyListView);
	}

	/** The row of the device at position i, as the list draws it. */
	static View row(Activity main, int i) {
		ExpandableListView list = list(main);
		// getGroupView is called with a null convertView, so the row is built fresh from current
		// adapter data, whether or not the list has laid it out.
		return list.getExpandableListAdapter().getGroupView(i, false, null, list);
	}

	static String name(Activity main, int i) {
		return ((TextView) row(main, i).findViewById(R.id.device_list_name)).getText().toString();
	}

	static List<SDBDeviceInfo> devices() {
		return DataCenter.Instance().GetDevList();
	}

	/** A cloud account whose device list already holds the devices (added from another phone). */
	static void cloudAccount(String user, String pwd, String... ids) {
		FunSDK.SysRegUserToXM(0, user, pwd, "", "", 0);
		FunSDK.SysInitNet("", 0);
		FunSDK.SysGetDevList(0, user, pwd, 0);
		for (String id : ids) {
			SDBDeviceInfo info = new SDBDeviceInfo();
			G.SetValue(info.st_0_Devmac, id);
			G.SetValue(info.st_1_Devname, id);
			G.SetValue(info.st_4_loginName, "admin");
			FunSDK.SysAddDevice(0, G.ObjToBytes(info), "", "", 0);
		}
	}

	@Test
	public void theListShowsEachDeviceOnlineOrOfflineAndAPictureWhenEmpty() throws Exception {
		Activity main = App.localLogin();
		// With no devices, the assistant picture is visible in place of the list; it hides once a
		// device is added.
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_assistant).getVisibility());

		App.addDevice(main, "Front", FRONT, "admin", "");
		App.addDevice(main, "Store", OFFLINE, "admin", "");
		assertEquals(View.GONE, main.findViewById(R.id.iv_assistant).getVisibility());
		assertEquals(2, list(main).getExpandableListAdapter().getGroupCount());
		assertEquals("Front", name(main, 0));
		assertTrue(devices().get(0).isOnline);
		assertFalse(devices().get(1).isOnline);
	}

	@Test
	public void pullingTheListRefreshesTheStatesAtMostOnceIn8Seconds() throws Exception {
		cloudAccount("listpuller", "pull-2026", FRONT);
		Activity main = App.cloudLogin("listpuller", "pull-2026");
		assertEquals(1, devices().size());
		// Nine seconds pass after login before the first pull, so it falls outside the 8-second
		// window and refreshes the forced-offline device.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		devices().get(0).isOnline = false;
		App.pull(list(main));
		App.idle(1000);
		assertTrue(devices().get(0).isOnline);

		// The second pull comes about one second after the first, inside the 8-second window, so
		// no refresh happens and the forced offline state remains.
		devices().get(0).isOnline = false;
		App.pull(list(main));
		App.idle(1000);
		assertFalse(devices().get(0).isOnline);
	}

	@Test
	public void aTapExpandsTheChannelsAndOpensOneLiveAnOfflineDeviceIsRefused() throws Exception {
		Activity main = App.localLogin();
		App.addDevice(main, "Store", OFFLINE, "admin", "");
		App.addDevice(main, "Shop", SHOP, "admin", "1234");
		ExpandableListView list = list(main);
		// Tapping the offline device must leave it collapsed and show the Device_not_online toast.
		App.tapRow(list, ExpandableListView.getPackedPositionForGroup(0));
		assertFalse(list.isGroupExpanded(0));
		assertEquals(FunSDK.TS("Device_not_online"), ShadowToast.getTextOfLatestToast());

		App.tapRow(list, ExpandableListView.getPackedPositionForGroup(1));
		assertTrue(list.isGroupExpanded(1));
		assertEquals(4, list.getExpandableListAdapter().getChildrenCount(1));
		// Child 2 of group 1 is Shop's third channel; the started MonitorActivity gets it as the
		// only PlayInfo in the "devIds" list of the "bundle" extra, so "devId channel" reads SHOP
		// followed by " 2".
		App.tapRow(list, ExpandableListView.getPackedPositionForChild(1, 2));
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(MonitorActivity.class.getName(), started.getComponent().getClassName());
		PlayInfo one = (PlayInfo) started.getBundleExtra("bundle").getParcelableArrayList("devIds").get(0);
		assertEquals(SHOP + " 2", one.getDevId() + " " + one.getChannel());
	}

	@Test
	public void tickingADeviceSelectsItsChannelsAndWatchOpensThemAll() throws Exception {
		Activity main = App.localLogin();
		App.addDevice(main, "Shop", SHOP, "admin", "1234");
		View box = row(main, 0).findViewById(R.id.device_list_select);
		long t = SystemClock.uptimeMillis();
		// A down event reaches the tick box before the click, as a real tap would deliver.
		box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		box.performClick();
		App.idle(1500);
		TextView watch = (TextView) main.findViewById(R.id.start_preview);
		// Ticking Shop selects all four of its channels, so the watch button's label gains "(4)"
		// and the started intent carries four PlayInfos.
		assertEquals(FunSDK.TS("start_preview") + "(4)", watch.getText().toString());
		watch.performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(MonitorActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(4, started.getBundleExtra("bundle").getParcelableArrayList("devIds").size());
	}

	@Test
	public void editingChangesNameUserAndPasswordButNotToAnEmptyName() throws Exception {
		Activity main = App.localLogin();
		// The device is added with a wrong password; the edit must store the new password so live
		// view can load the channels.
		App.addDevice(main, "Shop", SHOP, "admin", "wrong");
		App.menu(main, 0, "Edit");
		assertEquals(View.VISIBLE, main.findViewById(R.id.device_edit).getVisibility());
		EditText name = (EditText) main.findViewById(R.id.et_name);
		assertEquals("Shop", name.getText().toString());
		name.setText("");
		main.findViewById(R.id.btn_confirm).performClick();
		App.idle(500);
		// An empty name is refused: the form stays open and the name field shows the
		// Please_enter_name error.
		assertEquals(FunSDK.TS("Please_enter_name"), String.valueOf(name.getError()));

		name.setText("Till");
		((EditText) main.findViewById(R.id.et_passwd)).setText("1234");
		main.findViewById(R.id.btn_confirm).performClick();
		App.idle(1000);
		assertEquals(View.GONE, main.findViewById(R.id.device_edit).getVisibility());
		assertEquals("Till", name(main, 0));
		assertEquals("1234", G.ToString(devices().get(0).st_5_loginPsw));
		// The device now takes the new password: its channels load.
		Activity live = App.watch(main, 0, 0);
		assertTrue(live instanceof MonitorActivity);
	}

	@Test
	public void anEditTheCloudRefusesKeepsTheDevicesLogin() throws Exception {
		cloudAccount("editor", "edit-2026", SHOP);
		Activity main = App.cloudLogin("editor", "edit-2026");
		// Another phone has taken the device off the account meanwhile.
		FunSDK.SysDeleteDev(0, SHOP, "", "", 0);
		App.menu(main, 0, "Edit");
		((EditText) main.findViewById(R.id.et_name)).setText("Till");
		((EditText) main.findViewById(R.id.et_passwd)).setText("9999");
		main.findViewById(R.id.btn_confirm).performClick();
		App.idle(1000);
		// The cloud refuses the edit because the device has been removed from the account. The row
		// therefore keeps the name cloudAccount gave it, which is the serial, and the stored
		// password stays empty.
		assertEquals(SHOP, name(main, 0));
		assertEquals("", G.ToString(devices().get(0).st_5_loginPsw));
	}

	@Test
	public void aDeletedDeviceIsGoneOnTheNextLoginLocalAndCloud() throws Exception {
		Activity main = App.localLogin();
		App.addDevice(main, "Front", FRONT, "admin", "");
		// After a local delete, a fresh local login must find no devices; the same is then checked
		// for a cloud account.
		delete(main);
		App.localLogin();
		assertEquals(0, devices().size());

		cloudAccount("deleter", "del-2026", FRONT);
		main = App.cloudLogin("deleter", "del-2026");
		assertEquals(1, devices().size());
		delete(main);
		App.cloudLogin("deleter", "del-2026");
		assertEquals(0, devices().size());
	}

	/**
	 * Deletes device 0 through its menu by tapping the "Yes" text, then expects a dialog showing
	 * Delete_dev_s, an empty list and the assistant picture back.
	 */
	static void delete(Activity main) throws Exception {
		App.menu(main, 0, "Delete");
		assertTrue(App.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), FunSDK.TS("Yes")));
		App.idle(1000);
		assertTrue(App.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), FunSDK.TS("Delete_dev_s")));
		assertEquals(0, devices().size());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_assistant).getVisibility());
	}
}
