/*
 * A form fragment that collects a device's name, its serial number or IP/URL address, an optional
 * port, a username and a password, packs them into an SDBDeviceInfo and asks FunSDK to add the
 * device under this fragment's registered user id. The serial field drives the port field: its
 * text sets the port hint and decides whether the port field takes any typed input. Submitting
 * shows a progress dialog that can't be cancelled. The SDK answers later in OnFunSDKResult, which
 * hides the dialog and either shows the error or passes the stored info to the owning
 * NewDeviceList and clears the form. Two check boxes switch the advanced fields and the
 * address/port mode on and off.
 */
package com.mobile.myeye.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.dtr.zxing.activity.CaptureActivity;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.activity.SearchDeviceResultActivity;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.dialog.NewDeviceList;
import com.mobile.myeye.utils.MyUtils;
import com.ui.base.APP;
import com.ui.base.ErrorManager;

/**
 * The lint check is suppressed because of the constructor with arguments; a fragment rebuilt
 * through the no-arg constructor has mNewDeviceList null, and every use of mNewDeviceList below is
 * null-checked for that case.
 */
@SuppressLint("ValidFragment")
public class AddDeviceFragment extends BaseFragment implements View.OnClickListener,IFunSDKResult,CompoundButton.OnCheckedChangeListener{

	private ImageButton coreBtn;// 扫一扫

	protected EditText devNameEt;// 设备名称
	protected RelativeLayout devSnRl;// 设备序列号
	protected EditText devSnEt;// 设备序列号
	protected LinearLayout hideLayout;
	protected RelativeLayout devPortRl;// 设备端口信息
	protected EditText devPortEt;// 设备端口信息
	protected EditText devUsernameEt;// 设备用户名
	protected EditText devPasswordEt;// 设备密码
	protected CheckBox seniorIv;// 高级功能是否显示
	protected TextView seniorTv;// 高级功能是否显示
	protected CheckBox ddnsIv;
	protected TextView ddnsTv;
	protected TextView testTv;
	protected Button submitBtn;// 提交
	protected boolean showFlag = false;
	protected Button returnBtn;// 返回
	private static final int SCANSQUARE_REQUESTCODE = 1;
	/**
	 * Built anew on each submit and kept until the add result arrives, so OnFunSDKResult reports
	 * the device that was submitted last.
	 */
	protected SDBDeviceInfo info;
	private NewDeviceList mNewDeviceList;
	private FragmentActivity mActivity;
	protected Button searchBtn;
	
	public AddDeviceFragment(){
		
	}

	public AddDeviceFragment(NewDeviceList newDeviceList,FragmentActivity activity) {
		mNewDeviceList = newDeviceList;
		mActivity = activity;
	}

	@Override
	public void onAttachFragment() {
		// Registers only while userId still holds the base class's -1, so each instance registers
		// once; this id goes into every SDK call, and their results return through OnFunSDKResult.
		if (userId == -1) {
			userId = FunSDK.RegUser(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This override replaces the base onCreateView, so MyOnCreate is not called for this
		// fragment.
		View v = inflater.inflate(R.layout.local_add_device_by_sn, container,
				false);
		BaseActivity.InitItemLaguage(GetRootLayout(v));
		initView(v);
		initListener();
		return  v;
	}
	
	protected void initView(View v){
		devSnRl = (RelativeLayout) v.findViewById(R.id.rl_device_sn_sn);
		devPortRl = (RelativeLayout) v.findViewById(R.id.rl_device_sn_port);
		devNameEt = (EditText) v.findViewById(R.id.et_device_sn_name);
		devSnEt = (EditText) v.findViewById(R.id.et_device_sn_sn);
		coreBtn = (ImageButton) v.findViewById(R.id.ib_core_btn);
		hideLayout = (LinearLayout) v.findViewById(R.id.ll_device_sn_input_hide);
		devPortEt = (EditText) v.findViewById(R.id.et_device_sn_port);
		devUsernameEt = (EditText) v.findViewById(R.id.et_device_sn_username);
		devPasswordEt = (EditText) v.findViewById(R.id.et_device_sn_password);
		devPasswordEt.setTypeface(Typeface.DEFAULT);
		seniorIv = (CheckBox) v.findViewById(R.id.iv_device_sn_senior);
		seniorTv = (TextView) v.findViewById(R.id.tv_device_sn_senior);
		ddnsIv = (CheckBox) v.findViewById(R.id.iv_device_ddns);
		ddnsTv = (TextView) v.findViewById(R.id.tv_device_ddns);
		testTv = (TextView) v.findViewById(R.id.tv_test);
		submitBtn = (Button) v.findViewById(R.id.submit_btn);
		returnBtn = (Button) v.findViewById(R.id.return_btn);
		searchBtn = (Button) v.findViewById(R.id.search_btn);
		// The advanced area and the port row start hidden, which matches both check boxes starting
		// unchecked.
		hideLayout.setVisibility(View.GONE);
		devPortEt.setHint(FunSDK.TS("Info_First"));
		testTv.setVisibility(View.GONE);
		devPortRl.setVisibility(View.GONE);
		devNameEt.setFilters(new  InputFilter[]{ MyUtils.getFilter(30)});
	}
	
	private void initListener() {
		coreBtn.setOnClickListener(this);
		testTv.setOnClickListener(this);
		seniorIv.setOnCheckedChangeListener(this);
		seniorTv.setOnClickListener(this);
		ddnsIv.setOnCheckedChangeListener(this);
		ddnsTv.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		devSnEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit: an IP or URL and a serial each get their own port hint,
				// and any other text also clears the port, so an old port is never kept for text
				// that can't be submitted.
				if(MyUtils.isIP(s.toString()) || MyUtils.isURL(s.toString())){
					devPortEt.setHint(FunSDK.TS("Enter_Device_Port"));
				}else{
					if(MyUtils.isSn((s.toString()))){
						devPortEt.setHint(FunSDK.TS("DMZPortOptional"));
					}else{
						devPortEt.setText("");
						devPortEt.setHint(FunSDK.TS("Info_First"));
					}
				}
			}
		});

		devPortEt.setFilters(new InputFilter[]{ 
				new InputFilter() {
					
					@Override
					public CharSequence filter(CharSequence source, int start, int end,
							Spanned dest, int dstart, int dend) {
						// While the serial field holds no IP, URL or serial, this drops each
						// change to the port field by returning ""; otherwise it returns source,
						// keeping the input as typed.
						String s = devSnEt.getText().toString();
						if(MyUtils.isIP(s.toString()) || MyUtils.isURL(s.toString()) || MyUtils.isSn(s.toString())){
							return source;
						}else{
							return "";
						}
					}
				}
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			// Each validation failure below leaves with break, so the half-filled info is never
			// sent.
			info = new  SDBDeviceInfo();
			String devName = devNameEt.getText().toString();
			String devSn = devSnEt.getText().toString();
			String devPort = devPortEt.getText().toString();
			String devUsername = devUsernameEt.getText().toString();
			String devPassword = devPasswordEt.getText().toString();
			info.isOnline = true;
			if (MyUtils.isEmpty(devName)) {
				devNameEt.setError(FunSDK.TS("Info_Error1"));
				break;
			} 
			if (MyUtils.isEmpty(devSn)) {
				devSnEt.setError(FunSDK.TS("Info_Error1"));
				break;
			}

			try {
				if(MyUtils.isIP(devSn) || MyUtils.isURL(devSn)){
					if(MyUtils.isEmpty(devPort) || !MyUtils.isInteger(devPort)){
						info.st_6_nDMZTcpPort = 34567;
					}else{
						info.st_6_nDMZTcpPort = Integer.parseInt(devPort);
					}
				}else{ 
					if(!(MyUtils.notEmpty(devPort) && MyUtils.isInteger(devPort))){
						info.st_6_nDMZTcpPort = 0;
					}else{
						info.st_6_nDMZTcpPort = Integer.parseInt(devPort);
					}
				}
			} catch (NumberFormatException e) {
				// If MyUtils.isInteger passes text that parseInt can't read, such as a number
				// beyond int range, the port becomes 34567 for either kind of input.
				info.st_6_nDMZTcpPort = 34567;
			}

			// A serial is stored as it is, and an address gets the chosen port appended, so
			// "example.com" with port 34567 becomes "example.com:34567"; text that is neither is
			// rejected only here, after the port step.
			if(MyUtils.isSn(devSn)){
				G.SetValue(info.st_0_Devmac, devSn);
			}else{
				if(MyUtils.isIP(devSn) || MyUtils.isURL(devSn)){
					G.SetValue(info.st_0_Devmac, devSn + ":" + info.st_6_nDMZTcpPort);
				}else{
					devSnEt.setError(FunSDK.TS("Info_Invalid"));
					break;
				}
			}
			
			// An empty username is stored as "admin", and an empty password is stored as an empty
			// string.
			if (MyUtils.isEmpty(devUsername)) {
				G.SetValue(info.st_4_loginName, "admin");
			} else {
				G.SetValue(info.st_4_loginName, devUsername);
			}
			
			if (MyUtils.isEmpty(devPassword)) {
				G.SetValue(info.st_5_loginPsw, "");
			} else {
				G.SetValue(info.st_5_loginPsw, devPassword);
			}
			
			G.SetValue(info.st_1_Devname, devName);
			
			info.st_7_nType = 0;
			
			// The progress dialog needs a current activity that is still alive, so this fragment's
			// attached activity stands in when there is none.
			if (APP.CurActive() == null || APP.CurActive().isFinishing()) {
				APP.SetCurActive(activity);
			}
			APP.setProgressCancelable(false);
			APP.ShowProgess(FunSDK.TS("Adding_Device"));
			
			// This call only starts the add, and its outcome arrives later in OnFunSDKResult; the
			// local password below is saved right away, before that outcome is known.
			FunSDK.SysAddDevice(userId,  G.ObjToBytes(info), "", "", 0);
			
			//填写密码到密码本
			FunSDK.DevSetLocalPwd(G.ToString(info.st_0_Devmac), G.ToString(info.st_4_loginName), G.ToString(info.st_5_loginPsw));
			
			if(mNewDeviceList != null){
				mNewDeviceList.setTitle(FunSDK.TS("DeviceList"));
			}
			break;
		case R.id.return_btn:
			if(mNewDeviceList != null){
				mNewDeviceList.setTitle(FunSDK.TS("DeviceList"));
				mNewDeviceList.setAddDevShow(false);
			}
			break;
		case R.id.search_btn:
			Intent intent = new Intent(activity, SearchDeviceResultActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.ib_core_btn:
			Intent intent2 = new Intent(activity, CaptureActivity.class);
			// Starts the scanner with request code 1; setScanResult puts the scanned text into the
			// serial field, and that runs the hint logic above.
			startActivityForResult(intent2, SCANSQUARE_REQUESTCODE);
			break;
		case R.id.tv_device_sn_senior:
			seniorIv.toggle();
			break;
		case R.id.tv_device_ddns:
			ddnsIv.toggle();
			break;
		case R.id.tv_test:
			String sn = devSnEt.getText().toString();
			if(MyUtils.isSn(sn) || MyUtils.isURL(sn) || MyUtils.isIP(sn)){
				// The state query passes the text with a ";" appended, and its answer arrives as
				// message 5009.
				FunSDK.SysGetDevState(userId, sn+";", 0);
			}
			break;
		}
	}
	
	public void setScanResult(String result){
		// Guards against a call that comes before onCreateView has bound the field.
		if(devSnEt != null){
			devSnEt.setText(result);
		}
	}
	
	/**
	 * Sets the port hint explicitly as well, so the hint no longer depends on how the serial
	 * watcher treats an empty string.
	 */
	public void initInput(){
		devNameEt.setText("");
		devSnEt.setText("");
		devPortEt.setText("");
		devPortEt.setHint(FunSDK.TS("Info_First"));
		devUsernameEt.setText("");
		devPasswordEt.setText("");
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// Hides the dialog for every result, including the state query, which never showed one.
		APP.HideProgess();
		// A negative arg1 is an error, shown with the message id and the SDK's text.
		if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
		} else {
			switch (msg.what) {
			case 5004: // device added
				if (mNewDeviceList != null && info != null) {
					mNewDeviceList.addDevResult(info);
				}
				initInput();
				if (mNewDeviceList != null) {
					mNewDeviceList.setAddDevShow(false);
				}
				// Only for login type 1 does the new device's serial go out in an update
				// broadcast, with flag 0.
				if(DataCenter.Instance().getmLoginSType() == 1){
					Intent intent = new Intent("com.mobile.myeye.update_device");
		 			intent.putExtra("device_sn", G.ToString(info.st_0_Devmac));
		 			intent.putExtra("device_update_flag", 0);
		 			activity.sendBroadcast(intent);
				}
				break;
			case 5009: // device state
				// An arg1 of 0 shows one toast, and any positive value shows the other.
				if(msg.arg1 == 0){
					Toast.makeText(activity, "不在线", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(activity, "在线", Toast.LENGTH_SHORT).show();	
				}
				break;
			}
		}
		return 0;
	}

	@Override
	public View MyOnCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns null; the layout comes from the onCreateView override above instead.
		return null;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		// With the advanced fields shown, the keyboard action on the port field becomes Next,
		// since more inputs follow it; when they are hidden it becomes Done.
		case R.id.iv_device_sn_senior:
			if(isChecked){
				hideLayout.setVisibility(View.VISIBLE);
				devPortEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			}else{
				hideLayout.setVisibility(View.GONE);
				devPortEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
			break;
		case R.id.iv_device_ddns:
			// Address mode shows the port row and hides the scan button, and changes the serial
			// field's hint; unchecking restores the serial-only layout.
			if(isChecked){
				devSnEt.setHint(FunSDK.TS("Enter_Device_Info"));
				devPortRl.setVisibility(View.VISIBLE);
				coreBtn.setVisibility(View.GONE);
			}else{
				devSnEt.setHint(FunSDK.TS("Serial_Num"));
				devPortRl.setVisibility(View.GONE);
				coreBtn.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
}
