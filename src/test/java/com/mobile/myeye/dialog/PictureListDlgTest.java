package com.mobile.myeye.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.MyEyeApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureListDlgTest {
	@Test
	public void theAlbumShowsASnapshotThatIsThere() throws Exception {
		File shot = new File(MyEyeApplication.PATH_PHOTO, "20261212100000123.jpg");
		shot.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		Activity main = App.localLogin();
		ListView menu = (ListView) main.findViewById(R.id.listview_listshow);
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		App.idle(500);

		GridView grid = (GridView) ((android.view.ViewGroup) main.findViewById(R.id.relativeLayout_photo)).getChildAt(0);
		assertEquals(1, grid.getAdapter().getCount());
		ImageView thumb = (ImageView) grid.getAdapter().getView(0, null, grid);
		assertNotNull(((BitmapDrawable) thumb.getDrawable()).getBitmap());
		assertEquals(16, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
	}
}
