/*
 * Shows one alarm picture full screen, chosen by the record id in "current" and the device serial
 * in "current_sn". If a copy named <id>.jpg already exists under PATH_PUSH_PHOTO, it is shown at
 * once. Otherwise a spinner shows while MpsClient.SearchAlarmPic is asked for the picture with
 * that path, and OnFunSDKResult displays the file named in the reply. Any tap, on the image or
 * while loading, closes the page.
 */
package com.mobile.myeye.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.basic.G;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMPIC_REQ;
import com.lib.MsgContent;
import com.mobile.goodeye.R;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.utils.Logger;
import com.mobile.myeye.utils.MyUtils;
import com.ui.base.ErrorManager;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * @function 推送结果图片展示图片
 */
public class PushResultPictureActivity extends BaseActivity {
	private RelativeLayout mainLayout;
	private ImageView image;
	private ProgressBar loading;
	private	PhotoViewAttacher mAttacher;
	private String path;
	private long imgCurrent;
	private String sn; 
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_qrcode);
		mainLayout = (RelativeLayout) findViewById(R.id.layoutRoot);
		image = (ImageView) findViewById(R.id.iv_qrcode);
		loading = (ProgressBar) findViewById(R.id.pb_qrcode);
		imgCurrent = getIntent().getLongExtra("current", -1);
		sn = getIntent().getStringExtra("current_sn");
		Logger.initInstance(this).error("PushResultPictureActivity-->id"+imgCurrent);
		// -1 is the default when the intent carries no id.
		if(imgCurrent < 0 ) finish();
		File pack = new File(MyEyeApplication.PATH_PUSH_PHOTO);
		if(!pack.exists()){
			pack.mkdirs();
		}
		// Example: id 12345 gives PATH_PUSH_PHOTO + "/12345.jpg"; this same path is both checked
		// here and passed to SearchAlarmPic.
		path = MyEyeApplication.PATH_PUSH_PHOTO + "/" + imgCurrent + ".jpg";
		File file = new File(path);
		if(file.exists()){
			image.setImageDrawable(new BitmapDrawable(path));
			mAttacher = new PhotoViewAttacher(image);
			// PhotoViewAttacher provides zoom and pan, and a single tap through its listener
			// closes the page.
			mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					finish();
				}
			});
		}else{
			loading.setVisibility(View.VISIBLE);
			image.setVisibility(View.GONE);
			XPMS_SEARCH_ALARMPIC_REQ info = new XPMS_SEARCH_ALARMPIC_REQ();
			G.SetValue(info.st_0_Uuid, sn);
			info.st_2_ID = imgCurrent;
			MpsClient.SearchAlarmPic(GetId(), path, G.ObjToBytes(info), 0);
			Logger.initInstance(this).error("msg.what-->"+imgCurrent);
			// While the picture loads, a click on any of the three views closes the page through
			// OnClicked.
			mainLayout.setOnClickListener(this);
			image.setOnClickListener(this);
			loading.setOnClickListener(this);
		}
	}
	@Override
	public void OnClicked(int id) {
		switch(id){
		case R.id.layoutRoot:
			finish();
			break;
		case R.id.pb_qrcode:
			finish();
			break;
		case R.id.iv_qrcode:
			finish();
			break;
		}
	}
	
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// Any negative result, whatever the message code, shows the error through ErrorManager and
		// closes the page.
		if(msg.arg1 < 0){
			Logger.initInstance(this).error("msg.what-->"+msg.what+"msg.arg1-->"+msg.arg1);
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true);
			finish();
		}else{
			switch(msg.what) {
			case 6004:
				loading.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
				// The drawable is decoded from the file path in ex.str; if that path is empty, the
				// image view is made visible but no drawable is set.
				if(MyUtils.notEmpty(ex.str)){
					image.setImageDrawable(new BitmapDrawable(ex.str));
					mAttacher = new PhotoViewAttacher(image);
					mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
						@Override
						public void onViewTap(View view, float x, float y) {
							finish();
						}
					});
				}
				break;
			}
		}
		return 0;
	}
}
