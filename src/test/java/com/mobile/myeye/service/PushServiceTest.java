/*
 * Drives PushService through the main screen with a stubbed cloud whose linked cameras raise an
 * alarm every 5 seconds. login() makes a cloud account and adds devices by serial, and pushPage()
 * opens the side menu's push list, where tapping a row queues a start of the service. service()
 * plays the host's part with those starts, and alarm() advances the main looper five seconds and
 * returns the notification texts posted. The tests check which devices then alarm, the alarm list
 * a notification opens, deleting a device, and a service created after devices were added.
 */
package com.mobile.myeye.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.activity.MyEyeMainActivity;
import com.mobile.myeye.activity.PushResultActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	/**
	 * Serial numbers, paired by index with the names given to login().
	 */
	static final String DOOR = "a1b2c3d4e5f60711", SHOP = "5e6f708192a3b4c5";
	/** Linked cameras raise their first kind of alarm every 5 s. */
	static final String EVERY_5S = "\"alarmEvery\":5,";
	/**
	 * Both devices get EVERY_5S and a VideoMotion alarm, so both alarm in each five-second window.
	 */
	static final String DEVICES = "\"devices\":[" + App.camera(DOOR, EVERY_5S, "VideoMotion 00:00:01") + ","
			+ App.camera(SHOP, EVERY_5S, "VideoMotion 00:00:01") + "]";

	@After
	public void tearDown() {
		// Runs after every test so the device replies set here are not left for other tests.
		App.network(null);
	}

	@Test
	public void thePushPageLinksTheDevicesSwitchedOnAndUnlinksOneSwitchedOff() throws Exception {
		App.network(DEVICES);
		MyEyeMainActivity main = login("Door", "Shop");
		ListView page = pushPage(main);
		assertEquals(2, page.getAdapter().getCount());
		// Rows 0 and 1 switch on Door and Shop. service(null) then creates the service from the
		// queued start.
		page.performItemClick(null, 0, 0);
		page.performItemClick(null, 1, 1);
		PushService service = service(null);
		assertNotNull(service);
		// The notification text is the device name with its serial, e.g. Door(Serial number:
		// a1b2c3d4e5f60711), in device order.
		assertEquals("[Door(Serial number: " + DOOR + "), Shop(Serial number: " + SHOP + ")]", alarm().toString());

		// Tapping row 0 again switches Door off; passing the existing service hands it the new
		// start instead of building a second one.
		page.performItemClick(null, 0, 0);
		service(service);
		assertEquals("[Shop(Serial number: " + SHOP + ")]", alarm().toString());
	}

	/** The door's sensor alarm has its sensor in ExtInfo, which names the alarm in the notification and the list. */
	@Test
	public void anAlarmsNotificationOpensTheDevicesAlarmListNewestFirst() throws Exception {
		// The door camera raises a sensor alarm with ExtInfo "0,Garage,Door" at 00:00:01 and a
		// blind alarm at 00:00:02. The checks below expect "Garage" in the notification title and
		// "GarageDoor alarm" as the event text.
		App.network("\"devices\":[" + App.camera(DOOR, EVERY_5S, "ConsSensorAlarm 00:00:01 0,Garage,Door", "VideoBlind 00:00:02") + "]");
		MyEyeMainActivity main = login("Door");
		pushPage(main).performItemClick(null, 0, 0);
		service(null);
		// Only lets the first alarms post; the returned texts are not needed here.
		alarm();

		Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("From Garage wireless sensor alarm", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		// The saved intent is the one the notification's PendingIntent wraps, so building
		// PushResultActivity with it stands in for a tap.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		Activity list = Robolectric.buildActivity(PushResultActivity.class, tap).setup().get();
		App.idle(500);
		ListView rows = (ListView) list.findViewById(R.id.lv_push_result);
		// Header and footer views are subtracted so only alarm rows are counted: three alarms.
		assertEquals(3, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		// Read newest first, the expected order is sensor, blind, sensor, and the blind row keeps
		// its 00:00:02 time.
		assertEquals("GarageDoor alarm", text(rows, 1, R.id.tv_push_event));
		assertEquals("Camera blocked", text(rows, 2, R.id.tv_push_event));
		assertEquals("GarageDoor alarm", text(rows, 3, R.id.tv_push_event));
		assertTrue(text(rows, 2, R.id.tv_push_time).endsWith("00:00:02"));
	}

	/** A deleted device stays in the service's list; the next alarm of the device after it names that device. */
	@Test
	public void anAlarmAfterADeviceIsDeletedNamesItsDevice() throws Exception {
		App.network(DEVICES);
		MyEyeMainActivity main = login("Door", "Shop");
		ListView page = pushPage(main);
		page.performItemClick(null, 0, 0);
		page.performItemClick(null, 1, 1);
		service(null);

		ExpandableListView devices = (ExpandableListView) main.findViewById(R.id.MyListView);
		// Group 0 is Door. Its edit button opens a dialog whose Delete leads to a Yes
		// confirmation.
		devices.getExpandableListAdapter().getGroupView(0, false, null, devices).findViewById(R.id.device_list_edit).performClick();
		click(ShadowDialog.getLatestDialog(), "Delete");
		click(ShadowDialog.getLatestDialog(), "Yes");
		App.idle(500);
		// The push page drops to the one device left.
		assertEquals(1, page.getAdapter().getCount());
		// Door's notifications stop after the deletion, and the next alarm is named Shop.
		assertEquals("[Shop(Serial number: " + SHOP + ")]", alarm().toString());
	}

	/** In a new process no PushService exists until the push page starts it, yet devices can be added. */
	@Test
	public void aDeviceAddedBeforeThePushPageOpensJoinsThePushList() throws Exception {
		// baseVector is a static field, so set(null, null) clears it. That reproduces a fresh
		// process where no service list exists when Door is added.
		Field base = PushService.class.getDeclaredField("baseVector");
		base.setAccessible(true);
		base.set(null, null);
		App.network(DEVICES);
		MyEyeMainActivity main = login("Door");

		ListView page = pushPage(main);
		assertEquals(1, page.getAdapter().getCount());
		page.performItemClick(null, 0, 0);
		service(null);
		assertEquals("[Door(Serial number: " + DOOR + ")]", alarm().toString());
	}

	/** A new account on the cloud with the devices added through the main screen. */
	static MyEyeMainActivity login(String... names) throws Exception {
		MyEyeMainActivity main = App.cloudLogin("ann", "secret1");
		String[] sns = { DOOR, SHOP };
		// Names take serials by index, so more than two names would run past sns and throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < names.length; i++) {
			App.addDevice(main, names[i], sns[i], "admin", "");
		}
		return main;
	}

	/** The side menu's push page: the list of devices with their push switches. */
	static ListView pushPage(MyEyeMainActivity main) throws Exception {
		ListView menu = (ListView) main.findViewById(R.id.listview_listshow);
		// Menu item 3 opens the push page, and the device list is the page's last child.
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		App.idle(300);
		ViewGroup page = (ViewGroup) main.findViewById(R.id.relativeLayout_push);
		return (ListView) page.getChildAt(page.getChildCount() - 1);
	}

	/** The host's part: creates PushService on the first start the app asked for, and hands it each start. */
	static PushService service(PushService service) throws Exception {
		Intent start;
		// Drains every queued service start and skips other services. The first PushService start
		// creates the service if none was passed. Each start, the first included, then goes to
		// onStartCommand with start id 1.
		while ((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (PushService.class.getName().equals(start.getComponent().getClassName())) {
				if (service == null) {
					service = Robolectric.buildService(PushService.class, start).create().get();
				}
				service.onStartCommand(start, 0, 1);
			}
		}
		App.idle(500);
		return service;
	}

	/** The texts of the alarm notifications posted while the devices' next alarm comes. */
	static List<String> alarm() throws Exception {
		// Clears old notifications first so only those posted during the five seconds below are
		// returned.
		notifications().cancelAll();
		// Five seconds matches EVERY_5S, so each linked camera alarms once in the window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		App.idle(300);
		List<String> texts = new ArrayList<String>();
		for (Notification n : shadowOf(notifications()).getAllNotifications()) {
			texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		}
		return texts;
	}

	static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static String text(ListView rows, int position, int id) {
		// Builds a fresh row from the adapter rather than reading on-screen children, so the row
		// need not be laid out.
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText().toString();
	}

	static void click(Dialog dialog, String text) throws Exception {
		ArrayList<View> found = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first view in the dialog whose text matches; the assertion-free lookup throws
		// if none does.
		found.get(0).performClick();
		App.idle(300);
	}
}
