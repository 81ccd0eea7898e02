package com.mobile.myeye.model;

/**
 * One item of the alert-set function list: its icon when not selected and when selected, and its
 * title.
 */
public class FunctionViewItemElement {
	private int mNormalDrawableRes;
	private int mSelectedDrawableRes;
	private String mTitle;

	/**
	 * Both icons are drawable resource ids; nothing changes after construction.
	 */
	public FunctionViewItemElement(int normalDrawableRes, int selectedDrawableRes, String title) {
		mNormalDrawableRes = normalDrawableRes;
		mSelectedDrawableRes = selectedDrawableRes;
		mTitle = title;
	}

	public int getNormalDrawableRes() {
		return mNormalDrawableRes;
	}

	public int getSelectedDrawableRes() {
		return mSelectedDrawableRes;
	}

	public String getTitle() {
		return mTitle;
	}
}
