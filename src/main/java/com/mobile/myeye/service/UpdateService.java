/*
 * Downloads an update package on a worker thread and reports progress through a single
 * notification. onStartCommand starts at most one worker while isDownload is set; the worker
 * streams the response into a fixed file in external storage and calls changeProgressStatus with
 * rising percentages, while failures are posted to handler, which passes them on to the same
 * method. At 100 the file's package name and signatures must match the installed app before the
 * notification gets an install action. A failure clears isDownload so a later start downloads
 * again, and onDestroy cancels the notification.
 */
package com.mobile.myeye.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.goodeye.R;
import com.mobile.myeye.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateService extends Service {

	/**
	 * Both are negative so they cannot collide with the 0 to 100 percentages that
	 * changeProgressStatus also receives.
	 */
	public static final int DOWNLOAD_FAIL = -1;
	public static final int DOWNLOAD_COMPLETE = -2;

	private NotificationManager nm;
	/**
	 * Set before the worker starts and cleared only in the failure branch of changeProgressStatus.
	 */
	private boolean isDownload;
	/**
	 * Raised once in onCreate, so each instance posts, replaces and cancels its notification under
	 * 101.
	 */
	private int notification_id = 100;
	private Notification.Builder mNotiCompatBuilder;
	/**
	 * Time of the last posted update, used to limit updates to one per second.
	 */
	private long mUpdatePrgTime = 0;

	@Override
	public IBinder onBind(Intent arg0) {

		return new LocalBinder();
	}

	public class LocalBinder extends Binder {

		public UpdateService getService() {

			return UpdateService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notification_id++;
		nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

		mNotiCompatBuilder = new Notification.Builder(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent, as on a sticky restart, starts no download.
		if (intent != null && !isDownload) {
			isDownload = true;
			createThread();
		}
		// The toast shows both on the call that starts the worker and on any later call while it
		// runs.
		if (isDownload) {
			Toast.makeText(this, FunSDK.TS("downloading"), Toast.LENGTH_SHORT)
					.show();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	public void createThread() {
		@SuppressWarnings("unused")
		Message msg = new Message();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An empty URL ends the worker without any message; a false result from
					// downFile posts what 0 with arg1 DOWNLOAD_FAIL, so the failure branch runs on
					// the handler's thread.
					if (!Config.APK_DOWNLOAD_URL.equals("") && !downFile(Config.APK_DOWNLOAD_URL))
						handler.obtainMessage(0, DOWNLOAD_FAIL, 0).sendToTarget();
				} catch (Exception e) {
					// Any exception escaping the download is turned into the same what 0 /
					// DOWNLOAD_FAIL message.
					e.printStackTrace();
					Message msg = new Message();
					Message.obtain();
					msg.arg1 = DOWNLOAD_FAIL;
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Returns true only after the whole body is written and the file closed; a content length that
	 * is unknown (reported as -1) or zero, or any exception, gives false.
	 */
	private final boolean downFile(String url) {
		int down_step = 5;// 提示step
		int totalSize;// 文件总大小
		int downloadCount = 0;// 已经下载好的大小
		int updateCount = 0;// 已经提示的下载进度(百分比)

		InputStream inputStream = null;
		FileOutputStream fos = null;

		boolean success = false;

		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		HttpResponse response;
		try {
			response = client.execute(get);
			HttpEntity entity = response.getEntity();
			totalSize = (int) entity.getContentLength();

			if (totalSize <= 0) {// 判断文件是否为空
				success = false;
			} else {
				inputStream = entity.getContent();
				if (null != inputStream) {

					File file = new File(Environment.getExternalStorageDirectory(), "xmeye.apk");
					fos = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int ch;// 缓冲数据长度
					while ((ch = inputStream.read(buf)) != -1) {

						fos.write(buf, 0, ch);
						downloadCount += ch;
						// If each read returns 1024 bytes of a 100000-byte file, the first read
						// reports 5 and the next report, 10, comes once 10240 bytes are in, so the
						// shown value runs up to 5 points ahead and rises by one step per report;
						// only a value of exactly 100 reaches the completion branch.
						if (updateCount == 0
								|| ((double) downloadCount / totalSize * 100 - down_step) >= updateCount) {
							updateCount += down_step;
							changeProgressStatus(updateCount);
						}
					}
				}
				fos.flush();
				if (fos != null)
					fos.close();
				success = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	// 更新进度条进度
	public void changeProgressStatus(int value) {
		// Updates within a second of the last one are dropped, but 100 and DOWNLOAD_FAIL always
		// pass so the final state is always shown.
		if ((System.currentTimeMillis() - mUpdatePrgTime > 1000)
				|| value == 100 || value == DOWNLOAD_FAIL) {
			mUpdatePrgTime = System.currentTimeMillis();
			if (mNotiCompatBuilder == null)
				return;
			mNotiCompatBuilder.setSmallIcon(R.drawable.myeye);
			mNotiCompatBuilder.setWhen(System.currentTimeMillis());
			if (value == DOWNLOAD_FAIL) {
				// A later start downloads afresh.
				isDownload = false;
				mNotiCompatBuilder.setContentTitle(FunSDK
						.TS("Download_Failed"));
				Toast.makeText(getApplicationContext(),
						FunSDK.TS("Download_Failed"), Toast.LENGTH_SHORT)
						.show();
			} else if (value == 100) {
				// Only a package signed as this app is offered for install: any other file put in its
				// place counts as a failed download.
				if (!isSignedAsThisApp(this, new File(Environment.getExternalStorageDirectory(), "xmeye.apk"))) {
					handler.obtainMessage(0, DOWNLOAD_FAIL, 0).sendToTarget();
					return;
				}
				mNotiCompatBuilder.setContentTitle(FunSDK
						.TS("Download_Complete"));
				mNotiCompatBuilder.setContentText(FunSDK
						.TS("Click_Install"));
				// Tapping the notification hands the downloaded file to the package installer;
				// FLAG_CANCEL_CURRENT replaces any earlier pending intent.
				Intent i = new Intent("android.intent.action.VIEW");
				i.setDataAndType(
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "xmeye.apk")),
						"application/vnd.android.package-archive");
				PendingIntent p = PendingIntent.getActivity(UpdateService.this,
						0, i, PendingIntent.FLAG_CANCEL_CURRENT);
				mNotiCompatBuilder.setContentIntent(p);
				mNotiCompatBuilder.setDefaults(Notification.DEFAULT_SOUND);
			} else {
				mNotiCompatBuilder.setContentTitle(FunSDK
						.TS("downloading"));
				mNotiCompatBuilder.setContentText(value + "% ");
			}
			mNotiCompatBuilder.setProgress(100, value, false);
			// Reusing notification_id makes each call replace the previous notification.
			nm.notify(notification_id, mNotiCompatBuilder.build());
		}
	}

	/** Whether the package file holds this app, signed with this app's certificates. */
	public static boolean isSignedAsThisApp(Context context, File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo file = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		try {
			PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays entry by entry, so the file must carry
			// the same certificates in the same order; an unparsable file or an empty own list
			// gives false.
			return file != null && context.getPackageName().equals(file.packageName) && file.signatures != null
					&& own.signatures != null && own.signatures.length > 0 && Arrays.equals(file.signatures, own.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 通知栏清除
	public void removeNotification() {
		// Also removes a completed notification together with its install action.
		nm.cancel(notification_id);
	}

	/**
	 * Only what 0 is handled, with arg1 carrying the value for changeProgressStatus.
	 */
	final Handler handler = new Handler() {// 消息接受处理，更新UI进度条
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				changeProgressStatus(msg.arg1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		removeNotification();
		super.onDestroy();
	}
}
