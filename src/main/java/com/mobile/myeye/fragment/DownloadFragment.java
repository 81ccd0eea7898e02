package com.mobile.myeye.fragment;

import android.app.Activity;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.myeye.DataCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the two download pages: the search span of the device's current channel, the found
 * files, and the callbacks DevDownloadActivity forwards DownLoadService's broadcasts to. The id
 * passed to the callbacks is device id + "_" + the downloaded object's text.
 */
public abstract class DownloadFragment extends BaseFragment implements IFunSDKResult {

	/**
	 * Replaced, never edited, by initFindInfo, so a span already handed on keeps its values.
	 */
	protected H264_DVR_FINDINFO findInfo = new H264_DVR_FINDINFO();
	protected List<H264_DVR_FILE_DATA> dataList = new ArrayList<H264_DVR_FILE_DATA>();

	/**
	 * userId -1 means not registered. Registering only then keeps a fragment attached again from
	 * holding two SDK users.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (userId == -1) {
			userId = FunSDK.RegUser(this);
		}
	}

	@Override
	public void onDestroy() {
		// Resetting to -1 lets a later attach register a fresh user.
		FunSDK.UnRegUser(userId);
		userId = -1;
		super.onDestroy();
	}

	/**
	 * Sets findInfo to a new span (start y1-mo1-d1 h1:mi1:s1, end y2...) of the device's current
	 * channel. A new object is made each time, so a span already handed to the download service
	 * is not changed.
	 */
	protected void initFindInfo(int y1, int mo1, int d1, int h1, int mi1, int s1,
			int y2, int mo2, int d2, int h2, int mi2, int s2) {
		// The channel is read from DataCenter now; a later channel change does not alter this
		// span.
		findInfo = new H264_DVR_FINDINFO();
		findInfo.st_0_nChannelN0 = DataCenter.Instance().nOptChannel;
		findInfo.st_2_startTime.st_0_dwYear = y1;
		findInfo.st_2_startTime.st_1_dwMonth = mo1;
		findInfo.st_2_startTime.st_2_dwDay = d1;
		findInfo.st_2_startTime.st_3_dwHour = h1;
		findInfo.st_2_startTime.st_4_dwMinute = mi1;
		findInfo.st_2_startTime.st_5_dwSecond = s1;
		findInfo.st_3_endTime.st_0_dwYear = y2;
		findInfo.st_3_endTime.st_1_dwMonth = mo2;
		findInfo.st_3_endTime.st_2_dwDay = d2;
		findInfo.st_3_endTime.st_3_dwHour = h2;
		findInfo.st_3_endTime.st_4_dwMinute = mi2;
		findInfo.st_3_endTime.st_5_dwSecond = s2;
	}

	/**
	 * @param file the begin time text of the file being downloaded
	 * @param pos  percent done, or -1 when the download broke off after it had progress
	 */
	public abstract void updateView(String sign, String file, double pos);

	public abstract void onDownloadComplete(String sign, String fileName);

	public abstract void onDownloadStart(String sign);

	public abstract void onDownloadFailed(String sign);
}
