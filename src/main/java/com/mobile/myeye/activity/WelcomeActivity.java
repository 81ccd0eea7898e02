/*
 * Shows a splash screen with a cached advertisement picture, counts down on a background timer,
 * then opens the login screen and closes itself. The timer thread only posts the seconds left to
 * mHandler, which updates the skip label on the main thread and switches screens at zero.
 * isOpening pauses the ticks while the ad link or another activity is in front. shouldOpenDirect
 * makes the next onResume go straight to login once onStop has cancelled the timer.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.ClientMessage;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.goodeye.R;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.base.ErrorManager;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {
	/**
	 * Milliseconds before the first countdown tick. Later ticks follow every 1000 ms.
	 */
	private static int	DELAY_TIME	= 500;
	private static int	AD_TIME		= 5;
	/**
	 * Seconds left, read and decremented on the timer thread. With an ad the handler receives 5,
	 * 4, 3, 2, 1, 0 and switches screens on 0, about 5.5 s after start.
	 */
	private int			adTime		= AD_TIME;
	private ImageView	iv;
	private TextView	skipAdTv;
	private Timer		timer;

	private boolean		isOpening			= false;
	private boolean		shouldOpenDirect	= false;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.welcome_page);
		iv = (ImageView) findViewById(R.id.iv_logo);
		skipAdTv = (TextView) findViewById(R.id.skip_ad);
		getAdvertise(MyEyeApplication.adName);
		String path = ClientMessage.GetPicPath();
		if (XUtils.notEmpty(path)) {
			((ImageView) findViewById(R.id.iv_logo)).setImageBitmap(BitmapFactory.decodeFile(path));
			skipAdTv.setVisibility(View.VISIBLE);
			skipAdTv.setText(FunSDK.TS("ignore_advertisement") + adTime);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse(ClientMessage.GetADUrl());
					if (uri != null) {
						isOpening = true;
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(uri);
						startActivity(intent);
					}
				}
			});
		} else {
			// With adTime 1 the ticks are 1 then 0, so login opens about 1.5 s after start.
			adTime = 1;// 无广告缓存时,不延时;
		}
		timer = new Timer();

		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (!isOpening) {
					// Post-decrement sends the current value first. Ticks skipped while isOpening
					// is true leave adTime unchanged, so the count resumes where it stopped.
					mHandler.sendEmptyMessage(adTime--);
				}
			}
		}, DELAY_TIME, 1000);

		skipAdTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (timer != null) {
					timer.cancel();
				}
				// Drops ticks already queued, so a pending 0 cannot open the login screen a second
				// time.
				mHandler.removeCallbacksAndMessages(null);
				inLoginActivity();
			}
		});

		initData();

	}

	private Handler	mHandler	= new Handler() {

									@Override
									public void handleMessage(Message msg) {
										if (0 == msg.what) {
											if (timer != null) {
												timer.cancel();
											}
											skipAdTv.setVisibility(View.GONE);
											inLoginActivity();
										}

										skipAdTv.setText(FunSDK.TS("ignore_advertisement") + msg.what);

									}
								};

	@Override
	protected void onPause() {
		// Pausing also freezes the countdown, so no ticks are sent while another activity covers
		// this one; onResume lets it run on.
		isOpening = true;
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (timer != null) {
			timer.cancel();
			mHandler.removeCallbacksAndMessages(null);
		}
		// The timer cancelled above is never restarted, so without this flag a returning user
		// would stay on the splash screen with no countdown.
		shouldOpenDirect = true;
		super.onStop();
	}

	@Override
	protected void onResume() {
		isOpening = false;
		if (shouldOpenDirect) {
			inLoginActivity();
		}
		super.onResume();
	}

	private void initData() {
		SPUtil.getInstance(this).setSettingParam("is_newly_open_app", true);
		FunSDK.SetFunStrAttr(4, MyEyeApplication.DEFAULT_PATH + "userInfo.db");
		FunSDK.SetFunStrAttr(3, MyEyeApplication.DEFAULT_PATH + "update");
		FunSDK.SetFunStrAttr(2, MyEyeApplication.DEFAULT_PATH);
		// Passes the stored upgrade setting to the SDK, using 1 when none has been saved.
		FunSDK.SetIntAttr(GetId(), 5,
				SPUtil.getInstance(this).getSettingParam("auto_dl_upgrade_type", 1));
	}

	@Override
	public void OnClicked(int id) {}

	@Override
	public int OnFunSDKResult(Message message, MsgContent msgContent) {
		// Every negative result code is shown as an error. Only code 5098 gets its own handling on
		// success.
		if (message.arg1 < 0) {
			ErrorManager.Instance().ShowError(message.what, message.arg1, msgContent.str, true);
		} else {
			switch (message.what) {
				case 5098:
					// 发送日志信息返回
					APP.HideProgess();
					if (message.arg1 < 0) {
						ErrorManager.Instance().ShowError(message.what, message.arg1, msgContent.str, false);
					} else {
						Toast.makeText(this, "发送日志文件成功", Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
		return 0;
	}

	/**
	 * 启动登录界面
	 */
	private void inLoginActivity() {
		// finish removes the splash screen from the back stack, so Back from login does not return
		// here.
		openActivity(LoginPageActivity.class);
		finish();
	}

}
