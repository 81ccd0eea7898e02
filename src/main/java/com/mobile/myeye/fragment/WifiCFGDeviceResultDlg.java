/*
 * A plain dialog whose content is the dlg_wifi_cfg_result layout, set at construction.
 */
package com.mobile.myeye.fragment;

import android.app.Dialog;
import android.content.Context;

import com.mobile.goodeye.R;

public class WifiCFGDeviceResultDlg extends Dialog{

	public WifiCFGDeviceResultDlg(Context context) {
		super(context);
		setContentView(R.layout.dlg_wifi_cfg_result);
	}
}
