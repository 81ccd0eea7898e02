/*
 * Drives the forgotten-password flow from the login page: ask a code for an e-mail or phone,
 * submit it, then set a new password. Afterwards it checks the cloud account's password and, for
 * e-mail, the user name saved in the app's settings.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
	/** Asks a code for the address and returns it, as the person reads it. */
	private static String askCode(ForgetPasswordActivity forget, String address) throws Exception {
		App.submit(forget, R.id.register_get_captcha_btn, R.id.email, address);
		return App.code(address);
	}

	/** Sets the new password and returns the login page it opens. */
	private static Activity reset(ForgetPasswordActivity forget, String pwd) throws Exception {
		// Fails at once if the user info section is not shown, as it is not before a correct code.
		assertTrue(forget.findViewById(R.id.user_info).isShown());
		App.type(forget, R.id.passwd, pwd);
		App.type(forget, R.id.surepwd, pwd);
		return App.tap(forget, R.id.ok_btn);
	}

	@Test
	public void resetByEmailAfterAWrongCode() throws Exception {
		App.account("dan2026", "Secret2026", "dan@mail.example");
		ForgetPasswordActivity forget = (ForgetPasswordActivity) App.tap(App.login(), R.id.forget_password);
		String code = askCode(forget, "dan@mail.example");
		// Right after the code request, the page already shows the account name behind the
		// address, after the localized label.
		assertEquals(FunSDK.TS("forget_username_is") + "dan2026",
				((TextView) forget.findViewById(R.id.user_name)).getText().toString());

		// The wrong code is 222222 when the real one is 111111 and 111111 otherwise, so it never
		// matches.
		App.submit(forget, R.id.forget_btn, R.id.register_captcha_input, code.equals("111111") ? "222222" : "111111");
		assertEquals(FunSDK.TS("EE_ACCOUNT_CODE_ERROR"), App.error());

		App.submit(forget, R.id.forget_btn, R.id.register_captcha_input, code);
		assertTrue(reset(forget, "Newpass2026") instanceof LoginPageActivity);
		assertEquals("Newpass2026", App.cloudAccount("dan2026").getString("password"));
		// The reset leaves the account name stored under user_username in the app's settings.
		assertEquals("dan2026", SPUtil.getInstance(forget).getSettingParam("user_username", ""));
	}

	@Test
	public void resetByPhone() throws Exception {
		App.account("eve2026", "Secret2026", "13900139000");
		ForgetPasswordActivity forget = (ForgetPasswordActivity) App.tap(App.login(), R.id.forget_password);
		// The phone path goes straight from the right code to the reset, with no wrong attempt
		// first.
		App.submit(forget, R.id.forget_btn, R.id.register_captcha_input, askCode(forget, "13900139000"));
		assertTrue(reset(forget, "Newpass2026") instanceof LoginPageActivity);
		assertEquals("Newpass2026", App.cloudAccount("eve2026").getString("password"));
	}
}
