package com.mobile.myeye.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.myeye.entity.DownloadInfo;
import com.mobile.myeye.utils.MyUtils;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Downloads recordings from devices to the phone, one at a time in request order. Started with
 * the extra "download_info" (a DownloadInfo of a H264_DVR_FILE_DATA file or a H264_DVR_FINDINFO
 * time span) and, to cancel that download, "download_stop" = true. Each step is broadcast in the
 * app as ACTION with download_type (the info's seq), string_sign (its
 * sign), download_status (0 failed, 1 started, 2 progress, 3 complete, 4 broke off after
 * progress), download_position (percent), download_file (begin time of a file) and
 * download_name (the local file).
 */
public class DownLoadService extends Service implements IFunSDKResult {

	public static final String ACTION = "com.mobile.myeye.file_download";

	/** The downloads asked for since the app started, by sign, in request order. */
	private static final Map<String, DownloadInfo<?>> sTasks = new LinkedHashMap<String, DownloadInfo<?>>();

	private final LinkedList<DownloadInfo<?>> mQueue = new LinkedList<DownloadInfo<?>>();
	private DownloadInfo<?> mCurrent;
	private int mUserId;
	private int mHandle;
	/** Tags each download request, so answers about a cancelled one are dropped. */
	private int mSeq;
	/**
	 * stopSelf with the latest id does nothing if a newer start came in meanwhile.
	 */
	private int mStartId;

	public static Collection<DownloadInfo<?>> getTasks() {
		return sTasks.values();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mUserId = FunSDK.RegUser(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mStartId = startId;
		DownloadInfo<?> info = intent == null ? null : (DownloadInfo<?>) intent.getSerializableExtra("download_info");
		if (info != null) {
			if (intent.getBooleanExtra("download_stop", false)) {
				stop(info.getSign());
			} else {
				add(info);
			}
		}
		next();
		// A killed service is not restarted; the queue is held only in memory.
		return START_NOT_STICKY;
	}

	private void add(DownloadInfo<?> info) {
		DownloadInfo<?> old = sTasks.get(info.getSign());
		// A sign already queued or running is ignored; a finished or failed one is queued again.
		// LinkedHashMap keeps its first place in the list.
		if (old != null && (old == mCurrent || mQueue.contains(old))) {
			return;
		}
		Object data = info.getData();
		String prefix = "n-" + info.getDevId();
		info.path = data instanceof H264_DVR_FILE_DATA
				? MyUtils.getDownloadFileNameByData(prefix, (H264_DVR_FILE_DATA) data)
				: MyUtils.getDownloadFileNameByInfo(prefix, (H264_DVR_FINDINFO) data);
		sTasks.put(info.getSign(), info);
		mQueue.add(info);
	}

	private void stop(String sign) {
		// Removed from the list first, so a stopped download no longer shows in DownLoadActivity.
		DownloadInfo<?> info = sTasks.remove(sign);
		if (info == null) {
			return;
		}
		if (info == mCurrent) {
			FunSDK.DevStopDownload(mHandle);
			// The caller's next() then starts the following download.
			end(false);
		} else if (mQueue.remove(info)) {
			// A waiting one never started, so it is reported as failed and needs no SDK call.
			info.status = 0;
			broadcast(info);
		}
	}

	/**
	 * Starts the next waiting download when none runs; stops the service when none is left.
	 */
	private void next() {
		if (mCurrent == null) {
			mCurrent = mQueue.poll();
			if (mCurrent != null) {
				// The download path's folder must exist before the SDK writes to it.
				new File(mCurrent.path).getParentFile().mkdirs();
				Object data = mCurrent.getData();
				// A new seq per download, so late answers for the previous one are dropped in
				// OnFunSDKResult.
				mSeq++;
				mHandle = data instanceof H264_DVR_FILE_DATA
						? FunSDK.DevDownloadByFile(mUserId, mCurrent.getDevId(), G.ObjToBytes(data), mCurrent.path, mSeq)
						: FunSDK.DevDownloadByTime(mUserId, mCurrent.getDevId(), G.ObjToBytes(data), mCurrent.path, mSeq);
				mCurrent.status = 1;
				broadcast(mCurrent);
			}
		}
		// MyEyeMainActivity asks before logging out while this count is above 0.
		getSharedPreferences("test", 0).edit()
				.putInt("Downloading", mQueue.size() + (mCurrent != null ? 1 : 0)).commit();
		if (mCurrent == null) {
			stopSelf(mStartId);
		}
	}

	/**
	 * Ends the current download; a broken-off one is deleted.
	 */
	private void end(boolean complete) {
		if (complete) {
			mCurrent.status = 3;
			mCurrent.position = 100;
		} else {
			// Status 4 only if progress was reported; the partial file is deleted either way.
			mCurrent.status = mCurrent.position > 0 ? 4 : 0;
			new File(mCurrent.path).delete();
		}
		broadcast(mCurrent);
		// Cleared last so broadcast still sees the finished entry.
		mCurrent = null;
	}

	private void broadcast(DownloadInfo<?> info) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("download_type", info.getSeq());
		intent.putExtra("string_sign", info.getSign());
		intent.putExtra("download_status", info.status);
		intent.putExtra("download_position", info.position);
		if (info.getData() instanceof H264_DVR_FILE_DATA) {
			// Only file downloads carry a begin time; time-span downloads omit download_file.
			intent.putExtra("download_file", ((H264_DVR_FILE_DATA) info.getData()).st_3_beginTime.toString());
		}
		intent.putExtra("download_name", info.path);
		sendBroadcast(intent);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// Answers with no download running or for an earlier seq are dropped.
		if (mCurrent == null || ex.seq != mSeq) {
			return 0;
		}
		switch (msg.what) {
		// Download position: arg1 bytes saved of arg2.
		case 5117:
			// Guards the division; e.g. 512 of 2048 bytes gives 25.0.
			if (msg.arg2 > 0) {
				mCurrent.position = msg.arg1 * 100.0 / msg.arg2;
				mCurrent.status = 2;
				broadcast(mCurrent);
			}
			break;
		// Download ended: arg1 >= 0 complete, < 0 the error that broke it off.
		case 5118:
			end(msg.arg1 >= 0);
			next();
			break;
		default:
			break;
		}
		return 0;
	}

	@Override
	public void onDestroy() {
		FunSDK.UnRegUser(mUserId);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
