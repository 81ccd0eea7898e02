package com.mobile.myeye.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of fragments for a ViewPager, one page per fragment in list order.
 */
public class AddDeviceAdapter extends FragmentStatePagerAdapter {

	private List<? extends Fragment> mFragments;

	/**
	 * The list is kept, not copied; getCount reads its size, so call notifyDataSetChanged after
	 * changing it.
	 */
	public AddDeviceAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
