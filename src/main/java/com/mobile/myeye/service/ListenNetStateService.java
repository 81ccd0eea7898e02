/*
 * Registers a connectivity receiver for as long as the service lives and shows a long toast each
 * time the change leaves no usable network.
 */
package com.mobile.myeye.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.myeye.utils.CheckNetWork;

/**
 * Watches the phone's network while the app runs and tells the user when it is lost.
 */
public class ListenNetStateService extends Service {
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a report of 0 from CheckNetWork.NetWorkUseful leads to the toast; a change to
			// another working network says nothing.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
					&& CheckNetWork.NetWorkUseful(context) == 0) {
				Toast.makeText(context, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
