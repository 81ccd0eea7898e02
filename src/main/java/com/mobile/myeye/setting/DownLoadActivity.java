/*
 * Rebuilds the whole list from DownLoadService.getTasks() once on creation and again on every
 * broadcast the service sends, so no state is kept here apart from the adapter. The receiver lives
 * from creation until onDestroy.
 */
package com.mobile.myeye.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.goodeye.R;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.DownloadInfo;
import com.mobile.myeye.service.DownLoadService;

import java.io.File;

/**
 * Lists the downloads asked for since the app started, each with its state, kept up to date
 * from DownLoadService's broadcasts.
 */
public class DownLoadActivity extends BaseActivity {

	private ArrayAdapter<String> mAdapter;

	/**
	 * Any download broadcast rebuilds the whole list rather than updating only the changed row.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_download_list);
		((TextView) findViewById(R.id.tv_config_title)).setText(FunSDK.TS("Download"));
		findViewById(R.id.iv_dev_video_setting_save_btn).setVisibility(View.GONE);
		findViewById(R.id.iv_dev_video_setting_back_btn).setOnClickListener(this);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.lv_download_list)).setAdapter(mAdapter);
		refresh();
		// Registered only after the first refresh, since mAdapter must exist before a broadcast
		// can reach refresh().
		registerReceiver(mReceiver, new IntentFilter(DownLoadService.ACTION));
	}

	private void refresh() {
		mAdapter.clear();
		for (DownloadInfo<?> info : DownLoadService.getTasks()) {
			String state;
			// Status 0 (failed), 4 (broke off after progress) and any other unlisted value all
			// show as failed.
			switch (info.status) {
			case -1:
				state = FunSDK.TS("Wait");
				break;
			case 1:
			case 2:
				// The cast truncates, so a position of 42.7 shows as "42%".
				state = (int) info.position + "%";
				break;
			case 3:
				state = FunSDK.TS("Done");
				break;
			default:
				state = FunSDK.TS("Download_Failed");
				break;
			}
			// Only the local file's name is shown, not its folder.
			mAdapter.add(new File(info.path).getName() + "  " + state);
		}
	}

	@Override
	public void OnClicked(int id) {
		if (id == R.id.iv_dev_video_setting_back_btn) {
			finish();
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// No SDK requests are made here, so there are no answers to handle.
		return 0;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
