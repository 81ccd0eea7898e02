/*
 * Each cell is built in code as a FrameLayout stacking a center-cropped thumbnail, a one-line name
 * on a half-transparent black strip at the bottom and a selection mark at the top right.
 * Thumbnails are made once per path and cached until deleteData drops that path. The selection is
 * a set of paths shared by the mark's click handler, onSelectAll, onShowDelete and deleteData, and
 * each change to it or to the list ends in notifyDataSetChanged so the cells redraw.
 */
package com.mobile.myeye.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.goodeye.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Grid of local videos: a thumbnail with the file name in each square cell. In delete
 * mode each cell shows a mark that selects the file; deleteData removes the selected files from
 * the disk and from the list.
 */
public class MediaAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mPaths;
	private GridView mGridView;
	private int mDeleteVisibility = View.INVISIBLE;
	/**
	 * A set, so selecting the same path twice keeps a single entry.
	 */
	private Set<String> mSelected = new HashSet<String>();
	/**
	 * Grows with each new path shown; entries leave only through deleteData.
	 */
	private Map<String, Bitmap> mThumbs = new HashMap<String, Bitmap>();

	/**
	 * The paths list is the caller's own list, and deleteData removes entries from it in place.
	 */
	public MediaAdapter(Context context, ArrayList<String> paths, boolean isVideo, GridView gridView) {
		mContext = context;
		mPaths = paths;
		mGridView = gridView;
	}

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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			FrameLayout cell = new FrameLayout(mContext);
			holder.thumb = new ImageView(mContext);
			holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(holder.thumb, new FrameLayout.LayoutParams(-1, -1));
			holder.name = new TextView(mContext);
			holder.name.setSingleLine(true);
			holder.name.setBackgroundColor(0x80000000);
			holder.name.setTextColor(0xFFFFFFFF);
			cell.addView(holder.name, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
			holder.mark = new ImageView(mContext);
			cell.addView(holder.mark, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
			holder.mark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String path = (String) v.getTag();
					// remove returns false when the path was not selected, and only then is it
					// added, so each click toggles it.
					if (!mSelected.remove(path)) {
						mSelected.add(path);
					}
					notifyDataSetChanged();
				}
			});
			cell.setTag(holder);
			convertView = cell;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Square cells as wide as the grid's columns.
		convertView.setLayoutParams(new AbsListView.LayoutParams(-1, mGridView.getColumnWidth() > 0
				? mGridView.getColumnWidth() : AbsListView.LayoutParams.WRAP_CONTENT));
		String path = mPaths.get(position);
		holder.thumb.setImageBitmap(getThumb(path));
		holder.name.setText(new File(path).getName());
		// Recycled cells keep their first click listener, which reads the path from this tag, so
		// the tag must be reset on each bind or a click would toggle the cell's earlier path.
		holder.mark.setTag(path);
		holder.mark.setVisibility(mDeleteVisibility);
		holder.mark.setImageResource(mSelected.contains(path) ? R.drawable.btn_selected : R.drawable.btn_unselected);
		return convertView;
	}

	private Bitmap getThumb(String path) {
		Bitmap thumb = mThumbs.get(path);
		if (thumb == null) {
			thumb = ThumbnailUtils.extractThumbnail(
					ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND), 210, 210);
			// A file that yields no thumbnail gets the image_bg picture instead, cached the same
			// way so it is not retried.
			if (thumb == null) {
				thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_bg);
			}
			mThumbs.put(path, thumb);
		}
		return thumb;
	}

	/**
	 * Shows (VISIBLE) or hides the selection marks; hiding them also clears the selection.
	 */
	public void onShowDelete(int visibility) {
		mDeleteVisibility = visibility;
		// Any value other than VISIBLE, INVISIBLE or GONE alike, empties the selection.
		if (visibility != View.VISIBLE) {
			mSelected.clear();
		}
		notifyDataSetChanged();
	}

	public void onSelectAll() {
		// Adding to a set leaves already selected paths as they were.
		mSelected.addAll(mPaths);
		notifyDataSetChanged();
	}

	public void deleteData() {
		for (String path : mSelected) {
			// The result of delete is not checked; the path leaves the list and the cache either
			// way.
			new File(path).delete();
			// remove(Object) drops only the first entry equal to the path.
			mPaths.remove(path);
			mThumbs.remove(path);
		}
		mSelected.clear();
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView thumb;
		TextView name;
		ImageView mark;
	}
}
