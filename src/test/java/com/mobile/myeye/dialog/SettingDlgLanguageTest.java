/*
 * Opens the settings list after a local login and finds the language spinner by its translated
 * Default_Language title. It selects the second entry, Simplified Chinese, and waits for the
 * restart. The login page that follows must show its button labels and string resources in
 * Chinese.
 */
package com.mobile.myeye.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.StartApp;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingDlgLanguageTest {
	/**
	 * The default locale is captured when the test object is built, because the language choice
	 * can change the JVM default, which would otherwise carry into later tests.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void locale() {
		Locale.setDefault(locale);
	}

	@Test
	public void chineseChosenInTheSettingsShowsOnTheLoginPageAfterTheRestart() throws Exception {
		Activity main = App.localLogin();
		LinearLayout rows = App.settings(main);
		Spinner language = null;
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			TextView title = (TextView) row.findViewById(R.id.tv_setting_title);
			if (title != null && FunSDK.TS("Default_Language").equals(title.getText().toString())) {
				// The value cell of a setting row is a frame whose first child is the control; for
				// this row it is the spinner.
				language = (Spinner) ((FrameLayout) row.findViewById(R.id.fl_setting_val)).getChildAt(0);
			}
		}
		language.setSelection(1); // Simplified Chinese
		// Choosing a language restarts the app; the activity started next from the main screen is
		// the login page.
		Activity login = StartApp.next(main, 3000);
		assertEquals("登录", ((TextView) login.findViewById(R.id.btnLogin)).getText().toString());
		assertEquals("本地登录", ((TextView) login.findViewById(R.id.Local_login)).getText().toString());
		assertEquals("错误：", login.getString(R.string.Error));
	}
}
