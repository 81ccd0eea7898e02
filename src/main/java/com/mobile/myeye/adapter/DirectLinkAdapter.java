package com.mobile.myeye.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.myeye.entity.WiFiDevice;

import java.util.List;

/**
 * Rows of the device hotspots found nearby: the SSID, and the MAC address below it. The list is
 * the caller's, so notifyDataSetChanged shows its changes.
 */
public class DirectLinkAdapter extends ArrayAdapter<WiFiDevice> {
	public DirectLinkAdapter(Context context, List<WiFiDevice> list) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The super call inflates or reuses the two-line row and puts toString into text1; the
		// next lines overwrite it with the SSID.
		View v = super.getView(position, convertView, parent);
		WiFiDevice device = getItem(position);
		((TextView) v.findViewById(android.R.id.text1)).setText(device.ssid);
		((TextView) v.findViewById(android.R.id.text2)).setText(device.mac);
		return v;
	}
}
