/*
 * Robolectric tests of account registration, reached from the login page. The flow is: ask for a
 * code for an email or phone number, enter the code, pick a user name that is checked against
 * taken names, then enter a password. A finished registration ends the activity with result 1002
 * and creates a cloud account, which the tests read back with App.cloudAccount. register brings
 * the page to the code step, name types a user name and lets the delayed check run, and submit
 * types the password twice and confirms. The default locale is restored after each test because
 * one test changes it.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.ui.controls.ButtonCheck;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegitsterActivityTest {
	private final Locale locale = Locale.getDefault();

	@After
	public void locale() {
		Locale.setDefault(locale);
	}

	/** Opens the register page from the login page and asks a code for the address. */
	private static RegitsterActivity register(String address) throws Exception {
		RegitsterActivity reg = (RegitsterActivity) App.tap(App.login(), R.id.register_user);
		App.submit(reg, R.id.btn_get_code, R.id.register_mobile, address);
		return reg;
	}

	/** Types the user name and waits out the check's pause after typing. */
	private static ButtonCheck name(RegitsterActivity reg, String name) throws Exception {
		App.type(reg, R.id.et_reg_username, name);
		// Two seconds of main-looper time covers the delay; App.idle then gives the check's answer
		// time to update the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		App.idle(300);
		return (ButtonCheck) reg.findViewById(R.id.btnUserCheck);
	}

	private static String error(RegitsterActivity reg) {
		return ((TextView) reg.findViewById(R.id.tvErrorInfo)).getText().toString();
	}

	private static void submit(RegitsterActivity reg, String pwd) throws Exception {
		// Both password fields get the same value, so the two entries always match.
		App.submit(reg, R.id.register_ok_btn, R.id.register_passwd, pwd, R.id.register_passwd2, pwd);
	}

	@Test
	public void typedPasswordsAreHidden() throws Exception {
		RegitsterActivity reg = (RegitsterActivity) App.tap(App.login(), R.id.register_user);
		for (int id : new int[] { R.id.register_passwd, R.id.register_passwd2 }) {
			// Checks the transformation method each field was given, not the drawn text.
			assertTrue(((EditText) reg.findViewById(id)).getTransformationMethod() instanceof PasswordTransformationMethod);
		}
	}

	@Test
	public void registerByEmailWithItsCodeAfterAWrongOne() throws Exception {
		RegitsterActivity reg = register("ann@mail.example");
		// Child 1 of the flipper is the code step, which appears once the code request succeeds.
		assertEquals(1, ((ViewFlipper) reg.findViewById(R.id.viewflipper)).getDisplayedChild());
		String code = App.code("ann@mail.example");
		assertNotNull(code);

		// Types a six-digit code that is sure to differ from the real one: 222222 if the real code
		// is 111111, otherwise 111111.
		App.type(reg, R.id.etRegCode, code.equals("111111") ? "222222" : "111111");
		// The next step accepts the wrong code; it is only refused at the final submit below.
		reg.findViewById(R.id.btn_next_step).performClick();
		assertTrue(name(reg, "ann2026").IsChecked());
		submit(reg, "Secret2026");
		// The code error shows on the page and the activity stays open, so the same page can be
		// submitted again.
		assertEquals(FunSDK.TS("EE_ACCOUNT_CODE_ERROR"), error(reg));
		assertFalse(reg.isFinishing());

		App.type(reg, R.id.etRegCode, code);
		submit(reg, "Secret2026");
		assertTrue(reg.isFinishing());
		assertEquals(1002, shadowOf(reg).getResultCode());
		JSONObject account = App.cloudAccount("ann2026");
		assertEquals("ann@mail.example", account.getString("email"));
		// The account keeps the email as given and the typed password.
		assertEquals("Secret2026", account.getString("password"));
	}

	@Test
	public void registerByPhoneRefusesATakenName() throws Exception {
		Locale.setDefault(Locale.CHINA); // phones set to mainland China register with a phone number
		// Registers taken2026 beforehand so the name check finds it taken.
		FunSDK.SysRegUserToXM(0, "taken2026", "Secret2026", "", "", 0);
		RegitsterActivity reg = register("13800138000");
		App.type(reg, R.id.etRegCode, App.code("13800138000"));
		reg.findViewById(R.id.btn_next_step).performClick();

		ButtonCheck mark = name(reg, "taken2026");
		// For a taken name the mark stays visible but unchecked, and the error line shows the
		// taken-name message.
		assertTrue(mark.isShown());
		assertFalse(mark.IsChecked());
		assertEquals(FunSDK.TS("EE_ACCOUNT_USERNAME_EXIST"), error(reg));
		// A free name checks the mark again on the same page, with no need to reopen it.
		assertTrue(name(reg, "bob2026").IsChecked());
		submit(reg, "Secret2026");
		assertTrue(reg.isFinishing());
		// When registering by phone, the number is stored in the account's phone field.
		assertEquals("13800138000", App.cloudAccount("bob2026").getString("phone"));
	}

	@Test
	public void registerWithoutACodeOnceTheResendWaitIsOver() throws Exception {
		RegitsterActivity reg = register("cy@mail.example");
		// Advances main-looper time for 121 s, long enough for the resend wait to end, after which
		// the skip-code button appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertTrue(reg.findViewById(R.id.btn_jump_code1).isShown());

		// Skipping the code goes straight on to the name step.
		reg.findViewById(R.id.btn_jump_code1).performClick();
		name(reg, "cy2026");
		submit(reg, "Secret2026");
		assertTrue(reg.isFinishing());
		// An email registration leaves the phone field as an empty string.
		assertEquals("", App.cloudAccount("cy2026").getString("phone"));
	}
}
