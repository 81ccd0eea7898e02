/*
 * Binds device file entries to rows that show a square progress image, a start date, a
 * start-to-end time, a size and a check icon. The row state comes from each entry's downloadType,
 * which is forced to 3 when the file already exists on disk. getView writes downloadType and
 * isChecked back into the shared entries. selectedAll and updateSingleRow both lead back into
 * getView, so a row's look is derived from its entry.
 */
package com.mobile.myeye.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.PercentStyle;
import com.mobile.myeye.view.SquareProgressBar;

import java.util.List;

/**
 * 按文件下载列表适配器
 */
public class DownloadByFileListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * Held by reference, not copied, so changes made by the caller or by getView are what later
	 * bindings and selectedAll see; null entries render as hidden rows.
	 */
	private List<H264_DVR_FILE_DATA> list;
	private PercentStyle style;

	public DownloadByFileListAdapter(Activity activity, List<H264_DVR_FILE_DATA> list){
		this.activity = activity;
		this.list = list;
		inflater = activity.getLayoutInflater();
		style = new PercentStyle(Paint.Align.CENTER, 80, true);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			// Inflating with attachToRoot false applies the list's layout params without adding
			// the row; the progress bar setup below runs only for new views, since recycled ones
			// keep it.
			convertView = inflater.inflate(R.layout.item_download_by_file_list, parent, false);
			holder.image = (SquareProgressBar) convertView.findViewById(R.id.iv_file_list_image);
			holder.date = (TextView) convertView.findViewById(R.id.tv_file_list_date);
			holder.time = (TextView) convertView.findViewById(R.id.tv_file_list_time);
			holder.size = (TextView) convertView.findViewById(R.id.tv_file_list_size);
			holder.checked = (ImageView) convertView.findViewById(R.id.iv_file_list_checked);
			holder.image.setImage(R.drawable.bg);
			holder.image.setWidth(8);
			holder.image.setClearOnHundred(true);
			holder.image.setColor("#C9C9C9");
			holder.image.drawOutline(true);
			holder.image.setPercentStyle(style);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		H264_DVR_FILE_DATA data = list.get(position);

		// hideViews returns its argument, so a null entry hides the row's views and skips all
		// binding below; a recycled row is re-shown here when its entry is non-null.
		if(!hideViews(holder, data == null)){
			// The local file name combines the current device id from DataCenter with the entry,
			// so one entry can map to different files for different devices.
			String fileName = MyUtils.getDownloadFileNameByData("n-" + DataCenter.Instance().strOptDevID, data);
			// A size above zero means the file is already on disk, so the entry is marked
			// downloaded (3) and handled as such below.
			long size = MyUtils.isFileExists(fileName);
			if(size > 0){
				data.downloadType = 3;
			}
			// Only the default branch sets this, so rows that are downloading, downloaded or
			// marked 5 keep their state icon instead of the selected/unselected one.
			boolean selectable = false;
			
			switch (data.downloadType) {
			case -1:
				holder.image.showProgress(false);
				holder.image.setProgress(0);
				holder.checked.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_on_downloading));
				break;
			case 1:
			case 2://下载中
				holder.image.showProgress(true);
				// Progress is capped, so a currentPos of 130 draws as 100 while 40 draws as 40.
				holder.image.setProgress(data.currentPos > 100 ? 100 : data.currentPos);
				holder.checked.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_on_pause));
				break;
			// A finished file is disabled and unchecked here, so even after selectedAll(true) the
			// next bind clears its isChecked flag.
			case 3://已下载
				holder.image.showProgress(true);
				holder.image.setProgress(100);
				holder.checked.setEnabled(false);
				holder.checked.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_selected_noused));
				data.isChecked = false;
				break;
			case 5://已存在，不可选
				holder.checked.setEnabled(false);
				holder.checked.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_unselected_noused));
				data.isChecked = false;
				break;
			default:
				holder.image.showProgress(false);
				holder.image.setProgress(0);
				// Re-enables an icon that a recycled row may have had disabled by case 3 or 5.
				if(size <= 0)
					holder.checked.setEnabled(true);
				selectable = true;
			}

			// Either missing bound hides both labels; hideViews above already made them visible,
			// so GONE lasts only for this binding.
			if(data.st_3_beginTime == null || data.st_4_endTime == null){
				holder.date.setVisibility(View.GONE);
				holder.time.setVisibility(View.GONE);
			} else{
				holder.date.setText(getDataDate(data));
				holder.time.setText(getDataTime(data));
			}
			holder.size.setText(MyUtils.getFileSize(data.st_1_size));
			if(selectable){
				if(data.isChecked)
					holder.checked.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_selected));
				else
					holder.checked.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_unselected));
			}
		}
		return convertView;
	}
	
	/**
	 * 全选
	 * @param isChoose
	 */
	public void selectedAll(boolean isChoose){
		for (H264_DVR_FILE_DATA h264_DVR_FILE_DATA : list) {
			if(h264_DVR_FILE_DATA != null){
				h264_DVR_FILE_DATA.isChecked = isChoose;
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 刷新listview中的单个item
	 * @param _listView
	 * @param position
	 */
	public void updateSingleRow(ListView _listView, int position) {

        if (_listView != null) {
            int nFirstVisiblePos = _listView.getFirstVisiblePosition();
            int nLastVisiblePos = _listView.getLastVisiblePosition();
            //判断需要更新的item是否可见  
            if (position < nFirstVisiblePos || position > nLastVisiblePos) {  
                return;  
            }   
  
            // Children are counted from the first visible row: with first visible 5, position 7 is
            // child 2.
            int nDataIndex = position - nFirstVisiblePos;  
  
            //获取对应的item view  
            View view = _listView.getChildAt( nDataIndex);  
            // Rebinding into the existing child reuses its tagged ViewHolder and refreshes one row
            // without notifyDataSetChanged.
            getView(position, view, _listView);
        }
	}
	public class ViewHolder{
		public SquareProgressBar image;
		public TextView date;
		public ImageView checked;
		public TextView time;
		public TextView size;
	}

	/**
	 * Returns hide unchanged so the caller can branch on it; the check icon becomes GONE and frees
	 * its space, while the other views stay INVISIBLE and keep the row's layout.
	 */
	private boolean hideViews(ViewHolder holder, boolean hide){
		holder.image.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
		holder.date.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
		holder.time.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
		holder.size.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
		holder.checked.setVisibility(hide ? View.GONE : View.VISIBLE);
		return hide;
	}

	/**
	 * Callers must ensure st_3_beginTime is non-null; month and day pass through MyUtils.addZero.
	 */
	private String getDataDate(H264_DVR_FILE_DATA data){
		return data.st_3_beginTime.st_0_year + "/" + MyUtils.addZero(data.st_3_beginTime.st_1_month) + "/" + MyUtils.addZero(data.st_3_beginTime.st_2_day);
	}

	/**
	 * The begin and end clock times are joined with " ~ ", and the date comes only from the begin
	 * time.
	 */
	private String getDataTime(H264_DVR_FILE_DATA data){
		return	MyUtils.addZero(data.st_3_beginTime.st_4_hour) + ":" + 
		MyUtils.addZero(data.st_3_beginTime.st_5_minute) + ":" + 
		MyUtils.addZero(data.st_3_beginTime.st_6_second) + " ~ " +
		MyUtils.addZero(data.st_4_endTime.st_4_hour) + ":" + 
		MyUtils.addZero(data.st_4_endTime.st_5_minute) + ":" + 
		MyUtils.addZero(data.st_4_endTime.st_6_second);
	}

}
