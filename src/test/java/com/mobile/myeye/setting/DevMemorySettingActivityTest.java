/*
 * Checks the storage screen of the recorder on channel 2: the totals shown for its two partitions,
 * and switching overwrite off, which saving writes to General.General and reopening reads back.
 */
package com.mobile.myeye.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevMemorySettingActivityTest {
	private static final String RECORDER = "5e6f708192a3b4c5";

	@Test
	public void storageSumsThePartitionsAndStopsOverwriting() throws Exception {
		Activity menu = App.settings(RECORDER, "1234", 2);
		Activity storage = App.open(menu, "Configure_Memory");
		// Partitions of 0xE800 and 0x400 MB, 0x30C0 and 0x3E8 MB free.
		assertEquals("59.00GB", text(storage, R.id.tv_dev_memory_total));
		assertEquals("13.16GB", text(storage, R.id.tv_dev_memory_remain));
		// Overwrite starts on; one click turns it off, and it is saved as StopRecord.
		assertTrue(storage.findViewById(R.id.iv_dev_memory_is_cover).isSelected());
		storage.findViewById(R.id.iv_dev_memory_is_cover).performClick();
		App.save(storage);
		assertTrue(storage.isFinishing());
		assertEquals("StopRecord", ((JSONObject) App.held(RECORDER, "General.General")).getString("OverWrite"));

		storage = App.open(menu, "Configure_Memory");
		assertFalse(storage.findViewById(R.id.iv_dev_memory_is_cover).isSelected());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
