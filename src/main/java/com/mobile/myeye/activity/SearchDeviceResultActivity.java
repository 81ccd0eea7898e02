/*
 * Lists devices found by a network search and opens the add-device screen for the one tapped.
 * searchDevice clears the shared list, shows a progress dialog that cannot be cancelled and starts
 * the SDK search. The reply in OnFunSDKResult decodes device structs from bytes, appends new ones
 * to the list the adapter displays and hides the progress. Pull-to-refresh runs the search again.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.goodeye.R;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.adapter.SearchDeviceResultAdapter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.view.MyListView;
import com.ui.base.APP;
import com.ui.base.ErrorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索附近的设备
 * 
 */
public class SearchDeviceResultActivity extends BaseActivity {

	private MyListView result;
	private ImageView back ;
	private List<SDK_CONFIG_NET_COMMON_V2> list;
	private SearchDeviceResultAdapter adapter;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_device_result);
		initView();

		initListener();

		initData();
		MyEyeApplication.getInstance().addActivity(this);

	}
    
	private void initView() {
		back=(ImageView) findViewById(R.id.iv_back_btn);
		result= (MyListView) findViewById(R.id.pslv_search_result);
		// Only pull-to-refresh is enabled; there is no paging.
		result.setPullLoadEnable(false);
		result.setPullRefreshEnable(true);
		
	}
    
	private void initData() {
		list = new ArrayList<SDK_CONFIG_NET_COMMON_V2>();
		adapter = new SearchDeviceResultAdapter(this, list);
		result.setAdapter(adapter);

		searchDevice();
	}
   
	private void initListener() {
		back.setOnClickListener(this);
		result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Item positions are offset by one from list indexes: position 1 maps to entry 0.
				SDK_CONFIG_NET_COMMON_V2 obj = list.get(position-1);
				Intent intent = new Intent(
						SearchDeviceResultActivity.this,
						AddDeviceBySearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("obj", obj);
				intent.putExtra("value", bundle);
				startActivity(intent);
			}

		});

		result.setXListViewListener(new MyListView.IXListViewListener() {

			public void onRefresh() {
				searchDevice();
				// Notifying right after the clear empties the view until the search reply refills
				// the list.
				adapter.notifyDataSetChanged();
			}

			public void onLoadMore() {

			}
		});
	}

	private void searchDevice() {

		// Cleared before each search, so repeated refreshes do not pile up entries.
		list.clear();
		APP.SetCurActive(this);
		APP.setProgressCancelable(false);
		APP.ShowProgess(FunSDK.TS("LOADING"));
		FunSDK.DevSearchDevice(GetId(), 0, 0);

	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.iv_back_btn:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// Any negative result hides the progress and hands the error to ErrorManager without
		// touching the list.
		if (msg.arg1 < 0) {
			APP.HideProgess();
			ErrorManager.Instance().ShowError( msg.what, msg.arg1, ex.str, false);
		} else {
			switch (msg.what) {
			case 5126: {
				// arg2 gives the number of devices found; that many empty structs are filled from
				// ex.pData by G.BytesToObj.
				int nCount = msg.arg2;
				if(nCount==0){
					Toast.makeText(SearchDeviceResultActivity.this, FunSDK.TS("No_device"), Toast.LENGTH_SHORT).show();
				}else {
					SDK_CONFIG_NET_COMMON_V2[] devices = new SDK_CONFIG_NET_COMMON_V2[nCount];
					for (int i = 0; i < devices.length; i++) {
						devices[i] = new SDK_CONFIG_NET_COMMON_V2();
					}
					G.BytesToObj(devices, ex.pData);
					for (SDK_CONFIG_NET_COMMON_V2 s : devices) {

						// Entries already in the list are skipped.
						if (!list.contains(s)) {
							list.add(s);
						}
					}
					adapter.notifyDataSetChanged();
				}
				if (null != result) {
					// Ends the pull-to-refresh state once results have arrived.
					if (result.isRefresh()) {
						result.stopRefresh();
					}
				}
				APP.HideProgess();
				break;
			}
			default:
				break;

			}
		}
		return 0;
	}

}
