/*
 * Checks the image settings screen of the one-channel camera. Tapping the flip toggle and saving
 * holds both PictureFlip and PictureMirror as 0x00000001 in Camera.Param, and the toggle reads
 * back as selected when the screen is reopened. The second test takes the camera offline for the
 * first save, which must leave the screen open, then saves again online and checks that the mirror
 * is still written.
 */
package com.mobile.myeye.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sim.Devices;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevImageSettingActivityTest {
	private static final String CAMERA = "a1b2c3d4e5f60711";

	@Test
	public void thePictureIsFlipped() throws Exception {
		Activity menu = App.settings(CAMERA, "", 0);
		Activity image = App.open(menu, "Configure_Image");
		image.findViewById(R.id.iv_dev_image_filp).performClick();
		App.save(image);
		assertTrue(image.isFinishing());
		// Flip and mirror: turned 180 degrees.
		JSONObject param = ((JSONArray) App.held(CAMERA, "Camera.Param")).getJSONObject(0);
		assertEquals("0x00000001", param.getString("PictureFlip"));
		assertEquals("0x00000001", param.getString("PictureMirror"));

		image = App.open(menu, "Configure_Image");
		assertTrue(image.findViewById(R.id.iv_dev_image_filp).isSelected());
	}

	@Test
	public void aFlipSavedAgainAfterAFailedSaveKeepsTheMirrorTurned() throws Exception {
		App.network(""); // a copy of the data file, whose camera goes offline for a while
		try {
			Activity image = App.open(App.settings(CAMERA, "", 0), "Configure_Image");
			image.findViewById(R.id.iv_dev_image_filp).performClick();
			Devices.find(CAMERA).d.put("online", false);
			App.save(image);
			// The offline save fails, so the screen stays open for the retry.
			assertFalse(image.isFinishing());
			Devices.find(CAMERA).d.put("online", true);
			App.save(image);
			assertTrue(image.isFinishing());
			JSONObject param = ((JSONArray) App.held(CAMERA, "Camera.Param")).getJSONObject(0);
			assertEquals("0x00000001", param.getString("PictureMirror"));
		} finally {
			// Resets the network data even when an assert above fails.
			App.network(null);
		}
	}
}
