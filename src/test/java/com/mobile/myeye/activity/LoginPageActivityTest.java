/*
 * Tests LoginPageActivity: an empty name or wrong password is refused, and a known user name is
 * completed with its password filled in. It also covers a local login and the two WeChat paths. A
 * WeChat answer is an intent with a code extra handed to onNewIntent. Without a bound account it
 * shows a prompt that either logs in with a new account or binds an existing one.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.StartApp;
import com.mobile.myeye.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginPageActivityTest {
	@Test
	public void cloudLoginRefusesAnEmptyNameAndAWrongPassword() throws Exception {
		LoginPageActivity login = App.login();
		EditText user = (EditText) login.findViewById(R.id.login_username);
		EditText pwd = (EditText) login.findViewById(R.id.login_password);
		// The empty-name toast is read right after the click, with no idle between.
		user.setText("");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(FunSDK.TS("UserNameEmpty"), ShadowToast.getTextOfLatestToast());

		// The account is registered straight through FunSDK, so the wrong password is tried
		// against an existing account.
		FunSDK.SysRegUserToXM(0, "amy2026", "Secret2026", "", "", 0);
		user.setText("amy2026");
		pwd.setText("Wrong2026");
		login.findViewById(R.id.btnLogin).performClick();
		App.idle(500);
		assertEquals(FunSDK.TS("EE_ACCOUNT_PASSWORD_ERROR"), App.error());
		// A refused login starts no activity and keeps the page open.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aKnownUserNameIsCompletedAndItsPasswordFilledIn() throws Exception {
		// One successful login first makes the name known to the login page built next.
		App.cloudLogin("amy2026", "Secret2026");
		LoginPageActivity login = App.login();
		AutoCompleteTextView user = (AutoCompleteTextView) login.findViewById(R.id.login_username);
		TextView pwd = (TextView) login.findViewById(R.id.login_password);
		user.setText("");
		assertEquals("", pwd.getText().toString());
		// Two typed letters are enough for the adapter to offer the full name as its first item.
		user.append("a");
		user.append("m");
		assertEquals("amy2026", user.getAdapter().getItem(0));
		user.setText("amy2026");
		// Setting the full name must fill in the password that went with it.
		assertEquals("Secret2026", pwd.getText().toString());
	}

	@Test
	public void localLoginOpensTheMainScreen() throws Exception {
		MyEyeMainActivity main = App.localLogin();
		// After a local login, type 2 is held both in DataCenter and in the saved setting.
		assertEquals(2, DataCenter.Instance().getmLoginSType());
		assertEquals(2, SPUtil.getInstance(main).getSettingParam("user_login_type", 0));
	}

	@Test
	public void weChatUserWithoutAnAccountLogsInFromTheNotBoundPrompt() throws Exception {
		LoginPageActivity login = App.login();
		Intent answer = new Intent(login, LoginPageActivity.class).putExtra("code", "wx-7001");
		// The prompt's left button goes on without binding an existing account.
		notBound(login, answer).findViewById(R.id.prompt_left).performClick();
		App.idle(300);
		// The cloud made an account for this WeChat user; WeChat is asked again (absent here: its notice).
		assertEquals(FunSDK.TS("WeChat_Not_Installed"), ShadowToast.getTextOfLatestToast());
		// The same answer is handed in again by hand, since WeChat is not there to send it, and
		// must now open the main screen.
		login.onNewIntent(answer);
		assertTrue(StartApp.next(login, 3000) instanceof MyEyeMainActivity);
	}

	@Test
	public void weChatUserBindsAnExistingAccountWithItsPasswordAndLogsInToIt() throws Exception {
		LoginPageActivity login = App.login();
		FunSDK.SysRegUserToXM(0, "amy2026", "Secret2026", "", "", 0);
		Intent answer = new Intent(login, LoginPageActivity.class).putExtra("code", "wx-7002");
		App.press(notBound(login, answer), FunSDK.TS("goto_binding"));
		BindAccountWithWX bind = (BindAccountWithWX) StartApp.next(login, 3000);

		App.submit(bind, R.id.btn_ok, R.id.username, "amy2026", R.id.passwd, "Wrong2026");
		assertEquals(FunSDK.TS("EE_ACCOUNT_PASSWORD_ERROR"), App.error());
		assertFalse(bind.isFinishing());
		// A wrong password must leave the account without a WeChat link.
		assertNull(App.cloudAccount("amy2026").getString("wx"));

		// Only the password is typed again; the name field keeps the name from the first try.
		App.submit(bind, R.id.btn_ok, R.id.passwd, "Secret2026");
		assertEquals("wx-7002", App.cloudAccount("amy2026").getString("wx"));
		assertTrue(bind.isFinishing());
		// WeChat is asked again (absent here: its notice); its answer logs in to the bound account.
		assertEquals(FunSDK.TS("WeChat_Not_Installed"), ShadowToast.getTextOfLatestToast());
		login.onNewIntent(answer);
		MyEyeMainActivity main = (MyEyeMainActivity) StartApp.next(login, 3000);
		// The saved user id must equal the cloud id of the bound account, so the login went to
		// that account.
		assertEquals(App.cloudAccount("amy2026").getIntValue("id"),
				SPUtil.getInstance(main).getSettingParam("user_id", 0));
	}

	/** Hands WeChat's answer to the login page (as WXEntryActivity does, the extra "code"): the not-bound prompt. */
	private static Dialog notBound(LoginPageActivity login, Intent answer) throws Exception {
		login.onNewIntent(answer);
		App.idle(300);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(FunSDK.TS("binding_wx_account"),
				((TextView) prompt.findViewById(R.id.prompt_msg)).getText().toString());
		return prompt;
	}
}
