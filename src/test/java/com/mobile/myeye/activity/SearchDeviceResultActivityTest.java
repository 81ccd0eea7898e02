/*
 * One Robolectric test walks the LAN search path. From the main screen it opens the add form and
 * starts the search screen, then checks that the two devices from the data file are listed. It
 * pulls to search again, picks the first device, names it and submits. The final checks read the
 * device list held by DataCenter and the saved device file, which must contain OPTimeSetting.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.basic.G;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.StartApp;
import com.mobile.myeye.view.MyListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LAN search from the add form, and adding a device it found. */
@RunWith(RobolectricTestRunner.class)
public class SearchDeviceResultActivityTest {
	@Test
	public void theSearchListsTheLanDevicesAgainOnAPullAndOneIsAddedWithTheTimeSynced() throws Exception {
		Activity main = App.localLogin();
		main.findViewById(R.id.add_dev_btn).performClick();
		App.idle(300);
		main.findViewById(R.id.search_btn).performClick();
		Activity search = StartApp.next(main, 3000);
		App.idle(500);
		MyListView list = (MyListView) search.findViewById(R.id.pslv_search_result);
		// The two devices of the data file on the LAN, after the list's header row.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		App.pull(list);
		// The pull turns on the refreshing state at once; it turns off only once the new search is
		// done.
		assertTrue(list.isRefresh());
		App.idle(500);
		assertFalse(list.isRefresh());
		// A second search replaces the list rather than adding to it, so there are still two
		// devices.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		((ListView) list).performItemClick(list, 1, 0);
		// Position 1 is the first device after the header; clicking it opens an add screen for
		// that device.
		Activity add = StartApp.next(search, 3000);
		((EditText) add.findViewById(R.id.et_device_sn_name)).setText("Door");
		add.findViewById(R.id.submit_btn).performClick();
		App.idle(1000);
		App.back(add, main);
		// The added device is first in the list, with the serial the search found.
		assertEquals("a1b2c3d4e5f60711", G.ToString(DataCenter.Instance().GetDevList().get(0).st_0_Devmac));
		assertEquals("Door", DataCenter.Instance().GetDevList().get(0).getDeviceName());
		String kept = new String(Files.readAllBytes(new File(main.getFilesDir(), "funsdk_devices.json").toPath()), "UTF-8");
		// The file's text is the failure message, so a failed check shows what was saved.
		assertTrue(kept, kept.contains("OPTimeSetting"));
	}
}
