package com.mobile.myeye.media.playback;

import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

/**
 * 录像文件搜索类: asks a device for the recorded files of one channel and time span and hands
 * them to the listener. SearchRecordFile adds the reading of search-by-time bitmaps.
 */
public class SearchFile implements IFunSDKResult {

	private OnSearchResultListener mListener;

	/**
	 * SDK user for the file search, registered on the first search.
	 */
	private int mUserId = -1;

	public void setOnSearchResultListener(OnSearchResultListener ls) {
		mListener = ls;
	}

	/**
	 * The answer (5101) arrives in OnFunSDKResult.
	 */
	public void searchFile(String devId, H264_DVR_FINDINFO info) {
		// Registered lazily, so a searcher that never searches holds no SDK user.
		if (mUserId == -1) {
			mUserId = FunSDK.RegUser(this);
		}
		FunSDK.DevFindFile(mUserId, devId, G.ObjToBytes(info), 999, 3000, 0);
	}

	/**
	 * 5101: arg1 < 0 is an error, otherwise the number of H264_DVR_FILE_DATA in pData. The
	 * listener gets the array, or null when nothing was found.
	 */
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// Other messages are ignored, and with no listener set the answer is dropped.
		if (msg.what == 5101 && mListener != null) {
			if (msg.arg1 < 0) {
				mListener.searchError(msg, ex);
			} else {
				H264_DVR_FILE_DATA[] files = new H264_DVR_FILE_DATA[msg.arg1];
				for (int i = 0; i < files.length; i++) {
					// BytesToObj fills existing objects, so each element must be made first.
					files[i] = new H264_DVR_FILE_DATA();
				}
				// With zero files pData is not read.
				if (files.length > 0) {
					G.BytesToObj(files, ex.pData);
				}
				// An empty result is passed as null, so listeners test for null, not length.
				mListener.searchResult(files.length > 0 ? files : null, ex.seq);
			}
		}
		return 0;
	}

	public interface OnSearchResultListener {
		/**
		 * @param result the found records (a char[][] bitmap for searches by time), or null
		 * @param seq    the sequence number the search was made with
		 */
		void searchResult(Object result, int seq);

		void searchError(Message msg, MsgContent msgContent);
	}
}
