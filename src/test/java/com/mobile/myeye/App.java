package com.mobile.myeye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.goodeye.R;
import com.mobile.myeye.activity.LoginPageActivity;
import com.mobile.myeye.activity.MyEyeMainActivity;
import com.mobile.myeye.activity.WelcomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.Robolectric;

/** The shared steps of the tests: the app from the launcher on, as a person goes through it. */
public class App {
	/** Runs the main looper and the stand-in's later answers for the given time. */
	public static void idle(long millis) throws Exception {
		for (long t = 0; t <= millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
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
			JSONObject data = JSON.parseObject(new String(Files.readAllBytes(
					Paths.get(App.class.getClassLoader().getResource("funsdk_network.json").toURI())), "UTF-8"));
			data.putAll(JSON.parseObject("{" + members + "}"));
			File file = File.createTempFile("network", ".json");
			file.deleteOnExit();
			Files.write(file.toPath(), data.toJSONString().getBytes("UTF-8"));
			System.setProperty("funsdk.network", file.getPath());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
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
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(device, channel));
		list.performItemClick(list, flat, 0);
		return StartApp.next(main, 5000);
	}
}
