/*
 * Checks that the app's manifest answers an explicit intent for <package>.wxapi.WXEntryActivity
 * with an exported entry whose target is the WXEntryActivity class.
 */
package com.mobile.myeye.wxapi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	@Test
	public void weChatsAnswerToThePackageReachesTheEntryActivity() {
		// The OpenSDK sends its answer to <package>.wxapi.WXEntryActivity.
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
		// resolveActivity gives null when no manifest entry matches. A missing entry therefore
		// fails on the next line with a NullPointerException rather than with an assertion.
		ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(answer, 0);
		// Android fills targetActivity only for an activity-alias. This passes when that name is
		// declared as an alias pointing at WXEntryActivity; a plain activity entry leaves it null.
		assertEquals(WXEntryActivity.class.getName(), found.activityInfo.targetActivity);
		assertEquals(true, found.activityInfo.exported);
	}
}
