/*
 * Per-row callback receiving the adapter, row view, position and attached object.
 */
package com.ui.controls.adapter;

import android.view.View;

public interface IXListOnShow
{
	void OnShow(XListAdapter adapter, View item, int position, Object data);
}
