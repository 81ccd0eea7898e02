/*
 * Shows the local album as a three-column grid added to the given layout, filled from the image
 * files in MyEyeApplication.PATH_PHOTO. mPaths holds the absolute paths and feeds the adapter, the
 * viewer launch and the delete. mThumbs caches one decoded thumbnail per path, and each reload
 * clears both. A tap hands the whole list and the tapped position to PictureListActivity. A long
 * press asks before deleting that file and then rereads the folder.
 */
package com.mobile.myeye.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lib.FunSDK;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.activity.MyEyeMainActivity;
import com.mobile.myeye.activity.PictureListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The local album page of the main screen: the snapshots in PATH_PHOTO, newest first. A tap
 * opens the picture viewer, a long press offers to delete the picture.
 */
public class PictureListDlg implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private MyEyeMainActivity mActivity;
	private ArrayList<String> mPaths = new ArrayList<String>();
	private Map<String, Bitmap> mThumbs = new HashMap<String, Bitmap>();
	private PictureAdapter mAdapter;
	private AlertDialog mDeleteDlg;

	/**
	 * The layout must be a ViewGroup, since the grid is added to it by a cast.
	 */
	public PictureListDlg(MyEyeMainActivity activity, View layout) {
		mActivity = activity;
		GridView grid = new GridView(activity);
		grid.setNumColumns(3);
		grid.setBackgroundColor(0xFFFFFFFF);
		// The adapter is made before loadPictures runs, because loadPictures calls
		// mAdapter.notifyDataSetChanged.
		mAdapter = new PictureAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
		grid.setOnItemLongClickListener(this);
		((ViewGroup) layout).addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		loadPictures();
	}

	private void loadPictures() {
		mPaths.clear();
		mThumbs.clear();
		// listFiles returns null when the folder is missing or unreadable, and then the list stays
		// empty.
		File[] files = new File(MyEyeApplication.PATH_PHOTO).listFiles();
		if (files != null) {
			for (File f : files) {
				// The name is lowercased so that upper-case endings such as "IMG.JPG" also match.
				String name = f.getName().toLowerCase();
				if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
					mPaths.add(f.getAbsolutePath());
				}
			}
		}
		// Sorts by descending path text, so ".../b.jpg" comes before ".../a.jpg".
		Collections.sort(mPaths, Collections.reverseOrder());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle values = new Bundle();
		// The viewer gets every path and the start index, so it can page through the whole album.
		values.putStringArrayList("imgList", mPaths);
		values.putInt("imgCurrent", position);
		Intent intent = new Intent(mActivity, PictureListActivity.class);
		intent.putExtra("values", values);
		mActivity.startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		mDeleteDlg = new AlertDialog.Builder(mActivity).setMessage(FunSDK.TS("Delete") + "?")
				.setPositiveButton(FunSDK.TS("OK"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new File(mPaths.get(position)).delete();
						loadPictures();
					}
				}).setNegativeButton(FunSDK.TS("Cancel"), null).show();
		return true;
	}

	/** Closes the delete question */
	public void onHideDial() {
		if (mDeleteDlg != null && mDeleteDlg.isShowing()) {
			mDeleteDlg.dismiss();
		}
	}

	/** The page is left: closes the question and reads the album again for its next showing */
	public void onDestory() {
		onHideDial();
		loadPictures();
	}

	private class PictureAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(mActivity);
				// Each cell is a third of the grid's width. Before the grid is laid out its width
				// is 0, so the cell falls back to 200 px.
				int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 200;
				iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setPadding(2, 2, 2, 2);
			}
			iv.setImageBitmap(getThumb(mPaths.get(position)));
			return iv;
		}

		private Bitmap getThumb(String path) {
			if (!mThumbs.containsKey(path)) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A sample size of 4 decodes a quarter of the width and height, so 1920x1080
				// becomes 480x270. A null from an unreadable file is cached too, and containsKey
				// keeps it from being decoded again.
				opts.inSampleSize = 4;
				mThumbs.put(path, BitmapFactory.decodeFile(path, opts));
			}
			return mThumbs.get(path);
		}
	}
}
