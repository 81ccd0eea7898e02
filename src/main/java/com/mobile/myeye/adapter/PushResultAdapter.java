package com.mobile.myeye.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.goodeye.R;
import com.mobile.myeye.entity.AlarmInfo;
import com.mobile.myeye.view.MyListView;

import java.util.List;

/**
 * Rows of a device's alarm list: start time, alarm label, channel and whether a picture exists.
 */
public class PushResultAdapter extends ArrayAdapter<AlarmInfo> {
	/** sn and listView name the device and the list the rows belong to; the rows need neither */
	public PushResultAdapter(Context context, List<AlarmInfo> list, String sn, MyListView listView) {
		super(context, R.layout.item_push_result, R.id.tv_push_time, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// AlarmInfo counts channels from 0 and the row from CH1, e.g. channel 0 shows "CH1". With
		// no picture, the icon is hidden but keeps its space.
		AlarmInfo info = getItem(position);
		((TextView) v.findViewById(R.id.tv_push_time)).setText(info.getStartTime());
		((TextView) v.findViewById(R.id.tv_push_event)).setText(info.getEvent());
		((TextView) v.findViewById(R.id.tv_push_channel)).setText("CH" + (info.getChannel() + 1));
		((ImageView) v.findViewById(R.id.iv_push_pic)).setVisibility(
				info.getPicSize() > 0 ? View.VISIBLE : View.INVISIBLE);
		return v;
	}
}
