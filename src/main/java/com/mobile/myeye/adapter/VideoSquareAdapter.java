package com.mobile.myeye.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.G;
import com.lib.XmDss.VideoInfo;
import com.mobile.goodeye.R;
import com.mobile.myeye.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Rows of the video square: a shared device's thumbnail and uuid. Until its picture has been
 * fetched, a row shows the text held in place of the picture path.
 */
public class VideoSquareAdapter extends BaseAdapter {
	private ArrayList<VideoInfo> mData;
	private LayoutInflater mInflater;
	/** Decoded thumbnails by file path. */
	private Map<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();

	public VideoSquareAdapter(ArrayList<VideoInfo> data, Context context, MyListView listView) {
		mData = data;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The bitmap cache is kept across data changes and keyed by path, so rows whose path is
	 * already known show at once.
	 */
	public void setData(ArrayList<VideoInfo> data) {
		mData = data;
		notifyDataSetChanged();
	}

	/**
	 * Decodes the picture of the row at position from its file; reload decodes it again even if
	 * it was decoded before (the file was rewritten). A position without a row is ignored.
	 */
	public void loadBitmaps(int position, boolean reload) {
		// An out-of-range position returns quietly instead of throwing.
		if (position < 0 || position >= mData.size()) {
			return;
		}
		String path = mData.get(position).getImgPath();
		if (reload || !mBitmaps.containsKey(path)) {
			// A failed decode keeps any older bitmap, and notifyDataSetChanged still runs so the
			// row redraws.
			Bitmap bmp = BitmapFactory.decodeFile(path);
			if (bmp != null) {
				mBitmaps.put(path, bmp);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_video_square, parent, false);
		}
		ImageView thumb = (ImageView) convertView.findViewById(R.id.iv_video_square_thumb);
		TextView hint = (TextView) convertView.findViewById(R.id.tv_video_square_hint);
		VideoInfo info = mData.get(position);
		// With no cached bitmap the image is cleared and the path text is shown; with one, the
		// hint is blanked.
		Bitmap bmp = mBitmaps.get(info.getImgPath());
		thumb.setImageBitmap(bmp);
		hint.setText(bmp == null ? info.getImgPath() : "");
		((TextView) convertView.findViewById(R.id.tv_video_square_uuid))
				.setText(G.ToString(info.getDev().st_0_uuid));
		return convertView;
	}
}
