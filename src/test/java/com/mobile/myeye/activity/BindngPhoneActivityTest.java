/*
 * Binds a phone number or an e-mail address to a freshly logged-in cloud account through the
 * binding page. Each test then checks the field that App.cloudAccount reads back for that account.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lib.FunSDK;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindngPhoneActivityTest {
	/** Logs in to a new account without phone or e-mail, opens the binding page and asks a code for the address. */
	private static Activity askCode(String user, String address) throws Exception {
		Activity main = App.cloudLogin(user, "Secret2026");
		// Item 1 of the user manager list must open BindngPhoneActivity, which is checked before a
		// code is asked.
		Activity bind = App.tapItem(App.userManager(main), R.id.user_manager_List, 1);
		assertTrue(bind instanceof BindngPhoneActivity);
		App.submit(bind, R.id.binding_get_captcha_btn, R.id.binding_mobile, address);
		return bind;
	}

	/**
	 * Types the code into the captcha field and presses OK; the caller checks whether the page
	 * finished.
	 */
	private static void bind(Activity bind, String code) throws Exception {
		App.submit(bind, R.id.binding_ok_btn, R.id.binding_captcha_input, code);
	}

	@Test
	public void bindAPhoneNumberAfterAWrongCode() throws Exception {
		Activity bind = askCode("gus2026", "13700137000");
		String code = App.code("13700137000");
		// The wrong code can never equal the real one: it is 222222 when the real code is 111111,
		// and 111111 otherwise.
		bind(bind, code.equals("111111") ? "222222" : "111111");
		assertEquals(FunSDK.TS("EE_ACCOUNT_CODE_ERROR"), App.error());
		// A wrong code shows the error but keeps the page open, so the right code is entered on
		// the same page next.
		assertFalse(bind.isFinishing());

		bind(bind, code);
		assertTrue(bind.isFinishing());
		assertEquals("13700137000", App.cloudAccount("gus2026").getString("phone"));
	}

	@Test
	public void bindAnEmailAddress() throws Exception {
		Activity bind = askCode("hal2026", "hal@mail.example");
		bind(bind, App.code("hal@mail.example"));
		assertTrue(bind.isFinishing());
		assertEquals("hal@mail.example", App.cloudAccount("hal2026").getString("email"));
	}
}
