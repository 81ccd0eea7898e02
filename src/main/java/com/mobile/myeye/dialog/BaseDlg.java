package com.mobile.myeye.dialog;

import android.view.View;
import android.view.ViewGroup;

import com.mobile.goodeye.R;
import com.mobile.myeye.base.BaseActivity;

/**
 * Base of the app's dialogs and panels: translates the texts of their layouts and follows the
 * host's resume and destroy.
 */
public abstract class BaseDlg {

	protected abstract void initLayout();

	public abstract void onResume();

	public abstract void onDestory();

	/**
	 * Uses the same text translation as the activities, so dialogs and screens show one language.
	 */
	public void InitItemLaguage(ViewGroup root) {
		BaseActivity.InitItemLaguage(root);
	}

	/** The view with id layoutRoot inside base, else base itself if it is a ViewGroup, else null */
	public ViewGroup GetRootLayout(View base) {
		if (base == null) {
			return null;
		}
		// A layoutRoot inside base is preferred over base itself.
		View layout = base.findViewById(R.id.layoutRoot);
		if (layout instanceof ViewGroup) {
			return (ViewGroup) layout;
		}
		return base instanceof ViewGroup ? (ViewGroup) base : null;
	}
}
