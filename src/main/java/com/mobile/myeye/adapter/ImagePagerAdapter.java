package com.mobile.myeye.adapter;

import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per ImageView; page i shows the picture file at index i of the paths. A picture is
 * decoded when its page is built and dropped when the page is removed.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private ArrayList<ImageView> mViews;
	private List<String> mPaths;

	public ImagePagerAdapter(ArrayList<ImageView> views) {
		mViews = views;
	}

	public void setImgPath(List<String> paths) {
		mPaths = paths;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = mViews.get(position);
		// The paths may be unset or fewer than the views; such pages keep whatever image their
		// view already had.
		if (mPaths != null && position < mPaths.size()) {
			image.setImageBitmap(BitmapFactory.decodeFile(mPaths.get(position)));
		}
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ImageView image = (ImageView) object;
		container.removeView(image);
		// Dropping the drawable lets the bitmap be freed; instantiateItem decodes the file again
		// when the page comes back.
		image.setImageDrawable(null);
	}
}
