package com.ui.controls;

import android.view.View;

import com.ui.controls.adapter.XListAdapter;

/** Told when a row of an XListAdapter, or a button in it, is clicked; data is the row's object. */
public interface IXList {
	void OnClickedItem(XListAdapter adapter, View v, int position, Object data);
}
