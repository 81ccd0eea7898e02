/*
 * Displays saved log records, one row per Logging entry, with its date, its mobile, Android and
 * app version labels, and the log text. Rows are recycled through a ViewHolder tag, and each bind
 * also writes the list size and the entry to the error log.
 */
package com.mobile.myeye.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.goodeye.R;
import com.mobile.myeye.entity.Logging;

import java.util.List;

public class LoggingAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, so entries the caller adds appear once notifyDataSetChanged is called.
	 */
	private List<Logging> dataList;

	public LoggingAdapter(Context mContext, List<Logging> dataList) {
		inflater = LayoutInflater.from(mContext);
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Views are looked up once per inflated row and cached in the holder for later binds.
			convertView = inflater.inflate(R.layout.item_logging, parent, false);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.tv_item_logging_date);
			holder.mobile = (TextView) convertView.findViewById(R.id.tv_item_logging_mobile);
			holder.androidVersion = (TextView) convertView.findViewById(R.id.tv_item_logging_android_version);
			holder.version = (TextView) convertView.findViewById(R.id.tv_item_logging_version);
			holder.log = (TextView) convertView.findViewById(R.id.tv_item_logging);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Logging logging =  dataList.get(position);
		Log.e("wwwwwww", "size--->" + dataList.size());
		// A null entry skips binding, so a recycled row keeps the text it showed before.
		if(logging != null){
			Log.e("wwwwwww", logging.toString());
			holder.date.setText(logging.getDate());
			// Each label is its fixed prefix followed by the entry's value.
			holder.mobile.setText("Mobile:" + logging.getMobile());
			holder.androidVersion.setText("Android:" + logging.getAndroidVersion() );
			holder.version.setText( "APP: " + logging.getVersionName());
			holder.log.setText(logging.getLog());
		}
		return convertView;
	}

	class ViewHolder {
		TextView date;
		TextView mobile;
		TextView androidVersion;
		TextView version;
		TextView log;
	}
}
