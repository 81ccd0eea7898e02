/*
 * Signs the user in by one of four routes and moves to the main or monitor screen once the SDK
 * reports success. Button clicks, and the WeChat code arriving through onNewIntent, set a login
 * type in DataCenter, initialise the SDK for network, local-database or access-point use, and
 * start an asynchronous SDK request. Every answer comes back through OnFunSDKResult, switched on
 * msg.what. Network login stores the credentials in settings, and a successful device-list reply
 * saves them as a User before opening the main screen. Direct login finds or joins a device
 * hotspot, registers a device at a fixed address, then chains system-info and channel-name
 * requests before starting live view. The fields username, password, directDevice, deviceName and
 * currentInfo carry state from each request into these later callbacks.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.APPUpdate;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.lib.sdk.struct.PicUpdate;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.config.Config;
import com.mobile.myeye.dialog.XMPromptDlg;
import com.mobile.myeye.entity.PlayInfo;
import com.mobile.myeye.entity.User;
import com.mobile.myeye.utils.Define;
import com.mobile.myeye.utils.MacroUtils;
import com.mobile.myeye.utils.MyToast;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.MyWifiManager;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.utils.WifiConnect;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.mobile.myeye.wxapi.WXEntryActivity;
import com.ui.base.APP;
import com.ui.base.ErrorManager;

import java.util.ArrayList;

public class LoginPageActivity extends BaseActivity {

    private TextView mTextWX;
    private EditText mPassword;
    private AutoCompleteTextView actUser;
    /**
     * Suggestion list for the username box, rebuilt from saved users as the text changes.
     */
    private ArrayAdapter<String> arrayAdapter;
    /**
     * Time of the last back press that showed the exit hint; onBackPressed compares against it.
     */
    private long lastOnBackPressTime;
    /**
     * Set only by the login button; the successful device-list handler saves a User only when this
     * is non-null, so a WeChat-only login never creates one.
     */
    private String username;
    private String password;

    /**
     * Network the phone was on before the direct-login search; used to rejoin it if joining a
     * device hotspot fails.
     */
    private WifiInfo currentInfo;
    private MyWifiManager manager;
    /**
     * Device built by deviceLogin and reused by later callbacks to read its address and to resend
     * it with a corrected password, so deviceLogin must run before those callbacks fire.
     */
    private SDBDeviceInfo directDevice;
    /**
     * Password tried first on a direct device, both for a hotspot already joined and for one
     * joined after scanning.
     */
    private static final String DEFAULT_DEVICE_PASSWORD = "";

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.login_page);
        initView();
        initData();

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DataCenter.Instance().setmLoginSType(1);
        FunSDK.SysInitNet("arsp.p2p-server.example;arsp1.p2p-server.example;arsp2.p2p-server.example", Config.SERVER_PORT);
        SPUtil.getInstance(this).setSettingParam("user_login_type", 1);// 网络登录
        String code = intent.getStringExtra("code");
        if(intent.getStringExtra("code")!=null){
            FunSDK.SysGetDevListEx(GetId(), code, "wx", 20, 0);
        }
    }


    private void initData() {
        manager = MyWifiManager.getInstance(this);
        // The text watcher is already attached, so setting the username here fills or clears the
        // password from the matching saved User; the next line then overwrites it with the
        // password stored by the last login, so the stored value wins.
        actUser.setText(SPUtil.getInstance(this).getSettingParam("user_username", ""));
        mPassword.setText(SPUtil.getInstance(this).getSettingParam("user_password", ""));
    }

    private void initView() {
        actUser = (AutoCompleteTextView) findViewById(R.id.login_username);
        mPassword = (EditText) findViewById(R.id.login_password);
        mTextWX = (TextView) findViewById(R.id.weixin_login);
        if (MacroUtils.isSuportWXLogin(this)) {
            mTextWX.setVisibility(View.VISIBLE);
        }
        
        actUser.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Rebuilds the suggestions only when the edit starts at position 0 or 1, with
                // single quotes removed from the prefix before the user lookup.
                if (start < 2) {
                    arrayAdapter = new ArrayAdapter<String>(LoginPageActivity.this,
                            android.R.layout.simple_list_item_1, 
                            User.allUsernames(s.toString().trim().replace("'", "")));
                    actUser.setAdapter(arrayAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Picking or typing a saved username fills in its stored password; any other text
                // clears the password box.
                User u = User.findByUserName(s.toString());
                if (u == null) {
                    mPassword.setText("");
                } else {
                    mPassword.setText(u.password);
                }
            }
        });
    }

    @Override
    public void OnClicked(int id) {

        switch (id) {
            case R.id.btnLogin:
                // Both fields are read into members so the success handler can save them after the
                // asynchronous reply.
                username = actUser.getText().toString();
                password = mPassword.getText().toString();
                if (MyUtils.isEmpty(username)) {
                    Toast.makeText(this, FunSDK.TS("UserNameEmpty"), Toast.LENGTH_SHORT).show();
                } else if (MyUtils.isEmpty(password)) {
                    Toast.makeText(this, FunSDK.TS("Password_empty"), Toast.LENGTH_SHORT).show();
                } else {
                    login(username, password);
                }
                break;

            case R.id.register_user:
                startActivity(new Intent(this, RegitsterActivity.class));
                break;
            case R.id.forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.Local_login:
                // Local mode: login type 2, user id reset to 0, SDK pointed at the local database
                // file, then an empty-credential device-list request whose reply goes through the
                // same success handler as network login.
                DataCenter.Instance().setmLoginSType(2);
                SPUtil.getInstance(this).setSettingParam("user_id", 0);
                SPUtil.getInstance(this).setSettingParam("user_login_type", 2);// 本地登录
                String dbPath = MyUtils.getMediaPath(this)+"/DBFile.db";
                FunSDK.SysInitLocal(dbPath);
                APP.setProgressCancelable(false);
                APP.ShowProgess(FunSDK.TS("Logining2"));
                FunSDK.SysGetDevList(GetId(),"","",0);
    			break;
            case R.id.direct_login:
                // Direct mode (type 3): the SDK works from the same local database file in
                // access-point mode while directDevice searches for a device hotspot.
                DataCenter.Instance().setmLoginSType(3);
                FunSDK.SysInitAsAPModle(MyUtils.getMediaPath(this)+"/DBFile.db"); // 用户直连模式
                APP.ShowProgess(FunSDK.TS("Direct_Device_Searching"));
                directDevice();
            	break;
        	// 微信登入
            case R.id.weixin_login:
               
                APP.ShowProgess(FunSDK.TS("logining"));
                WXEntryActivity.loginWx(this, MyEyeApplication.wxapi);
                break;
            default:
                break;
        }
    }

    // 用户登录
    private void login(String username, String password) {

        // Network mode: servers are set and credentials saved before the request, so they are
        // stored even if the login later fails.
        DataCenter.Instance().setmLoginSType(1);
        FunSDK.SysInitNet("arsp.p2p-server.example;arsp1.p2p-server.example;arsp2.p2p-server.example", Config.SERVER_PORT);
        SPUtil.getInstance(this).setSettingParam("user_username", username);
        SPUtil.getInstance(this).setSettingParam("user_password", password);
        SPUtil.getInstance(this).setSettingParam("user_login_type", 1);// 网络登录
        APP.setProgressCancelable(false);
        APP.ShowProgess(FunSDK.TS("Logining2"));
        FunSDK.SysGetDevList(GetId(),username,password,0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity with APP so shared progress dialogs and error prompts attach to
        // it.
        APP.SetCurActive(this);
    }

	/** 查找直连设备的热点，找到后连接并登录 **/
    private void directDevice() {

        // Wi-Fi is switched on if not connected, but the current connection info is read straight
        // away.
        if (!manager.isWifiConnect()) {
            manager.openWifi();
        }
        currentInfo = manager.getWifiInfo();
        String ssid = currentInfo.getSSID();

        // If the phone is already on a network whose name contains any known prefix
        // (case-insensitive), that device is logged into at once and no scan runs; a null SSID
        // skips straight to scanning.
        for (String prefix : Define.WIFI_FIND_PREFIX) {
        	 if(ssid == null)
             {
             	break;
             }
            if (ssid.toLowerCase().contains(prefix.toLowerCase())) {
                deviceLogin(ssid,DEFAULT_DEVICE_PASSWORD);
                return;
            }
        }
        manager.startScan(0);
        ScanResult maxResult = null;
        // Keeps the matching result with the smallest absolute level, the strongest signal: levels
        // -70 then -50 give maxLevel 70, then 50 replaces it, so the -50 hotspot is chosen. The -1
        // start value means none found yet; once any match is stored the value is at least 0.
        int maxLevel = -1;
        for (ScanResult result : manager.getWifiList()) {

            for (String prefix : Define.WIFI_FIND_PREFIX) {
                if (result.SSID.toLowerCase().contains(prefix.toLowerCase())) {
                    if (maxLevel == -1
                            || (maxLevel > -1 && Math.abs(maxLevel) > Math
                            .abs(result.level))) {
                        maxResult = result;
                        maxLevel = Math.abs(result.level);
                    }
                    // Each scan result is weighed once, on its first matching prefix.
                    break;
                }
            }
        }
        if (maxLevel >=0 && maxResult != null) {
            startLinkWifiDevice(maxResult);
        } else {
            APP.HideProgess();
            Toast.makeText(this, FunSDK.TS("NO_DEVICE"), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    private void deviceLogin(String devName, String password) {
        // Kept for the password prompt text shown if the device rejects the password.
        deviceName = devName;
        APP.ShowProgess(FunSDK.TS("Logining2"));
        directDevice = new SDBDeviceInfo();
        // The device is addressed by a fixed IP and port joined as "ip:port" in the mac field; the
        // same port is parsed into st_6_nDMZTcpPort below, so the two values must change together.
        G.SetValue(directDevice.st_0_Devmac, "192.168.10.1" + ":" + "34567");
        G.SetValue(directDevice.st_1_Devname, devName);
        G.SetValue(directDevice.st_4_loginName, "admin");
        G.SetValue(directDevice.st_5_loginPsw, password);
        directDevice.st_6_nDMZTcpPort = Integer.valueOf("34567");
        directDevice.isOnline = true;
        
        //保存本地设备
        DataCenter.Instance().UpdateData(new SDBDeviceInfo[] {directDevice}, 1);
        
        FunSDK.SysAddDevice(GetId(), G.ObjToBytes(directDevice), "", "", 0);
    }

    private void startLinkWifiDevice(final ScanResult maxResult) {

        APP.ShowProgess(String.format(FunSDK.TS("Direct_Device_Linking"), new Object[]{maxResult.SSID}));
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Runs off the UI thread: adds the hotspot network with the default access-point
                // password, then waits 5 seconds so the connection can settle before onPostExecute
                // checks it.
                WifiConfiguration wcg = manager.CreateWifiInfo(maxResult.SSID, WifiConnect.DEFAULT_DEVICE_AP_PASSWORD, 3);
                boolean isConnect = manager.addNetwork(wcg);

                SystemClock.sleep(5000);
                return isConnect;
            }


            @Override
            protected void onPostExecute(Boolean result) {
                APP.HideProgess();
                if (!result) {
                    // 连接失败
                    Toast.makeText(LoginPageActivity.this, FunSDK.TS("EE_DVR_SOCKET_CONNECT"), Toast.LENGTH_SHORT).show();
                } else {
                    // The add can succeed while no link comes up; in that case the previous
                    // network from currentInfo is added back and a timeout message shown instead
                    // of logging in.
                    if (manager.isWifiConnect()) {
                    	
                    	deviceLogin(maxResult.SSID, DEFAULT_DEVICE_PASSWORD);
                    	
                    } else {
                        WifiConfiguration cfg = manager.IsExsits(currentInfo.getSSID());
                        if (cfg != null)
                            manager.addNetwork(cfg);
                        Toast.makeText(LoginPageActivity.this, FunSDK.TS("EE_DVR_SDK_TIMEOUT"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }
    /** 保存设置密码的设备名称  **/
    private String deviceName;

    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent ex) {
        switch (msg.what) {
            // Final step of both direct and device login: arg1 is the channel count. The device is
            // found by ex.seq, which was passed through from the earlier callback into
            // DevGetChnName, then live view opens on channel 0 of that device.
            case 5100: {// 通道名称获取
                APP.HideProgess();
                if (msg.arg1 <= 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                } else {
                	if (msg.arg1 > 0) {
                        SDK_ChannelNameConfigAll channel = DataCenter.Instance().ChannelNameConfigAll(ex.pData);
                        channel.nChnCount = msg.arg1;

                        SDBDeviceInfo info = DataCenter.Instance().GetDevList().get(ex.seq);
                        info.setChannel(channel);

                        DataCenter.Instance().nOptChannel = 0;
                        DataCenter.Instance().strOptDevID = G.ToString(DataCenter.Instance().getCurrentSDBDeviceInfo(ex.seq).st_0_Devmac);
                        ArrayList<PlayInfo> playlist = new ArrayList<>();
                        playlist.add(new PlayInfo(0, G.ToString(info.st_0_Devmac)));
                        MonitorActivity.actionStart(LoginPageActivity.this, playlist);
                    }
                }
            }
            break;

            // 获取APP相关信息
            case 5007:
                // The payload holds one APPUpdate record followed by arg2 PicUpdate records; with
                // arg2 = 3, three objects are filled from the bytes starting at offset
                // G.Sizeof(app).
                if (msg.arg1 >= 0) {
                    APPUpdate app = new APPUpdate();
                    G.BytesToObj(app, ex.pData);
                    if (msg.arg2 > 0) {
                        PicUpdate[] infos = new PicUpdate[msg.arg2];
                        for (int i = 0; i < msg.arg2; i++) {
                            infos[i] = new PicUpdate();
                        }
                        G.BytesToObj(infos, ex.pData, G.Sizeof(app));
                    }

                }
                break;
            case 5109: {// 设备登录
                if (msg.arg1 <= 0) {
                    APP.HideProgess();
                    // For these two failure codes the user is asked for the device password
                    // instead of being shown the error; any other failure, including 0, goes to
                    // ErrorManager.
                    if (msg.arg1 == -11314 || msg.arg1 == -11301) {
                    	new SweetAlertDialog(this, SweetAlertDialog.INPUT_TYPE)
                        .setContentText(String.format(FunSDK.TS("Input_Direct_Device_Pwd"), new Object[]{deviceName}))
                        .setCancelText(FunSDK.TS("Cancel"))
                        .setConfirmText(FunSDK.TS("OK"))
                        .setTitleText(FunSDK.TS("Invalid_Password"))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                            	// The new password replaces the one in directDevice, is saved
                            	// locally for the device address and login name, and the device is
                            	// sent to the SDK again so a fresh login result arrives in this
                            	// handler.
                            	String pwd = sweetAlertDialog.getInputText();
                            	G.SetValue(directDevice.st_5_loginPsw, pwd);
                            	//保存登录密码
                            	FunSDK.DevSetLocalPwd(G.ToString(directDevice.st_0_Devmac),G.ToString(directDevice.st_4_loginName),G.ToString(directDevice.st_5_loginPsw));
                            	
                                FunSDK.SysChangeDevInfo(GetId(), G.ObjToBytes(directDevice), "",
                                        "", 0);
                                // If the registered activity is gone, this one is registered again
                                // so the progress dialog has a window to attach to.
                                if (APP.CurActive() == null
                                        || APP.CurActive().isFinishing()) {
                                    APP.SetCurActive(LoginPageActivity.this);
                                }
                                APP.ShowProgess(FunSDK.TS("Logining2"));
                                sweetAlertDialog.dismiss();
                            }
                        })
                       .show();
                    } else {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1,
                                ex.str, false);
                    }
                } else {

                    // Only when arg3 equals 0x04 is the payload read as binary device info, stored
                    // under the device id in ex.str, and the channel names requested; other
                    // success values do nothing further.
                    if(ex.arg3==0x04){
                        H264_DVR_DEVICEINFO info = new H264_DVR_DEVICEINFO();

                        G.BytesToObj(info, ex.pData);

                        DataCenter.Instance().UpdateDeviceInfo(ex.str, info, msg.arg2);

                    FunSDK.DevGetChnName(GetId(), ex.str, "", "", ex.seq);//通道名称

                    }

                }
            }
            break;
            
            case 5000: {// 登录返回m_DevList数组及长度
                APP.HideProgess();
                // This code offers a choice: one button calls SysBindingAccount with empty
                // credentials, the other opens BindAccountWithWX; after a successful bind the 8504
                // case starts WeChat login again.
                if (msg.arg1 == -604034) {
                    XMPromptDlg.onShow(this,FunSDK.TS("binding_wx_account"),FunSDK.TS("log_in_now"),FunSDK.TS("goto_binding"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FunSDK.SysBindingAccount(GetId(), "", "", 0);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(LoginPageActivity.this, BindAccountWithWX.class);
                            startActivity(intent);
                        }
                    });

                } else if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                } else {
                    // A non-negative arg1 means success: the returned device list replaces
                    // DataCenter's data before the main screen opens.
                    DataCenter.Instance().UpdateData(ex.pData);
                    // 网络登录和微信登录成功后触发
                    if (DataCenter.Instance().getmLoginSType() == 1
                            && username != null) {
                        User u = User.findByUserName(username);
                        // Updates the password of an existing saved user rather than adding a
                        // duplicate entry.
                        if (u != null) {
                            u.password = password;
                        } else {
                            u = new User(username, password);
                        }
                        u.save();
                    }
                    // The success value arg1 is kept as the user id, replacing the 0 written by
                    // local login.
                    SPUtil.getInstance(this).setSettingParam("user_id", msg.arg1);
                    startActivity(new Intent(this,MyEyeMainActivity.class));
                    SPUtil.getInstance(this).setSettingParam("USER_lOGIN_STATE", true);
                    APP.HideProgess();
                    finish();
                }
                break;
            }
           
            case 5005:{
                if(msg.arg1 <=0)
                System.out.println("mac直连--->" + G.ToString(directDevice.st_0_Devmac) +"msg.arg1-->: "+msg.arg1);
                // Requests the device's system information as JSON for the directDevice address,
                // with a 4096-byte buffer and a 20000 timeout; its reply is handled by the 5128
                // case.
                FunSDK.DevGetConfigByJson(GetId(), G.ToString(directDevice.st_0_Devmac), "SystemInfo", 4096, -1, 20000, 0);

            }break;
            case 5128:{
                if(msg.arg1 <= 0 ) {
                    APP.HideProgess();
                    // Only this code opens the password prompt here, unlike the device-login case,
                    // which also accepts a second code.
                    if(msg.arg1 == -11301){
                    	new SweetAlertDialog(this, SweetAlertDialog.INPUT_TYPE)
                        .setContentText(String.format(FunSDK.TS("Input_Direct_Device_Pwd"), new Object[]{deviceName}))
                        .setCancelText(FunSDK.TS("Cancel"))
                        .setConfirmText(FunSDK.TS("OK"))
                        .setTitleText(FunSDK.TS("Invalid_Password"))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                            	String pwd = sweetAlertDialog.getInputText();
                            	G.SetValue(directDevice.st_5_loginPsw, pwd);
                                FunSDK.SysChangeDevInfo(GetId(), G.ObjToBytes(directDevice), "",
                                        "", 0);
                                FunSDK.DevSetLocalPwd(G.ToString(directDevice.st_0_Devmac),G.ToString(directDevice.st_4_loginName),G.ToString(directDevice.st_5_loginPsw));
                                if (APP.CurActive() == null
                                        || APP.CurActive().isFinishing()) {
                                    APP.SetCurActive(LoginPageActivity.this);
                                }
                                APP.ShowProgess(FunSDK.TS("Logining2"));
                                sweetAlertDialog.dismiss();
                            }
                        })
                       .show();
                    } else {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1,
                                ex.str, false);
                    }
                } else {
                    //判断实现直连wifi设备成功
                    String mac = G.ToString(directDevice.st_0_Devmac);
                    H264_DVR_DEVICEINFO deviceInfo = new H264_DVR_DEVICEINFO();
                    // Unlike the binary parse in the device-login case, this device info is parsed
                    // from JSON and stored under directDevice's address before the channel-name
                    // request.
                    deviceInfo.ParserFromJson(ex.pData);
                    DataCenter.Instance().UpdateDeviceInfo(mac, deviceInfo, msg.arg2);
                    //存储后获取通道名称
                    FunSDK.DevGetChnName(GetId(), mac, "", "", ex.seq);
                }
            }break;
            case 8504: {// 微信用户绑定账号后再次微信登录
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                } else {
                    WXEntryActivity.loginWx(this, MyEyeApplication.wxapi);
                }
            }break;
            case 5004 : {// 获取设备系统信息
                // Same system-info JSON request as the 5005 case, so this reply also continues
                // into the 5128 handler.
                FunSDK.DevGetConfigByJson(GetId(), G.ToString(directDevice.st_0_Devmac), "SystemInfo", 4096,-1, 20000, 0);
                break;
            }


            default: {
                break;
            }
        }
        return 0;

    }
    @Override
    public void onBackPressed() {
        // A press more than 3000 ms after the previous hint shows it again and restarts the
        // window; a second press inside it, e.g. 1200 ms later, exits the whole application.
        if (System.currentTimeMillis() - lastOnBackPressTime > 3000) {
            MyToast.makeTextShort(this, FunSDK.TS("Press_again_exit"), true);
            lastOnBackPressTime = System.currentTimeMillis();
        } else {
            MyEyeApplication.getInstance().exit();
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides any progress dialog left up by a login route when this screen is no longer
        // visible.
        APP.HideProgess();
    }

}
