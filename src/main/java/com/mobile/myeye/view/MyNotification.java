/*
 * Downloads an APK over HTTP on a background thread that the constructor starts, and reports
 * progress in a status-bar notification. The download loop writes the body to xmeye.apk in
 * external storage and posts each new percentage to the handler. The handler passes it to
 * changeProgressStatus, which redraws the progress bar and text and re-posts the notification
 * under the same id. At 100 % the file's signature is checked, and only then does the
 * notification's tap action become an install intent. changeProgressStatus reads the notification
 * field, so showCustomizeNotification or showDefaultNotification is expected to have run first.
 */
package com.mobile.myeye.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.mobile.goodeye.R;
import com.mobile.myeye.config.Config;
import com.mobile.myeye.service.UpdateService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyNotification {
	public static final int DOWNLOAD_FAIL = -1;
	public static final int DOWNLOAD_COMPLETE = -2;
	private Context mContext;
	private NotificationManager nm;
	/**
	 * Taken once when the object is built, so every notification this instance posts carries the
	 * same timestamp.
	 */
	private long when =System.currentTimeMillis();
	/**
	 * Every notify and cancel call uses this id, so each update replaces the same entry instead of
	 * adding a new one.
	 */
	private int notificationID;
	private int iconID;
	private PendingIntent contentIntent;
	private Notification notification;
	private String titleStr;
	private RemoteViews remoteView=null;
	/**
	 * The download begins as soon as this constructor returns, on a new thread and without waiting
	 * for any show call.
	 */
	public MyNotification(Context context,PendingIntent toSelf,int  notificationID){
	this.mContext = context;
	this.notificationID = notificationID;
	this.contentIntent = toSelf;
	nm = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
	Message msg=new Message();
	Thread thread = new Thread(new Runnable(){
		@Override
		public void run() {
			try {
				downFile(Config.APK_DOWNLOAD_URL);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});
	thread.start();
	}
	/**
	 * Created by a field initializer, which runs before the constructor body, so it exists before
	 * the download thread can post to it; it is bound to the looper of the thread that builds this
	 * object.
	 */
	final Handler handler = new Handler() {
	 @Override
	public void handleMessage(Message msg) {
	  switch (msg.what)
	  {
	   // A what of 0 carries a download percentage in arg1; no other code is handled.
	   case 0:
	    //当Message的what为0时，更新进度条信息。
	    changeProgressStatus(msg.arg1);
	    break;
	   default:
		   break;
		   }
	  }
	 
	};
	 /**
	  * Returns false at once, without any failure notice, when the response gives no positive
	  * content length, which includes an unknown length of -1.
	  */
	 private final boolean downFile(String url) {
	  HttpClient client = new DefaultHttpClient();
	  HttpGet get = new HttpGet(url);
	  try {
	   HttpResponse response = client.execute(get);
	   HttpEntity entity = response.getEntity();
	   //获取文件的大小。
	   int length = (int) entity.getContentLength();
	   //如果文件大小小于零或等于零时，返回false。
	   if( length <= 0)
	    return false;
		else{  
	   //获取下载的数据流。（inputstream）
	   InputStream is = entity.getContent();
	   FileOutputStream fileOutputStream = null;
	   //如果inputstream不为空，则直接调用。
	   if (is != null) {
	     File file = new File(Environment.getExternalStorageDirectory(),
		  "xmeye.apk");
	    //创建一个文件流，将下载的内容放入xmeye.apk中。
	    fileOutputStream = new FileOutputStream(file);
	    // The body is copied in chunks of up to 1024 bytes, and one progress message is sent per
	    // chunk.
	    byte[] buf = new byte[1024];
	    int ch = -1;
	    //count当前己下载大小
	    int count = 0;
	    //循环设置count 为 已下载大小（count+）。
	    while ((ch = is.read(buf)) != -1) {
	     fileOutputStream.write(buf, 0, ch);
	     count += ch;
	     // The long cast keeps count * 100 from overflowing int on large files. With a length of
	     // 50,000 and 25,000 bytes read, 2,500,000 / 50,000 gives 50. Integer division reaches 100
	     // only once the whole file has been read.
	     int percentage = (int) ((long) count * 100 / length);
	     //创建一个message. 即发送一个消息。
	     Message message = new Message();
	     Message.obtain();
	     //获取当前下载百分比。
	     //设置 当前message的what为0。
	     //把当前进度传入message进行发送。
	     message.arg1 = percentage;
	     message.what = 0;
	     handler.sendMessage(message);
	     
	    }
	   }
	   //关闭文件流，结束下载。
	   fileOutputStream.flush();
	   if (fileOutputStream != null) {
	    fileOutputStream.close();
	   }
	   //返回true，下载完成。
	   return true;
		}
	  } catch (Exception e) {
	   // This runs on the download thread, not through the handler.
	   changeProgressStatus(DOWNLOAD_FAIL);
	   e.printStackTrace();
	  }
	  return false;
	 }
	/**
	 * 
	 * @param icoId 通知栏图标id
	 * @param titleStr 通知标题
	 */
	public void showCustomizeNotification(int icoId,String titleStr){
		this.titleStr = titleStr;
		// The status-bar icon is always R.drawable.myeye; icoId is used only for the image inside
		// the custom layout.
		notification = new Notification(R.drawable.myeye,titleStr, when);
		// FLAG_ONLY_ALERT_ONCE keeps the repeated notify calls during download from alerting
		// again, and FLAG_AUTO_CANCEL clears the entry when tapped.
		notification.flags =Notification.FLAG_ONLY_ALERT_ONCE|Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = contentIntent;
		// The custom layout is built once and then reused, starting at 0 of 100 with the text
		// "正在下载".
		if(remoteView == null){
			remoteView = new RemoteViews(mContext.getPackageName(),R.layout.my_notification);
			remoteView.setImageViewResource(R.id.noti_icon, icoId);
			remoteView.setTextViewText(R.id.noti_title, titleStr);
			remoteView.setTextViewText(R.id.noti_tv, "正在下载");
			remoteView.setProgressBar(R.id.noti_pb, 100, 0, false);
			notification.contentView = remoteView;
		}
		nm.notify(notificationID, notification);
	} 
	public void changeProgressStatus(int p){
		
        if(notification.contentView != null){
           // 更新进度
        	if(p == DOWNLOAD_FAIL){
        		// 设置下载失败
        			notification.contentView.setTextViewText(R.id.noti_tv, "下载失败！ ");
        	}
        	else if(p ==100){
        		//下载成功
        		File file = new File(Environment.getExternalStorageDirectory(),
        		"xmeye.apk");
        		// Only a package signed as this app is offered for install; any other file fails.
        		if (!UpdateService.isSignedAsThisApp(mContext, file)) {
        			// Re-enters this method with the failure code and returns, so a file that
        			// fails the check never gets the install intent.
        			changeProgressStatus(DOWNLOAD_FAIL);
        			return;
        		}
        			Intent intent = new Intent(Intent.ACTION_VIEW);
        			intent.setDataAndType(Uri.fromFile(file),
        			"application/vnd.android.package-archive");
        			// Request code 0 and flags 0. Tapping opens the package installer on the
        			// downloaded file.
        			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
        			changeContentIntent(contentIntent);
        			notification.contentView.setTextViewText(R.id.noti_title, "下载完成");
        			notification.contentView.setTextViewText(R.id.noti_tv, "下载完成，请点击安装");
        	}
        	else{
                // Any other value is shown as plain text; for example, 42 becomes "42% ".
                notification.contentView.setTextViewText(R.id.noti_tv, p + "% ");
        	}
        	//设置进度条
            notification.contentView.setProgressBar(R.id.noti_pb, 100, p,false);
        }
        // 显示通知
        nm.notify(notificationID, notification);
 

	}
	
	/**
	 * Both the field and the live notification are updated, so later show or text calls keep the
	 * new intent too.
	 */
	public void changeContentIntent(PendingIntent intent)
	{
		this.contentIntent = intent;
		notification.contentIntent = intent;
	}
	/**
	 * 创建系统默认通知栏
	 * @param iconId 通知栏图标id
	 * @param titleText   通知栏标题
	 * @param contentStr  通知栏内容
	 */
	public void showDefaultNotification(int iconId,String titleText,String contentStr){
		titleStr = titleText;
		iconID = iconId;
		notification = new Notification();
		notification.tickerText = this.titleStr;
		notification.icon = iconID;
		notification.flags = Notification.FLAG_INSISTENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = contentIntent;
		
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags =Notification.FLAG_ONLY_ALERT_ONCE;
		changeNotificationText(this.titleStr, contentStr);
		
	}
	public void changeNotificationText(String title,String content){
		// Fills the standard notification layout and reposts it under notificationID, replacing
		// any entry already shown.
		notification.setLatestEventInfo(mContext,title,content, contentIntent);
		nm.notify(notificationID, notification);
	}
	public void removeNotification(){
		nm.cancel(notificationID);
	}
}
