package com.mobile.myeye.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** What a BaseFragment subclass supplies: its view, and its set-up once attached to the activity. */
public interface IBaseFragment {
	View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**
	 * Set-up that needs the activity, run once the fragment is attached.
	 */
	void onAttachFragment();
}
