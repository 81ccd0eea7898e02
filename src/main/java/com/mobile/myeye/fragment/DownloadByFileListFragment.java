/*
 * Searches the current device for the recordings of one day, lists them with check marks, and
 * queues the checked files with DownLoadService. findInfo starts as today from 00:00:00 to
 * 23:59:59; the date dialog resets it to another whole day, and search sends it to
 * FunSDK.DevFindFile, whose reply OnFunSDKResult decodes into dataList with a null entry at the
 * end. Each row's downloadType holds its state (per the comment in onClick: -1 waiting, 1
 * downloading, 2 with progress, 3 done; failures set 0 or 4). popData, the stop dialog and the
 * download callbacks change that state, and the callbacks find their row through GetPosById.
 */
package com.mobile.myeye.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.adapter.DownloadByFileListAdapter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.DownloadInfo;
import com.mobile.myeye.other.FileUpdate;
import com.mobile.myeye.service.DownLoadService;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.ui.base.APP;
import com.ui.base.ErrorManager;

import java.util.Calendar;

public class DownloadByFileListFragment extends DownloadFragment implements
View.OnClickListener {
	private ListView list;
	private ImageView checkDate;
	private Calendar calendar;
	private DatePickerDialog dpd;
	private TextView download;
	private RelativeLayout downloadLayout;
	private DownloadByFileListAdapter adapter;
	private CheckBox isCheckingAll;
	/**
	 * True while a stop dialog is open, so repeated taps cannot stack dialogs; the cancel button,
	 * the confirm button and the back key each reset it.
	 */
	private boolean isDialogShow;

	@Override
	public View MyOnCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	private DialogInterface.OnClickListener timePickerDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				dpd.cancel();
				break;
			case DialogInterface.BUTTON_POSITIVE:
				int year = dpd.getDatePicker().getYear();
				int monthOfYear = dpd.getDatePicker().getMonth();
				int dayOfMonth = dpd.getDatePicker().getDayOfMonth();

				// DatePicker months are 0-based, hence the +1; the range covers the whole chosen
				// day.
				initFindInfo(year, monthOfYear + 1, dayOfMonth, 0, 0, 0, year,
						monthOfYear + 1, dayOfMonth, 23, 59, 59);
				search();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		APP.setProgressCancelable(false);
		calendar = Calendar.getInstance();
		initFindInfo(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		// Created with no date-set listener; both buttons are replaced, so only the positive
		// button starts a search.
		dpd = new DatePickerDialog(activity, null,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dpd.setButton(DialogInterface.BUTTON_POSITIVE, FunSDK.TS("Yes"),
				timePickerDialogListener);
		dpd.setButton(DialogInterface.BUTTON_NEGATIVE, FunSDK.TS("Cancel"),
				timePickerDialogListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter shares dataList, so filling or clearing it and then calling
		// notifyDataSetChanged updates the list. The first search runs here, before the view
		// exists, which is why search checks isCheckingAll for null.
		adapter = new DownloadByFileListAdapter(activity, dataList);
		search();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_download_by_file_list,
				container, false);
		list = (ListView) v.findViewById(R.id.file_download_list);
		checkDate = (ImageView) v.findViewById(R.id.ib_check_date);
		downloadLayout = (RelativeLayout) v
				.findViewById(R.id.rl_download_layout);
		download = (TextView) v.findViewById(R.id.tv_download);
		isCheckingAll = (CheckBox) v.findViewById(R.id.cb_is_checked_all);
		list.setAdapter(adapter);
		initListener();
		BaseActivity.InitItemLaguage(GetRootLayout(v));
		return v;
	}

	private void initListener() {
		downloadLayout.setOnClickListener(this);
		isCheckingAll.setOnClickListener(this);
		checkDate.setOnClickListener(this);
		download.setOnClickListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final H264_DVR_FILE_DATA data = dataList.get(position);
				// The null end-marker row does nothing but refresh the list.
				if(data != null) {
					// States -1, 1 and 2 mean a queued or running download, so a tap offers to
					// stop it; any other state toggles the check mark.
					switch (data.downloadType) {
					case 1:
					case 2:
					case -1:
						SweetAlertDialog dialog = new SweetAlertDialog(activity)
								.setTitleText(FunSDK.TS("Stop_Download"))
								.setContentText(FunSDK.TS("Stop_Download_confirm"))
								.setConfirmText(FunSDK.TS("OK"))
								.setCancelText(FunSDK.TS("Cancel"))
								.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										isDialogShow = false;
										sweetAlertDialog.dismiss();
									}
								})
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										isDialogShow = false;
										data.downloadType = 0;
										data.isChecked = false;
										// The stop request carries the row position as its
										// sequence, matching what popData sent.
										DownloadInfo<H264_DVR_FILE_DATA> info = new DownloadInfo<H264_DVR_FILE_DATA>(
												position, DataCenter.Instance().strOptDevID,
												data);
										Intent intent = new Intent(activity,
												DownLoadService.class);
										intent.putExtra("download_info", info);
										intent.putExtra("download_stop", true);
										activity.startService(intent);
										adapter.notifyDataSetChanged();
										sweetAlertDialog.dismiss();
									}
								});
						// The back key closes the dialog without its buttons.
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface d) {
								isDialogShow = false;
							}
						});
						// The dialog is built on every tap but shown only when none is already
						// open.
						if(!isDialogShow){
							dialog.show();
							isDialogShow = true;
						}
						break;

					case 0:
					case 3:
					default:
						data.isChecked = data.isChecked ? false : true;
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_download:
		case R.id.rl_download_layout:
			boolean isAddToQueue = false;
			for (int i = 0; i < dataList.size(); i++) {
				H264_DVR_FILE_DATA data = dataList.get(i);
				if (data != null && data.isChecked) {
					// -1 表示等待中
					//  1 表示下载中
					//  2 表示正在下载（已有进度）
					//  3 表示下载完毕
					if(data.currentPos <= 0
							&& data.downloadType != -1
							&& data.downloadType != 2){
						popData(i, data);
						isAddToQueue = true;
					}
				}
			}
			// One toast however many rows were queued.
			if(isAddToQueue){
				Toast.makeText(activity, FunSDK.TS("Start_Download"),Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ib_check_date:
			dpd.show();
			break;
		case R.id.cb_is_checked_all:
			if (adapter != null) {
				// The adapter applies select-all; search unchecks the box again each time it runs.
				adapter.selectedAll(isCheckingAll.isChecked());
			}
			break;
		default:
			break;
		}
	}

	private void search() {
		// Falls back to this fragment's activity when no live current activity is set, before the
		// progress dialog is shown.
		if (APP.CurActive() == null || APP.CurActive().isFinishing()) {
			APP.SetCurActive(activity);
		}
		APP.ShowProgess(FunSDK.TS("Wait"));
		if (isCheckingAll != null) {
			isCheckingAll.setChecked(false);
		}
		FunSDK.DevFindFile(userId,
				DataCenter.Instance().strOptDevID,
				G.ObjToBytes(findInfo),
				999,
				3000, 0);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// Every reply, success or error, hides the progress shown by search.
		APP.HideProgess();
		if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
		}else {
			switch (msg.what) {
			case 5101:
				// The 5101 reply carries arg1 file records in pData; the old list is cleared
				// first, so an empty result leaves an empty list and a toast.
				dataList.clear();
				if (msg.arg1 == 0) {
					adapter.notifyDataSetChanged();
					Toast.makeText(activity, FunSDK.TS("Video_Not_Found"),Toast.LENGTH_SHORT).show();
					break;
				}
				// BytesToObj fills existing objects, so each array slot is created before
				// decoding.
				H264_DVR_FILE_DATA[] datas = new H264_DVR_FILE_DATA[msg.arg1];
				for (int i = 0; i < datas.length; i++) {
					datas[i] = new H264_DVR_FILE_DATA();
				}
				G.BytesToObj(datas, ex.pData);
				for (int i = 0; i < datas.length; i++) {
					dataList.add(datas[i]);
				}
				// The trailing null marks the end of the list; GetPosById stops at it, and a click
				// on it only refreshes.
				dataList.add(null);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
		return 0;
	}

	@Override
	public void onAttachFragment() {

	}

	private void popData(int seq, H264_DVR_FILE_DATA data) {
		String fileName = MyUtils.getDownloadFileNameByData(
				"n-" + DataCenter.Instance().strOptDevID, data);
		// A file already on disk under the name built from "n-" plus the device id is not queued
		// again, and the row's state is left unchanged.
		if (MyUtils.isFileExists(fileName) > 0) {
			Toast.makeText(activity, FunSDK.TS("File_Exists"),Toast.LENGTH_SHORT).show();
			return;
		}
		// -1 marks the row as waiting until onDownloadStart sets it to 1.
		data.downloadType = -1;
		DownloadInfo<H264_DVR_FILE_DATA> info = new DownloadInfo<H264_DVR_FILE_DATA>(seq,DataCenter.Instance().strOptDevID, data);
		Intent intent = new Intent(activity, DownLoadService.class);
		intent.putExtra("download_info", info);
		activity.startService(intent);
		adapter.notifyDataSetChanged();
	}
	
	int _nLastPos = -1;
	H264_DVR_FILE_DATA _lastData = null;   
	/**
	 * Caches the last matched row, but _nLastPos is never set to a found index, so each call does
	 * a linear scan keyed on device id + "_" + toString(). The scan stops at the null end marker
	 * and returns -1 when there is no match.
	 */
	int GetPosById(String strId) {
		if(_nLastPos != -1 && _nLastPos < dataList.size() && _lastData != null) {   
			H264_DVR_FILE_DATA data = dataList.get(_nLastPos);
			if(!_lastData.equals(data)) {
				_nLastPos = -1;
			}
		}
		
		if(_nLastPos == -1) {
			for(int i = 0; i < dataList.size(); i++) { 
				H264_DVR_FILE_DATA data = dataList.get(i);
				if(data == null) {
					return _nLastPos;
				}
				String sign = DataCenter.Instance().strOptDevID + "_" + data.toString();
				if(sign.equals(strId)) {
					return i;
				}
			}
		}
		
		return _nLastPos;
	}
	
	@Override
	public void updateView(String strId, String file, double pos) {
		if(dataList == null) {
			return;
		}
		if(dataList.size() > 0) { 
			int objPos = GetPosById(strId);
			if(objPos >= 0) {
				H264_DVR_FILE_DATA data = dataList.get(objPos);
				// A negative pos is a failure: progress and the check mark are cleared and the
				// state becomes 4, which the download button does not skip.
				if (pos < 0) {
					//下载失败，清除进度和选中状态
					data.currentPos = 0;
					data.isChecked = false;
					data.downloadType = 4;
				}else if(file.equals(data.st_3_beginTime.toString())) {
					data.currentPos = pos;
					data.downloadType = 2;
				}
				adapter.updateSingleRow(list, objPos);
			}
		}
	}

	@Override
	public void onDownloadComplete(String strId, String fileName) {
		if(dataList == null) {
			return;
		}
		if(dataList.size() > 0) {
			int objPos = GetPosById(strId);
			if(objPos >= 0) {
				H264_DVR_FILE_DATA data =  dataList.get(objPos);
				data.downloadType = 3;
				String currentFileName;
				currentFileName = MyUtils.getDownloadFileNameByData(
							"n-" + strId.split("_")[0], data);
				adapter.notifyDataSetChanged();
					FileUpdate.getInstance().onUpdateVideoFile(
							1, currentFileName);
			}
		}
	}

	@Override
	public void onDownloadStart(String strId) {
		if(dataList == null) {
			return;
		}
		if(dataList.size() > 0) { 
			int objPos = GetPosById(strId);
			if(objPos >= 0) {
				H264_DVR_FILE_DATA data =  dataList.get(objPos);
				// State 1 means running, so a tap on the row now offers to stop it.
				data.downloadType = 1;
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDownloadFailed(String strId) {
		if(dataList == null) {
			return;
		}
		if(dataList.size() > 0) { 
			int objPos = GetPosById(strId);
			if(objPos >= 0) {
				H264_DVR_FILE_DATA data =  dataList.get(objPos);
				// A failure reported here returns the row to 0, so it can be checked and queued
				// again.
				data.downloadType = 0;
				adapter.notifyDataSetChanged();
			}
		}
	}

}
