/*
 * Drives the camera's password screen through save(), which fills the user field, the old password
 * and the two new ones, saves, and returns the latest toast. An empty user, new passwords that
 * differ, and a wrong old password each leave the screen open with their own message. A correct
 * change finishes the screen, after which a login with the locally stored password set to the new
 * one must return a Devices.Camera.
 */
package com.mobile.myeye.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lib.FunSDK;
import com.lib.sim.Devices;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevModifyPwdTest {
	private static final String CAMERA = "a1b2c3d4e5f60711";

	@Test
	public void thePasswordIsChangedOnlyWithTheRightOldOneAndTwoMatchingNewOnes() throws Exception {
		Activity pwd = App.open(App.settings(CAMERA, "", 0), "Modify_pwd");
		// The user field starts filled with admin.
		assertEquals("admin", text(pwd, R.id.etUser));

		assertEquals(FunSDK.TS("UserNameEmpty"), save(pwd, "", "", "new1", "new1"));
		assertEquals(FunSDK.TS("Password_not_same"), save(pwd, "admin", "", "new1", "new2"));
		// The device answers a wrong old password with -11301.
		assertEquals(FunSDK.TS("Pwd_or_UserName_error"), save(pwd, "admin", "wrong", "new1", "new1"));
		// None of the three refused saves may close the screen.
		assertFalse(pwd.isFinishing());

		save(pwd, "admin", "", "new1", "new1");
		assertTrue(pwd.isFinishing());
		// Stores new1 locally before Devices.login, so that login succeeds only if the device
		// really took new1.
		Devices.setLocalPwd(CAMERA, "admin", "new1");
		assertTrue(Devices.login(CAMERA) instanceof Devices.Camera);
	}

	private static String save(Activity pwd, String user, String old, String new1, String new2) throws Exception {
		((EditText) pwd.findViewById(R.id.etUser)).setText(user);
		((EditText) pwd.findViewById(R.id.etPwd1)).setText(old);
		((EditText) pwd.findViewById(R.id.etPwd2)).setText(new1);
		((EditText) pwd.findViewById(R.id.etPwd3)).setText(new2);
		App.save(pwd);
		// ShadowToast returns the most recent toast, so a save that shows no new toast would
		// return the previous one.
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}
}
