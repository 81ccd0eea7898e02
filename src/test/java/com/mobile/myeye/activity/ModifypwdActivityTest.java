/*
 * Registers a user through FunSDK.SysRegUserToXM and opens the stand-alone password page. It then
 * checks that a wrong old password reports the account-password error and that no progress dialog
 * is left showing.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.lib.FunSDK;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ModifypwdActivityTest {
	@Test
	public void aWrongOldPasswordShowsTheErrorWithoutTheWait() throws Exception {
		FunSDK.SysRegUserToXM(0, "gus2026", "Secret2026", "", "", 0);
		ModifypwdActivity page = Robolectric.buildActivity(ModifypwdActivity.class).setup().get();
		App.submit(page, R.id.ok_btn, R.id.username, "gus2026", R.id.oldpasswd, "Wrong2026", R.id.newpasswd,
				"Newpass2026", R.id.surepwd, "Newpass2026");
		assertEquals(FunSDK.TS("EE_ACCOUNT_PASSWORD_ERROR"), App.error());
		// A progress dialog may have been shown and closed during the request, so the check fails
		// only on one still showing.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof ProgressDialog && d.isShowing());
		}
	}
}
