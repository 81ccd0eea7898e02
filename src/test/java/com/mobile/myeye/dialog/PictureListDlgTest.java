/*
 * Tests the local picture album that App.local opens with index 2 after a local login. App.picture
 * places snapshot files whose names are timestamps before the album is opened. One test checks
 * that a present snapshot gets a decoded thumbnail. The other checks that a long press plus OK
 * deletes the newest picture from disk and from the adapter, leaving the older one.
 */
package com.mobile.myeye.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.mobile.myeye.App;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureListDlgTest {
	@Test
	public void theAlbumShowsASnapshotThatIsThere() throws Exception {
		App.picture("20261212100000123.jpg");
		// Only one file was placed, so the adapter count must be exactly one.
		GridView grid = App.local(App.localLogin(), 2);
		assertEquals(1, grid.getAdapter().getCount());
		ImageView thumb = (ImageView) grid.getAdapter().getView(0, null, grid);
		assertNotNull(((BitmapDrawable) thumb.getDrawable()).getBitmap());
		assertEquals(16, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void theAlbumDeletesAPictureOnALongPress() throws Exception {
		File older = App.picture("20261211080000111.jpg");
		File newer = App.picture("20261211090000222.jpg");
		GridView grid = App.local(App.localLogin(), 2);
		// The newest is first: a long press on it asks, OK deletes it.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle(300);
		// Only the long-pressed file is removed; the older file stays and becomes item 0, whose
		// adapter item is its absolute path.
		assertFalse(newer.exists());
		assertTrue(older.exists());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(older.getAbsolutePath(), grid.getAdapter().getItem(0));
	}
}
