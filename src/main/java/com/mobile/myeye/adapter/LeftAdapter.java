/*
 * Shows a slide-menu list in which each row displays its map's "title" in dark grey on a
 * transparent background. The view first inflated for position 0 is also stored as the tag of the
 * view given to the constructor.
 */
package com.mobile.myeye.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.goodeye.R;

import java.util.List;
import java.util.Map;

public class LeftAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	private Context mContext;
	private View listview;

	public LeftAdapter(Context mContext, View listview, List<Map<String, Object>> list) {
		this.mContext = mContext;
		this.list = list;
		this.listview = listview;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView titletv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_slidingmenu, null);
			holder = new ViewHolder();
			holder.titletv = (TextView) convertView.findViewById(R.id.txt_title);
			holder.titletv.setTextColor(Color.rgb(64, 64, 64));
			// This runs only when a row is newly inflated, so a recycled view later bound to
			// position 0 does not replace the stored tag.
			if (position == 0) {
				listview.setTag(convertView);
			}
			convertView.setBackgroundColor(Color.TRANSPARENT);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every map must hold a non-null "title" value, whose toString is the displayed text.
		holder.titletv.setText(list.get(position).get("title").toString());
		return convertView;
	}

}
