/*
 * Checks the rows of the account page for two cloud accounts: ivy2026, which must have neither
 * phone nor email, and jon2026, created here with a phone number. rows logs in with the account
 * and opens the page. title reads a row map's MoreId entry.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.lib.FunSDK;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerActivityTest {
	private static ListAdapter rows(String user) throws Exception {
		UserManagerActivity users = App.userManager(App.cloudLogin(user, "Secret2026"));
		return ((ListView) users.findViewById(R.id.user_manager_List)).getAdapter();
	}

	private static Object title(ListAdapter rows, int position) {
		return ((Map<?, ?>) rows.getItem(position)).get("MoreId");
	}

	@Test
	public void theBindingRowShowsOnlyForAnAccountWithoutPhoneOrEmail() throws Exception {
		ListAdapter rows = rows("ivy2026");
		// An account without phone or email gets two rows, with the binding row last.
		assertEquals(2, rows.getCount());
		assertEquals(FunSDK.TS("Change_DEVPassword"), title(rows, 0));
		assertEquals(FunSDK.TS("binding_account"), title(rows, 1));

		// Creates jon2026 with a phone number, so its page leaves out the binding row.
		App.account("jon2026", "Secret2026", "13600136000");
		rows = rows("jon2026");
		assertEquals(1, rows.getCount());
		assertEquals(FunSDK.TS("Change_DEVPassword"), title(rows, 0));
	}
}
