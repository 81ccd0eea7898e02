/*
 * Builds a two-page add-device screen inside the given layout, with one pager and two buttons. The
 * first page is an AddDeviceFragment and the second a QuickConfigFragment. Button clicks and
 * swipes share one state, the pager's current item. Clicks move the pager, and page selection then
 * swaps which button shows the selected background. The first fragment is kept so callers can
 * reach it after construction.
 */
package com.lib.bean;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mobile.goodeye.R;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.dialog.NewDeviceList;
import com.mobile.myeye.fragment.QuickConfigFragment;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceLayout implements View.OnClickListener {
	ViewPageAdapter mAdapter;
	ViewPager mViewPager;
	FragmentManager mFragmentManager;
	FragmentActivity mActivity;
	View mView;
	private NewDeviceList mNewDeviceList;
	private com.mobile.myeye.fragment.AddDeviceFragment addSnDeviceFragment;
	ArrayList<Fragment> mFragments;
	private Button snBtn;
	private Button ipBtn;

	/**
	 * The layout must contain vp_add_device, sn_btn and ip_btn, because initView looks each one up
	 * and uses it at once.
	 */
	public AddDeviceLayout(NewDeviceList newDeviceList, ViewGroup layout, FragmentActivity activity) {
		mView = layout;
		mActivity = activity;
		mNewDeviceList = newDeviceList;
		mFragments = new ArrayList<Fragment>();
		BaseActivity.InitItemLaguage(layout);
		initView();
	}

	private void initView() {
		mViewPager = (ViewPager) mView.findViewById(R.id.vp_add_device);
		mFragmentManager = mActivity.getSupportFragmentManager();
		snBtn = (Button) mView.findViewById(R.id.sn_btn);
		snBtn.setOnClickListener(this);
		ipBtn = (Button) mView.findViewById(R.id.ip_btn);
		ipBtn.setOnClickListener(this);
		addSnDeviceFragment = new com.mobile.myeye.fragment.AddDeviceFragment(mNewDeviceList, mActivity);
		// The order of adding fixes the page indices: index 0 is addSnDeviceFragment and index 1
		// is QuickConfigFragment. onClick and onPageSelected both rely on this order.
		mFragments.add(addSnDeviceFragment);
		mFragments.add(new QuickConfigFragment());
		mAdapter = new ViewPageAdapter(mFragmentManager, mFragments);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Position 0 highlights snBtn, and any other position, here only 1, highlights
				// ipBtn.
				if (position == 0) {
					ipBtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_ip_serial_unselected));
					snBtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_ip_serial_selected));

				} else {
					snBtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_ip_serial_unselected));
					ipBtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_ip_serial_selected));

				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Serves pages straight from the list it is given, so getCount is 2 here.
	 */
	class ViewPageAdapter extends FragmentStatePagerAdapter {
		List<Fragment> mFragments;

		public ViewPageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.mFragments = fragments;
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

	@Override
	public void onClick(View v) {
		// This only moves the pager; button backgrounds are updated through onPageSelected, not
		// here.
		switch (v.getId()) {
		case R.id.sn_btn:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.ip_btn:
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}

	}

	/**
	 * Returns the same instance placed at page 0; initView sets it during construction.
	 */
	public com.mobile.myeye.fragment.AddDeviceFragment getAddDeviceFragment() {
		return addSnDeviceFragment;
	}

}
