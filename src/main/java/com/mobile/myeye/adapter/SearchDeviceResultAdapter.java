package com.mobile.myeye.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

import java.util.List;

/**
 * Rows of the devices found by a LAN search: one row per device with its serial number. The list
 * is the caller's, so notifyDataSetChanged shows its changes.
 */
public class SearchDeviceResultAdapter extends ArrayAdapter<SDK_CONFIG_NET_COMMON_V2> {
	public SearchDeviceResultAdapter(Context context, List<SDK_CONFIG_NET_COMMON_V2> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		TextView sn = (TextView) v.findViewById(android.R.id.text1);
		// FunSDK.TS translates the label key and the serial number follows; this replaces the
		// toString text that ArrayAdapter set.
		sn.setText(FunSDK.TS("SerialNumber2") + G.ToString(getItem(position).st_14_sSn));
		return v;
	}
}
