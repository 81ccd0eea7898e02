/*
 * Lets the user view and edit one device's network settings: host IP, gateway, subnet mask,
 * primary and spare DNS, and the DHCP switch. Loading is a chain of reads: the NetWork.NetCommon
 * result requests NetWork.NetDHCP, and that result requests NetWork.NetDNS, whose arrival hides
 * the progress dialog. Saving also runs as a chain: it writes NetWork.NetDNS, its success writes
 * NetWork.NetCommon, and that success closes the screen. The DHCP checkbox writes NetWork.NetDHCP
 * at once. All replies come back through OnFunSDKResult under the user id registered in MyOnCreate
 * and released in onDestroy.
 */
package com.mobile.myeye.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.HandleConfigData;
import com.lib.bean.NetCommon;
import com.lib.bean.NetDhcp;
import com.lib.bean.NetDns;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.base.BaseActivity;
import com.ui.base.APP;
import com.ui.base.ErrorManager;
import com.utils.AddressParseUtil;

import java.util.ArrayList;
import java.util.List;

public class NetWorkConfigActivity extends BaseActivity {

	private static final String TAG = "zyy-----NetWorkConfigActivity     ";

	private TextView mMac;

	private NetCommon mNetCommon;
	private EditText mDNS;
	private EditText mGateWay;
	private EditText mIpAddress;
	private EditText mSub_Network_Mask;

	private EditText mSpareDNS;

	private CheckBox mAutoConfig;
	private ArrayList<NetDhcp> mNetDhcp;
	private NetDns mNetDns;
	/**
	 * Shared by every read and write: getDataObj parses a reply, and getObj returns what was
	 * parsed, so getObj must be read straight after a successful getDataObj.
	 */
	private HandleConfigData<Object> mHandleConfigData = new HandleConfigData<>();
	/**
	 * SDK user handle from FunSDK.RegUser, passed to every request so the replies reach
	 * OnFunSDKResult.
	 */
	private int mUserId;

	/**
	 * Every address field, in one list so setEditDisabled can lock or unlock them together.
	 */
	private List<EditText> mViews = new ArrayList<>(5);

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		APP.SetCurActive(this);
		setContentView(R.layout.activity_network_config);
		mUserId = FunSDK.RegUser(this);
		initView();
		initData();
	}

	private void initData() {
		APP.ShowProgess(FunSDK.TS("Loading_Cfg2"));
		APP.setProgressCancelable(false);
		// Starts the read chain; the rest of the loading happens in OnFunSDKResult, and the
		// progress dialog cannot be cancelled meanwhile.
		FunSDK.DevGetConfigByJson(mUserId, DataCenter.Instance().strOptDevID, "NetWork.NetCommon", 4096, -1, 5000, 0);
	}

	private void initView() {
		((TextView)findViewById(R.id.title_content)).setText(FunSDK.TS("network_set"));
		mAutoConfig = ((CheckBox) findViewById(R.id.open_close_auto_config));
		mIpAddress = ((EditText) findViewById(R.id.ip_address));
		mSub_Network_Mask = ((EditText) findViewById(R.id.sub_network_mask));
		mDNS = ((EditText) findViewById(R.id.network_dns));
		mGateWay = ((EditText) findViewById(R.id.gate_way));
		mSpareDNS = ((EditText) findViewById(R.id.network_dns_spare));
		mMac = ((TextView) findViewById(R.id.mac));
		mViews.add(mSpareDNS);
		mViews.add(mGateWay);
		mViews.add(mDNS);
		mViews.add(mIpAddress);
		mViews.add(mSub_Network_Mask);
	}

	@Override
	public void setListener() {
		mAutoConfig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mNetDhcp stays null until the NetWork.NetDHCP read succeeds; only its first
				// entry is changed and shown.
				if (mNetDhcp != null) {
					if (mAutoConfig.isChecked()) {
						mNetDhcp.get(0).setEnable(true);
					} else {
						mNetDhcp.get(0).setEnable(false);
					}
					// The fields are locked or unlocked before the device answers; a failed write
					// in OnFunSDKResult flips the checkbox and the fields back.
					setEditDisabled(mAutoConfig.isChecked());
					APP.ShowProgess(FunSDK.TS("Waiting2"));
					APP.setProgressCancelable(false);
					FunSDK.DevSetConfigByJson(mUserId, DataCenter.Instance().strOptDevID, "NetWork.NetDHCP",
					        mHandleConfigData.getSendData("NetWork.NetDHCP", mNetDhcp), -1, 5000, 0);
				} else {
					Toast.makeText(getApplication(), FunSDK.TS("Not_config"), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.ok_btn:
			saveConfig();
			break;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		boolean isCheck = true;
		switch (msg.what) {
		// Each successful read requests the next section before parsing the current one, so the
		// chain goes on even if parsing fails.
		case 5128: // config read result
			if (msg.arg1 < 0) {
				APP.HideProgess();
				ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true);
				break;
			}
			if (ex.pData != null && ex.pData.length > 0) {
				if (ex.str.equals("NetWork.NetCommon")) {
					FunSDK.DevGetConfigByJson(mUserId, DataCenter.Instance().strOptDevID, "NetWork.NetDHCP", 4096, -1, 5000, 0);
					if (mHandleConfigData.getDataObj(G.ToString(ex.pData), NetCommon.class)) {
						mNetCommon = ((NetCommon) mHandleConfigData.getObj());
						mIpAddress.setText(AddressParseUtil.ParseHexString(mNetCommon.getHostIp()));
						mGateWay.setText(AddressParseUtil.ParseHexString(mNetCommon.getGateWay()));
						mSub_Network_Mask.setText(AddressParseUtil.ParseHexString(mNetCommon.getSubMask()));
						mMac.setText(mNetCommon.getMAC());
					}
				}else if (ex.str.equals("NetWork.NetDHCP")) {
					FunSDK.DevGetConfigByJson(mUserId, DataCenter.Instance().strOptDevID, "NetWork.NetDNS", 4096, -1, 5000, 0);
					if (mHandleConfigData.getDataObj(G.ToString(ex.pData), NetDhcp.class)) {
						// The NetDhcp reply is read as a list, and only element 0 drives the
						// checkbox and the field lock.
						mNetDhcp = ((ArrayList<NetDhcp>) mHandleConfigData.getObj());
						mAutoConfig.setChecked(mNetDhcp.get(0).isEnable());
						setEditDisabled(mNetDhcp.get(0).isEnable());
					}
				} else if (ex.str.equals("NetWork.NetDNS")) {
					if (mHandleConfigData.getDataObj(G.ToString(ex.pData), NetDns.class)) {
						mNetDns = ((NetDns) mHandleConfigData.getObj());
						mDNS.setText(AddressParseUtil.ParseHexString(mNetDns.getAddress()));
						mSpareDNS.setText(AddressParseUtil.ParseHexString(mNetDns.getSpareAddress()));
					}
					// The loading dialog is hidden here only, at the end of the chain.
					APP.HideProgess();
				}
			}
			break;
		case 5129: // config write result
			if (msg.arg1 < 0) {
				APP.HideProgess();
				ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
				// Flips the checkbox back to its state before the click, and the fields follow
				// that restored state.
				if (ex.str.equals("NetWork.NetDHCP")) {
					mAutoConfig.setChecked(!mAutoConfig.isChecked());
					// Since isCheck is always true, this is the same as
					// setEditDisabled(!isChecked()).
					setEditDisabled(mAutoConfig.isChecked() ? false : isCheck);
				}
				break;
			}
			// NetDHCP success ends a checkbox write, NetDNS success starts the NetCommon write,
			// and NetCommon success closes the screen.
			if (ex.pData != null && ex.pData.length > 0) {
				if (ex.str.equals("NetWork.NetDHCP")) {
					setEditDisabled(mAutoConfig.isChecked());
					APP.HideProgess();
				}else if (ex.str.equals("NetWork.NetDNS")) {
					FunSDK.DevSetConfigByJson(mUserId, DataCenter.Instance().strOptDevID, "NetWork.NetCommon", mHandleConfigData.getSendData("NetWork.NetCommon", mNetCommon), -1, 5000, 0);
				}else if (ex.str.equals("NetWork.NetCommon")) {
					APP.HideProgess();
					finish();
				}
			}
			break;
		}
		return 0;
	}

	private void saveConfig() {
		// Both mNetDns and mNetCommon come from earlier reads; without them there is nothing to
		// save.
		if (mNetDns == null || mNetCommon == null) {
			Toast.makeText(this, FunSDK.TS("Not_config"), Toast.LENGTH_SHORT).show();
			return;
		}
		// The texts are turned back into the device format by ParseDotAddress, the reverse of the
		// ParseHexString used when showing them.
		if (checkData()) {
			mNetDns.setSpareAddress(AddressParseUtil.ParseDotAddress(mSpareDNS.getText().toString().trim()));
			mNetDns.setAddress(AddressParseUtil.ParseDotAddress(mDNS.getText().toString().trim()));
			mNetCommon.setGateWay(AddressParseUtil.ParseDotAddress(mGateWay.getText().toString().trim()));
			mNetCommon.setHostIp(AddressParseUtil.ParseDotAddress(mIpAddress.getText().toString().trim()));
			mNetCommon.setSubMask(AddressParseUtil.ParseDotAddress(mSub_Network_Mask.getText().toString().trim()));
			APP.ShowProgess(FunSDK.TS("Waiting2"));
			APP.setProgressCancelable(false);
			// Only DNS is sent here; the NetCommon write starts from the NetDNS success in
			// OnFunSDKResult.
			FunSDK.DevSetConfigByJson(mUserId, DataCenter.Instance().strOptDevID, "NetWork.NetDNS",
			        mHandleConfigData.getSendData("NetWork.NetDNS", mNetDns), -1, 5000, 0);
		} else {
			Toast.makeText(this, FunSDK.TS("format_recorrect"), Toast.LENGTH_SHORT).show();
		}
	}

	private boolean checkData() {
		boolean isCheck = false;
		String[] addresses = { mDNS.getText().toString().trim(), mGateWay.getText().toString().trim(), mIpAddress.getText().toString().trim(), mSub_Network_Mask.getText().toString().trim(), mSpareDNS.getText().toString().trim() };

		for (int i = 0; i < addresses.length; i++) {
			// An empty field rejects the whole form on the spot.
			if (addresses[i].length() <= 0 || addresses[i] == null) {
				return isCheck;
			} else {
				String[] parts = addresses[i].split("\\.");
				if (parts.length != 4) {
					return isCheck;
				} else {
					for (String part : parts) {
						// The regex runs first, so parseInt only ever sees one to three digits and
						// cannot throw.
						if (!part.matches("[0-9]{1,3}") || Integer.parseInt(part) > 255) {
							return isCheck;
						}
					}
				}
			}
		}
		isCheck = true;
		return isCheck;
	}

	/**
	 * true disables every field in mViews, which matches a device on DHCP; false enables them for
	 * manual entry.
	 */
	public void setEditDisabled(boolean disabled) {
		if (disabled) {
			for (EditText view : mViews) {
				view.setEnabled(false);
			}
		} else {
			for (EditText view : mViews) {
				view.setEnabled(true);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Releases the handle taken in MyOnCreate, after which no more SDK replies reach this
		// activity.
		FunSDK.UnRegUser(mUserId);
		super.onDestroy();
	}
}
