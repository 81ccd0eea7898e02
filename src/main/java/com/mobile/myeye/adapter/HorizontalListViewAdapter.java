/*
 * Lays out a horizontal strip of record bars, each cell a fixed share of the given width. The
 * first and last mnCount/2 cells stay blank as padding, and the rest draw the char[][] "data" and
 * String "time" from their map. onUpdate swaps the list, cells per screen and time unit together,
 * then refreshes.
 */
package com.mobile.myeye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.mobile.goodeye.R;
import com.ui.controls.XMRecordView;

import java.util.List;
import java.util.Map;

public class HorizontalListViewAdapter extends BaseAdapter{
	private List<Map<String,Object>> mList;
	private Context mContext;
	private int mWidth;
	private int mnCount;
	private int mTimeUnit;
	public HorizontalListViewAdapter(Context context,List<Map<String,Object>> list,int width,int ncount,int timeUnit){
		this.mContext=context;
		this.mList=list;
		mWidth=width;
		// A count of zero or less falls back to 4, which also keeps the width division in getView
		// from dividing by zero.
		mnCount=ncount > 0 ? ncount : 4;
		mTimeUnit=timeUnit;
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.match_league_round_item, null);
			viewHolder.recordLl=(LinearLayout)convertView.findViewById(R.id.match_league_roung_item_ll);
			viewHolder.recordView=(XMRecordView) convertView.findViewById(R.id.imageView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		//设置item宽度
		ViewGroup.LayoutParams laParams=viewHolder.recordLl.getLayoutParams();
		// Integer division: a width of 1080 with 4 cells gives 270 per cell.
		laParams.width=mWidth/mnCount;
		
		// With 4 cells and 10 items, positions 0, 1, 8 and 9 are blank padding and return before
		// any data is set.
		if(position < mnCount / 2 || position >= (getCount() - mnCount / 2)){
			viewHolder.recordView.setShow(false);
			viewHolder.recordView.requestLayout();
			return convertView;
		}
		// 时间单位变化时重新设置
		if(viewHolder.recordView.getTimeUnit() != mTimeUnit * 60) {
			viewHolder.recordView.setTimeUnit(mTimeUnit * 60);
		}
		viewHolder.recordView.setData((char[][])mList.get(position).get("data"));
		viewHolder.recordView.setShowTime((String)mList.get(position).get("time"));
		viewHolder.recordView.requestLayout();
		viewHolder.recordView.setShow(true);
		
		// Flags the last real item, position 7 in the example above, since 7 + 1 equals 10 - 2.
		viewHolder.recordView.setLastTime(position + 1 == (getCount() - mnCount / 2));
		
		return convertView;
	}
	public void onUpdate(List<Map<String,Object>> list, int ncount, int timeUnit){
		mnCount=ncount > 0 ? ncount : 4;
		mTimeUnit=timeUnit;
		this.mList=list;
		this.notifyDataSetChanged();
	}
	
	class ViewHolder{
		LinearLayout recordLl;
		XMRecordView recordView;
	}
}
