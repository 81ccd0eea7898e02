package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mobile.goodeye.R;
import com.mobile.myeye.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	@Test
	public void splashFromTheLauncherOpensTheLoginPage() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_logo).getVisibility());

		Activity login = StartApp.next(splash, 10000);
		assertTrue(login instanceof LoginPageActivity);
		assertTrue(splash.isFinishing());
		for (int id : new int[] { R.id.login_username, R.id.login_password, R.id.btnLogin, R.id.register_user,
				R.id.forget_password, R.id.Local_login, R.id.direct_login }) {
			assertTrue(login.findViewById(id).isShown());
		}
	}
}
