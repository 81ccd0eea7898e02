/*
 * Signs in to a cloud account and opens the password page by tapping the first row of the user
 * manager list. A wrong old password must leave the page open with the account-password error. The
 * right one must finish the page and store the new password both in the local settings under
 * "user_password" and in the simulated cloud account.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
public class ModifyUserPwdActivityTest {
	/**
	 * Puts the same new password in both the new and the confirmation field, so only the old one
	 * can be wrong, then presses OK.
	 */
	private static void change(Activity modify, String old, String pwd) throws Exception {
		App.submit(modify, R.id.modify_ok_btn, R.id.modify_old_pwd, old, R.id.modify_new_pwd, pwd, R.id.modify_sure_pwd, pwd);
	}

	@Test
	public void changePasswordFromTheUserManagerAfterAWrongOldOne() throws Exception {
		Activity main = App.cloudLogin("fay2026", "Secret2026");
		Activity modify = App.tapItem(App.userManager(main), R.id.user_manager_List, 0);
		assertTrue(modify instanceof ModifyUserPwdActivity);
		assertEquals("fay2026", ((TextView) modify.findViewById(R.id.modify_username)).getText().toString());

		// The page has to stay open after the error, because the same activity is reused for the
		// second, correct attempt.
		change(modify, "Wrong2026", "Newpass2026");
		assertEquals(FunSDK.TS("EE_ACCOUNT_PASSWORD_ERROR"), App.error());
		assertFalse(modify.isFinishing());

		change(modify, "Secret2026", "Newpass2026");
		assertTrue(modify.isFinishing());
		assertEquals("Newpass2026", SPUtil.getInstance(modify).getSettingParam("user_password", ""));
		assertEquals("Newpass2026", App.cloudAccount("fay2026").getString("password"));
	}
}
