/*
 * Hosts two download fragments in a ViewPager, the file list on page 0 and the date-based page on
 * page 1. Two buttons switch pages and are highlighted to match the current page. The class
 * extends DevConfigBase but registers no configs, so its config callbacks are empty and setValues
 * returns 0. Download progress arrives as broadcasts with action "com.mobile.myeye.file_download".
 * DownloadReceiver passes each one to one of the fragments according to its download_type extra.
 * The receiver is registered in MyOnCreate and unregistered in onDestroy.
 */
package com.mobile.myeye.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.goodeye.R;
import com.mobile.myeye.adapter.AddDeviceAdapter;
import com.mobile.myeye.fragment.BaseFragment;
import com.mobile.myeye.fragment.DownloadByDateFragment;
import com.mobile.myeye.fragment.DownloadByFileListFragment;
import com.mobile.myeye.fragment.DownloadFragment;

import java.util.ArrayList;
import java.util.List;

public class DevDownloadActivity extends DevConfigBase {
	private ViewPager downloadVp;
	private TextView save;
	private Button snBtn;
	private Button ipBtn;
	private DownloadByFileListFragment downloadByFileListFragment;
	private DownloadByDateFragment downloadByDateFragment;
	private ImageView downloadIV;
	private BroadcastReceiver mReceiver;
	/**
	 * Routes by download_type. A missing extra (default -2) or any value below -1 is ignored, -1
	 * goes to the date fragment, and any value of 0 or more goes to the file list fragment. For
	 * example, type 3 reaches the file list fragment.
	 */
	public class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("download_type", -2);
			String sign = intent.getStringExtra("string_sign");
			DownloadFragment fragment;
			if (type > -2) {
				if (type == -1) {
					fragment = downloadByDateFragment;
				} else {
					fragment = downloadByFileListFragment;
				}
				// A missing status reads as 0 and is handled as a failure. Status 2 passes the
				// progress position, and status 4 passes -1 as the position.
				int state = intent.getIntExtra("download_status", 0);
				switch (state) {
				case 0:
					fragment.onDownloadFailed(sign);
					break;
				case 1:
					System.out.println("download---->"+intent.getIntExtra("download_status", 0));
					fragment.onDownloadStart(sign);
					break;
				case 2:
					fragment.updateView(sign, intent.getStringExtra("download_file"), intent.getDoubleExtra("download_position", 0));
					break;
				case 3:
					fragment.onDownloadComplete(sign, intent.getStringExtra("download_name"));
					break;
				case 4:
					fragment.updateView(sign,intent.getStringExtra("download_file"), -1);
				default:
					break;
				}
			}
		}

	}

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dev_download);
		initView();
		initListener();
		initData();
		// The null check keeps a repeat call on the same instance from registering a second
		// receiver.
		if (mReceiver == null) {
			mReceiver = new DownloadReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.mobile.myeye.file_download");
			registerReceiver(mReceiver, intentFilter);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// mReceiver is cleared after unregistering, so a second pass through here does not
		// unregister it again.
		if(mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	@Override
	public void updateUI(int which,boolean success) {
		
	}
	private void initView() {
		save= (TextView) findViewById(R.id.iv_dev_video_setting_save_btn);
		downloadIV = (ImageView) findViewById(R.id.iv_dev_video_setting_download_btn);
		snBtn = (Button) findViewById(R.id.sn_btn);
		ipBtn = (Button) findViewById(R.id.ip_btn);
		downloadVp = (ViewPager) findViewById(R.id.vp_add_device);
		
		SetTitle("Download");
		downloadIV.setVisibility(View.VISIBLE);
		// The save button is hidden because this screen has nothing to save.
		save.setVisibility(View.GONE);
		snBtn.setText(FunSDK.TS("fileListButtonTitle"));
		ipBtn.setText(FunSDK.TS("timeListButtonTitle"));
	}

	private void initData() {
		downloadByFileListFragment = new DownloadByFileListFragment();
		downloadByDateFragment = new DownloadByDateFragment();
		List<BaseFragment> fragments = new ArrayList<BaseFragment>();
		// The order of the fragments sets the page indexes that OnClicked and the page listener
		// depend on: 0 is the file list and 1 is the date page.
		fragments.add(downloadByFileListFragment);
		fragments.add(downloadByDateFragment);
		FragmentManager fragmentManager = getSupportFragmentManager();
		AddDeviceAdapter adapter = new AddDeviceAdapter(fragmentManager, fragments);
		downloadVp.setAdapter(adapter);
	}

	private void initListener() {
		snBtn.setOnClickListener(this);
		ipBtn.setOnClickListener(this);
		downloadIV.setOnClickListener(this);
		downloadVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Page 0 highlights the file list button; any other page highlights the time list
				// button.
				setCheckedTitle(arg0==0);
			}
		});
	}

	@Override
	public void OnClicked(int res) {
		// The base class handles the back and save ids; the three ids below fall through there
		// without action.
		super.OnClicked(res);
		switch (res) {
		case R.id.sn_btn:
			downloadVp.setCurrentItem(0);
			break;
		case R.id.ip_btn:
			downloadVp.setCurrentItem(1);
			break;
		case R.id.iv_dev_video_setting_download_btn:
			// Opens DownLoadActivity as a separate screen; this activity stays on the back stack.
			Intent intent = new Intent(this, DownLoadActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * true highlights snBtn and dims ipBtn; false does the reverse.
	 */
	private void setCheckedTitle(boolean sn) {
		if(sn) {
			ipBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_ip_serial_unselected));
			snBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_ip_serial_selected));
		} else {
			snBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_ip_serial_unselected));
			ipBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_ip_serial_selected));
		}
	}

	@Override
	public void updateUIByJson(String arg0, boolean arg1) {
	}

	@Override
	public int setValues() {
		return 0;
	}

	@Override
	public void updateUI(String pJson, String key) {		
	}

}
