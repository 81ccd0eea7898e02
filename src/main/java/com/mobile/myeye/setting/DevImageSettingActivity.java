package com.mobile.myeye.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.goodeye.R;
import com.mobile.myeye.entity.ImageConfig;

/**
 * Image screen for the single "Camera.Param" config, with a flip toggle.
 */
public class DevImageSettingActivity extends DevConfigBase {
	
	public static String CAMERAPARAM = "Camera.Param";
	private ConfigParam mImageCfg;

	private ImageConfig mCameraParam;
	private int picDirection;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dev_image_setting);
		SetTitle("Configure_Image");
		mCameraParam = new ImageConfig(CAMERAPARAM);

		mImageCfg = new ConfigParam<ImageConfig>(CAMERAPARAM,mCameraParam);
		AddGetAndSetCfg(mImageCfg);
		
		InitImageCheck(R.id.iv_dev_image_filp);
		findViewById(R.id.iv_dev_video_setting_back_btn).setOnClickListener(this);
		findViewById(R.id.iv_dev_video_setting_save_btn).setOnClickListener(this);
		findViewById(R.id.iv_dev_image_filp).setOnClickListener(this);
		GetConfig();
	}
	

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.iv_dev_video_setting_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void updateUI(String pJson, String key) {
		if (key.equals(CAMERAPARAM)) {
			// This parses the JSON once for the log and again for the check below.
			System.out.println(" updateUI-->"+ mCameraParam.onParse(pJson));
			if(mCameraParam.onParse(pJson) == 100){
				SetValue(R.id.iv_dev_image_filp,mCameraParam.getPictureFlip());
				// Stores the fetched flip value so setValues can tell whether the user changed it.
				picDirection = mCameraParam.getPictureFlip();
			}else{
				// Any parse failure is reported as no permission, and the screen closes.
				Toast.makeText(this, FunSDK.TS("EE_DVR_NOPOWER"), Toast.LENGTH_LONG).show();
				finish();
			}
		}

	}
	

	@Override
	public int setValues() {
		/**
		 * 返回值 表示是否设置成功。0：表示成功 -1：表示失败
		 */
				
			mCameraParam.setPictureFlip(GetIntValue(R.id.iv_dev_image_filp));
			// When the flip value changes, the mirror value is toggled between 0 and 1 along with
			// it. If flip is unchanged, mirror is left as it is. The new flip value is kept, so a
			// second save of the same change does not toggle mirror back.
			if (mCameraParam.getPictureFlip() != picDirection) {
				mCameraParam.setPictureMirror(mCameraParam.getPictureMirror()==0?1:0);
				picDirection = mCameraParam.getPictureFlip();
			}
			return 0;
	}

	@Override
	public void updateUI(int which, boolean success) {
		
	}

	@Override
	public void updateUIByJson(String json, boolean success) {
		
	}
}
