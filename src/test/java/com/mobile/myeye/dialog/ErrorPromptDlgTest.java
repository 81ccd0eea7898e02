/*
 * Checks an error dialog built for one screen while the shared instance has been made for another.
 * The dialog must report its message through App.error and expand its detail code on a tap. Shown
 * a second time after OK, it must come back collapsed, with the detail code gone and the expand
 * control visible.
 */
package com.mobile.myeye.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.mobile.goodeye.R;
import com.mobile.myeye.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ErrorPromptDlgTest {
	@Test
	public void aDialogBuiltForItsScreenShowsItsMessageCollapsedEachTime() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The shared instance is created for a different activity first, so the test covers a
		// dialog made directly with its own screen that does not reuse it.
		ErrorPromptDlg.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
		ErrorPromptDlg dlg = new ErrorPromptDlg(screen).setErrorMsg("Disk full", "-100", false);
		// onShow is called directly rather than through show(); the decor view is taken from the
		// latest Robolectric dialog.
		dlg.onShow();
		assertEquals("Disk full", App.error());
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		root.findViewById(R.id.error_info_detail).performClick();
		assertTrue(root.findViewById(R.id.error_info_detial_code).isShown());
		root.findViewById(R.id.ok_tv).performClick();

		// The second showing reuses the same root view, so the collapsed state must be restored by
		// onShow itself.
		dlg.onShow();
		assertEquals(View.GONE, root.findViewById(R.id.error_info_detial_code).getVisibility());
		assertTrue(root.findViewById(R.id.error_info_detail).isShown());
	}
}
