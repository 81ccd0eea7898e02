/*
 * Tests the channel picker reached from playback. The test opens live view on the first channel of
 * one device, goes to playback, switches the window layout and taps the first window button to
 * bring up the picker fragment. It then expands the second device and ticks two of its channels.
 * After starting playback, the list read from the playback screen's mPlayInfos field must hold the
 * channel watched before, followed by the two ticked channels.
 */
package com.mobile.myeye.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.StartApp;
import com.mobile.myeye.entity.PlayInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The channel picker of remote playback (live view, playback, four windows, "+"). */
@RunWith(RobolectricTestRunner.class)
public class DeviceListDialogTest {
	@Test
	public void theFirstTapOnADeviceShowsItsChannelsUntickedAndTheTickedOnesPlayBack() throws Exception {
		Activity main = App.localLogin();
		App.addDevice(main, "Front", "a1b2c3d4e5f60711", "admin", "");
		App.addDevice(main, "Shop", "5e6f708192a3b4c5", "admin", "1234");
		Activity live = App.watch(main, 0, 0);
		live.findViewById(R.id.playback).performClick();
		// The playback screen is the activity live view starts next; the idle calls that follow
		// let each click's layout work settle before the next view is looked up.
		Activity playback = StartApp.next(live, 3000);
		App.idle(500);
		playback.findViewById(R.id.switch_window).performClick();
		App.idle(500);
		App.find(playback.findViewById(R.id.mywndviews), ImageButton.class).get(0).performClick();
		App.idle(500);
		// The picker is found by its fragment tag, so renaming that tag in the playback screen
		// breaks this lookup.
		DeviceListDialog picker = (DeviceListDialog) ((android.support.v4.app.FragmentActivity) playback)
				.getSupportFragmentManager().findFragmentByTag("mDeviceListDialog");
		ExpandableListView list = (ExpandableListView) picker.getDialog().findViewById(R.id.expand_list_view);
		// Group 1 is the second added device, "Shop"; its first tap must expand it to four
		// channels.
		App.tapRow(list, ExpandableListView.getPackedPositionForGroup(1));
		assertTrue(list.isGroupExpanded(1));
		assertEquals(4, list.getExpandableListAdapter().getChildrenCount(1));
		assertEquals(1, picker.getPlayInfo().size()); // the camera watched before, none of the recorder

		// Channels 1 and 3 of "Shop" are ticked, leaving 0 and 2 unticked.
		App.tapRow(list, ExpandableListView.getPackedPositionForChild(1, 1));
		App.tapRow(list, ExpandableListView.getPackedPositionForChild(1, 3));
		picker.getDialog().findViewById(R.id.start_back_play).performClick();
		App.idle(500);
		StringBuilder played = new StringBuilder();
		// mPlayInfos is a private field, read through reflection because the test has no accessor
		// for it.
		for (PlayInfo info : (List<PlayInfo>) ReflectionHelpers.getField(playback, "mPlayInfos")) {
			played.append(info.getDevId()).append('/').append(info.getChannel()).append(' ');
		}
		// Expected order for this run: Front channel 0 from live view first, then Shop channels 1
		// and 3 in ascending order; the loop leaves a trailing space after each entry.
		assertEquals("a1b2c3d4e5f60711/0 5e6f708192a3b4c5/1 5e6f708192a3b4c5/3 ", played.toString());
	}
}
