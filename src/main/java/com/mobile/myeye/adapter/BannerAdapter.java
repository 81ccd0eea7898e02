/*
 * Supplies a ViewPager with a fixed list of ready-made page views, and each view serves as its own
 * page key.
 */
package com.mobile.myeye.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BannerAdapter extends PagerAdapter {

	/**
	 * Stays empty when a constructor gets null or an empty map, which gives a pager with zero
	 * pages.
	 */
	private ArrayList<View> mpageViews = new ArrayList<View>();

	public BannerAdapter(ArrayList<? extends View> pageViews) {
		if (pageViews != null) {
			// Shallow copy: later changes to the caller's list do not change the page count, but
			// the views themselves are shared.
			mpageViews = (ArrayList<View>) pageViews.clone();
		}
	}

	public BannerAdapter(LinkedHashMap<?, ? extends View> dataList) {
		if (dataList != null && !dataList.isEmpty()) {
			// Pages follow the map's iteration order, which is insertion order unless the map was
			// built in access order.
			for (View view : dataList.values()) {
				mpageViews.add(view);
			}
		}
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mpageViews.get(position));
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return mpageViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mpageViews.get(position));
		return mpageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

}
