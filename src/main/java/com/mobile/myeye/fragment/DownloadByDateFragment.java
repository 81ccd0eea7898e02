/*
 * Lets the user pick a date and time, then a window of minutes around it on a range bar, and asks
 * DownLoadService to fetch the recording for that window from the current device. The date
 * picker's listener stores the date and enables the range bar. The range bar's listener moves
 * currentLeft and currentRight, and both listeners refresh the time label through computeTime.
 * popData turns the window into findInfo through initFindInfo and starts the service. The download
 * callbacks match events against findInfo through IsCurDown and drive the square progress bar and
 * the result row, and a tap on that row can stop the download.
 */
package com.mobile.myeye.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.DownloadInfo;
import com.mobile.myeye.other.FileUpdate;
import com.mobile.myeye.rangebar.RangeBar;
import com.mobile.myeye.service.DownLoadService;
import com.mobile.myeye.slidedatetimepicker.SlideDateTimeListener;
import com.mobile.myeye.slidedatetimepicker.SlideDateTimePicker;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.PercentStyle;
import com.mobile.myeye.view.SquareProgressBar;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.ui.base.ErrorManager;

import java.util.Calendar;
import java.util.Date;

public class DownloadByDateFragment extends DownloadFragment implements
		View.OnClickListener {
	private RangeBar rangebar;
	private TextView time;
	private TextView download;
	private RelativeLayout downloadLayout;
	private SlideDateTimePicker picker;
	private SlideDateTimeListener dateListener;
	private Date date;
	/**
	 * Minute offsets from date for the window's start and end, each being a pin index minus 30, so
	 * the default -30..0 covers the half hour ending at the picked time.
	 */
	private int currentLeft = -30;
	private int currentRight = 0;
	private RelativeLayout result;
	private SquareProgressBar spb;
	private TextView fileName;
	private PercentStyle style;
	private ImageView checked;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registers this fragment with FunSDK only while userId is still -1, so a later attach
		// keeps the same id; OnFunSDKResult receives the replies.
		if(userId == -1) {
			userId = FunSDK.RegUser(this);
		}
		dateListener = new SlideDateTimeListener() {
			@Override
			public void onDateTimeSet(Date date) {
				// The window shown is the pins' window (currentLeft ~ currentRight minutes) around
				// the new date, which is what a download then takes.
				DownloadByDateFragment.this.date = date;
				time.setText(
						computeTime(DownloadByDateFragment.this.date, currentLeft)
								+ " ~ "
								+ computeTime(DownloadByDateFragment.this.date, currentRight));
				rangebar.setEnabled(true);
				// Reopening the picker starts from the last chosen date rather than from now.
				picker.setInitialDate(date);
			}
		};
		picker = new SlideDateTimePicker.Builder(getFragmentManager())
				.setListener(dateListener).setInitialDate(new Date())
				.setIs24HourTime(true).build();
		// Built here because initData, which runs from onCreateView after onAttach, hands it to
		// the progress bar.
		style = new PercentStyle(Paint.Align.CENTER, 80, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_download_by_date,
				container, false);
		downloadLayout = (RelativeLayout) v.findViewById(R.id.rl_dev_download);
		time = (TextView) v.findViewById(R.id.tv_time);
		download = (TextView) v.findViewById(R.id.tv_download);
		rangebar = (RangeBar) v.findViewById(R.id.rangebar);
		result = (RelativeLayout) v.findViewById(R.id.rl_download_result);
		spb = (SquareProgressBar) v.findViewById(R.id.iv_file_list_image);
		fileName = (TextView) v.findViewById(R.id.tv_file_list_date);
		checked = (ImageView) v.findViewById(R.id.iv_file_list_checked);
		initData();
		initListener();
		BaseActivity.InitItemLaguage(GetRootLayout(v));
		return v;
	}
	
	@Override
	public View MyOnCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	private void initData() {
		// Stays disabled until a date is picked; onClick reads this flag to tell whether a date
		// exists.
		rangebar.setEnabled(false);
		spb.setImage(R.drawable.bg);
		spb.setWidth(8);
		spb.setClearOnHundred(true);
		spb.setColor("#C9C9C9");
		spb.drawOutline(true);
		spb.setPercentStyle(style);
		// Progress stays hidden until onDownloadStart or updateView reports a running download.
		spb.showProgress(false);
		checked.setImageDrawable(activity.getResources().getDrawable(
				R.drawable.btn_on_downloading));
	}

	private void initListener() {

		rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			@Override
			public void onRangeChangeListener(RangeBar rangeBar,
					int leftPinIndex, int rightPinIndex, String leftPinValue,
					String rightPinValue) {
				// Each event updates only one end, and a moved left pin takes precedence, so if
				// both indexes changed in one event the right end keeps its old value. Example:
				// the left pin dragged to index 20 gives currentLeft = 20 - 30 = -10.
				if (leftPinIndex - 30 != currentLeft) {
					currentLeft = leftPinIndex - 30;
				} else if (rightPinIndex - 30 != currentRight) {
					currentRight = rightPinIndex - 30;
				}
				// computeTime returns an empty string while date is null, so before a date is
				// picked the label reads only " ~ ".
				time.setText(computeTime(date, currentLeft) + " ~ "
						+ computeTime(date, currentRight));
			}
		});

		time.setOnClickListener(this);
		download.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		result.setOnClickListener(this);
	}

	// 计算出给定日期加上某一分钟数后的时间
	private Date computeTimeforDate(Date date, int i) {
		long time = date.getTime();
		// Adds i minutes as milliseconds: i = -30 subtracts 1,800,000 ms, so 10:00 becomes 09:30.
		time += 60 * 1000 * i;
		return new Date(time);
	}

	// 计算出给定日期加上某一分钟数的时间并格式化输出
	private String computeTime(Date date, int i) {

		if (date == null){
			return "";
		}else {
			long time = date.getTime();
			time += 60 * 1000 * i;
			date = new Date(time);
			// The format has minute precision, so two times within the same minute print alike,
			// which onClick uses to reject an empty window.
			return MyUtils.date2Str("MM-dd HH:mm", date);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_dev_download:
			// Tapping the layout opens the picker only before a date is chosen; after that only
			// the time label opens it.
			if (!rangebar.isEnabled()) {
				picker.show();
			}
			break;
		case R.id.tv_time:
			picker.show();
			break;
		case R.id.rl_download_result:
			new SweetAlertDialog(activity)
					.setTitleText(FunSDK.TS("Stop_Download"))
					.setContentText(FunSDK.TS("Stop_Download_confirm"))
					.setConfirmText(FunSDK.TS("OK"))
					.setCancelText(FunSDK.TS("Cancel"))
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							spb.showProgress(false);
							spb.setProgress(0);
							result.setVisibility(View.GONE);
							// The stop request is rebuilt from the current findInfo with sequence
							// -1, the same key popData sent, plus the download_stop flag.
							DownloadInfo<H264_DVR_FINDINFO> info = new DownloadInfo<H264_DVR_FINDINFO>(
									-1, DataCenter.Instance().strOptDevID,
									findInfo);
							Intent intent = new Intent(activity,
									DownLoadService.class);
							intent.putExtra("download_info", info);
							intent.putExtra("download_stop", true);
							activity.startService(intent);
							sweetAlertDialog.dismiss();
						}
					}).show();
			break;
		case R.id.tv_download:
			// Rejects a missing date or a window whose two ends fall in the same minute, such as
			// both pins on the same index; the toast text depends on whether a date was picked.
			if (date == null
					|| computeTime(date, currentLeft).equals(
							computeTime(date, currentRight))) {
				if (rangebar.isEnabled()){
					Toast.makeText(activity, FunSDK.TS("Time_Not_Equal"),
							Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(activity, FunSDK.TS("seleceted_time_for_download"),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				popData();
			}

			break;
		default:
			break;
		}
	}

	private void popData() {
		// Calendar months start at 0, hence the +1 passed to initFindInfo; seconds come straight
		// from the picked date.
		Calendar start = Calendar.getInstance();
		start.setTime(computeTimeforDate(date, currentLeft));

		Calendar end = Calendar.getInstance();
		end.setTime(computeTimeforDate(date, currentRight));
		initFindInfo(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1,
				start.get(Calendar.DAY_OF_MONTH), start.get(Calendar.HOUR_OF_DAY),
				start.get(Calendar.MINUTE), start.get(Calendar.SECOND),
				end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1,
				end.get(Calendar.DAY_OF_MONTH), end.get(Calendar.HOUR_OF_DAY),
				end.get(Calendar.MINUTE), end.get(Calendar.SECOND));
		// initFindInfo has now filled findInfo, which names the file, keys IsCurDown and travels
		// to the service inside the intent.
		String name = MyUtils.getDownloadFileNameByTime(findInfo);
		fileName.setText(name);
		result.setVisibility(View.VISIBLE);
		DownloadInfo<H264_DVR_FINDINFO> info = new DownloadInfo<H264_DVR_FINDINFO>(
				-1, DataCenter.Instance().strOptDevID, findInfo);
		Intent intent = new Intent(activity, DownLoadService.class);
		intent.putExtra("download_info", info);
		activity.startService(intent);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
		}
		return 0;
	}

	boolean IsCurDown(String strId) {
		// Matches only events whose id is the device id, an underscore and findInfo's text; events
		// for any other id are ignored by every callback below.
		String curSign = DataCenter.Instance().strOptDevID + "_"
				+ findInfo.toString();
		return curSign.equals(strId);
	}

	@Override
	public void updateView(String strId, String file, double pos) {
		if (IsCurDown(strId)) {
			// A negative position marks a failure; otherwise pos is the progress shown on the bar.
			if (pos < 0) {
				onDownloadFailed(strId);
			} else {
				result.setVisibility(View.VISIBLE);
				checked.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.btn_on_pause));
				spb.showProgress(true);
				spb.setProgress(pos);
			}
		}
	}

	@Override
	public void onDownloadComplete(String strId, String fileName) {
		if (IsCurDown(strId)) {
			spb.setProgress(100);
			spb.showProgress(false);
			Toast.makeText(activity, FunSDK.TS("Done"), Toast.LENGTH_SHORT)
					.show();
			String currentFileName = MyUtils.getDownloadFileNameByInfo(
					"n-" + DataCenter.Instance().strOptDevID, findInfo);
			// Reports the finished file to FileUpdate, named from the device id with an "n-"
			// prefix and findInfo.
			FileUpdate.getInstance().onUpdateVideoFile(1,
					currentFileName);
			result.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDownloadStart(String strId) {
		if (IsCurDown(strId)) {
			spb.showProgress(true);
			spb.setProgress(0);
			checked.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.btn_on_pause));
		}
	}

	@Override
	public void onDownloadFailed(String strId) {
		if (IsCurDown(strId)) {
			result.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAttachFragment() {

	}

}
