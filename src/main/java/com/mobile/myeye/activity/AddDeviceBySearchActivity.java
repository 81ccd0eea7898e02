/*
 * Completes adding a device found by a search. The launching intent's "value" bundle supplies the
 * device's network config, an optional WiFiDevice and a link type, and the form supplies the name,
 * port and credentials. Submitting builds an SDBDeviceInfo, passes it to FunSDK.SysAddDevice and
 * stores the local password at once. OnFunSDKResult handles the replies: on the 5004 success reply
 * it saves the serial to the WiFiDevice when linkType is 1, pushes the phone's time zone and clock
 * to the device, and returns to the main activity. The info field is written by OnClicked and read
 * by the result handler.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.basic.G;
import com.lib.ECONFIG;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_TimeZone;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.WiFiDevice;
import com.mobile.myeye.utils.MyUtils;
import com.ui.base.APP;
import com.ui.base.ErrorManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddDeviceBySearchActivity extends BaseActivity {

    private ImageView back;

    private EditText port;
    private EditText username;
    private EditText password;
    private EditText mEtDevName;
    private Button submit;
    private Button cancel;

    /**
     * Intent bundle from the "value" extra; its "obj" entry is required, and a missing bundle
     * throws at the first getSerializable call.
     */
    private Bundle bundle;
    /**
     * Searched device's network config; its serial becomes the label text, the default name and
     * the device key, and its type becomes the info type.
     */
    private SDK_CONFIG_NET_COMMON_V2 common;

    private WiFiDevice wifiDevice;

    /**
     * Only the value 1 makes a successful add write the serial back into wifiDevice.
     */
    private int linkType;

    /**
     * Built on each submit and kept so the result handler can read the serial and pass the whole
     * record to the main activity.
     */
    private SDBDeviceInfo info;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_device_by_search);

        back = (ImageView) findViewById(R.id.iv_back_btn);
        port = (EditText) findViewById(R.id.et_device_port);
        username = (EditText) findViewById(R.id.et_device_username);
        password = (EditText) findViewById(R.id.et_device_password);
        password.setTypeface(Typeface.DEFAULT);
        mEtDevName = (EditText) findViewById(R.id.et_device_sn_name);
        mEtDevName.setFilters(new InputFilter[]{MyUtils.getFilter(30)});
        submit = (Button) findViewById(R.id.submit_btn);
        cancel = (Button) findViewById(R.id.return_btn);

        bundle = getIntent().getBundleExtra("value");
        common = (SDK_CONFIG_NET_COMMON_V2) bundle.getSerializable("obj");
        wifiDevice = (WiFiDevice) bundle.getSerializable("wiFiDevice");
        linkType = bundle.getInt("linkType");

        SetValue(R.id.tv_info, FunSDK.TS("SerialNumber2") + G.ToString(common.st_14_sSn));

        // The port row is shown only for login type 2; otherwise it is INVISIBLE, so it still
        // takes space. The null check lets layouts without this row work.
        RelativeLayout v = (RelativeLayout) findViewById(R.id.rl_device_port);
        if(v != null){
            v.setVisibility(DataCenter.Instance().getmLoginSType() == 2 ? View.VISIBLE : View.INVISIBLE);
        }

        username.setText("admin");

        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);

    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.iv_back_btn:
            case R.id.return_btn:
                finish();
            break;
            case R.id.submit_btn: {
                info = new SDBDeviceInfo();
                String portVal = port.getText().toString();
                // An empty username falls back to "admin", the same value prefilled in onCreate;
                // an empty password stays "".
                String usernameVal = MyUtils.isEmpty(username.getText().toString()) ? "admin" : username.getText().toString();
                String pwdVal = MyUtils.isEmpty(password.getText().toString()) ? "" : password.getText().toString();

                info.st_7_nType = common.st_15_DeviceType;
                // A blank name field falls back to the serial, so the device always gets a
                // non-empty name.
                String snName = GetStringValue(R.id.et_device_sn_name);
                if(!MyUtils.notEmpty(snName)){
                    snName = G.ToString(common.st_14_sSn);
                }
                G.SetValue(info.st_1_Devname, snName);
                // The serial is stored as the device mac, and that value keys the local password,
                // the update broadcast and the time sync.
                G.SetValue(info.st_0_Devmac, common.st_14_sSn);
                // A blank port becomes 0; non-numeric text would make parseInt throw
                // NumberFormatException.
                if (MyUtils.notEmpty(portVal)) {
                    info.st_6_nDMZTcpPort = Integer.parseInt(portVal);
                } else {
                    info.st_6_nDMZTcpPort = 0;
                }
                info.isOnline = true;

                G.SetValue(info.st_4_loginName, usernameVal);
                G.SetValue(info.st_5_loginPsw, pwdVal);

                // APP shows the progress dialog on its current activity, so that activity is
                // replaced with this one when it is missing or already finishing.
                if (APP.CurActive() == null || APP.CurActive().isFinishing()) {
                    APP.SetCurActive(this);
                }

                APP.setProgressCancelable(false);
                APP.ShowProgess(FunSDK.TS("Adding_Device"));

                // Local credentials are saved right after the add request is sent, without waiting
                // for its result.
                FunSDK.SysAddDevice(GetId(), G.ObjToBytes(info), "", "", 0);
                FunSDK.DevSetLocalPwd(G.ToString(info.st_0_Devmac), G.ToString(info.st_4_loginName), G.ToString(info.st_5_loginPsw));

                // Only for login type 1, a broadcast announces the device serial with update flag
                // 0.
                if(DataCenter.Instance().getmLoginSType() == 1){
                    Intent intent = new Intent("com.mobile.myeye.update_device");
                    intent.putExtra("device_sn", G.ToString(info.st_0_Devmac));
                    intent.putExtra("device_update_flag", 0);
                    sendBroadcast(intent);
                }
            }
            break;
            default:
            break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // The progress dialog is hidden for every reply, success or failure.
        APP.HideProgess();
        Log.d("ccy", "what = " + msg.what + ";arg1 = "+ msg.arg1+ "ex.str = "+ex.str);
        // A negative arg1 is shown as an error. Otherwise only what 5004 runs the success path,
        // and other replies are ignored.
        if (msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
        } else if (msg.what == 5004) {
            if(linkType == 1) {
                if(wifiDevice != null) {
                    wifiDevice.sn = G.ToString(info.st_0_Devmac);
                    wifiDevice.save();
                }
            }
            Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
            finish();
            // This still runs after finish(), because finish() only schedules the activity to
            // close.
            onTimeSyn(G.ToString(info.st_0_Devmac));
            
            // CLEAR_TOP reuses an existing main activity and removes the activities above it; the
            // extras carry the AddFragmentDismiss marker and the added info.
            Intent intent = new Intent(this, MyEyeMainActivity.class);
            intent.putExtra("AddFragmentDismiss","AddFragmentDismiss");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            intent.putExtras(bundle);
            startActivity(intent);
            FunSDK.DevStopAPConfig();
        }
        return 0;
    }

    /**
     * Sends two configs to the device in order, time zone first and then the current local time,
     * through the same DevSetConfig arguments.
     */
    private void onTimeSyn(String devId) {
    	SDK_TimeZone timeZone = new SDK_TimeZone();
    	timeZone.st_0_minuteswest = getTimeZone();
    	FunSDK.DevSetConfig(FunSDK.RegUser(this), devId, ECONFIG.CFG_TIME_ZONE, G.ObjToBytes(timeZone), -1, 5000, 0);

        Calendar cal = Calendar.getInstance(Locale.getDefault());
        Date date = cal.getTime();
        
        SDK_SYSTEM_TIME sys_time = new SDK_SYSTEM_TIME();
        // Date counts years from 1900 and months from 0, so both are adjusted. For example, March
        // 2024 gives 124+1900 = 2024 and 2+1 = 3. getDay is 0 for Sunday.
        sys_time.st_0_year = date.getYear() + 1900;
        sys_time.st_1_month =  date.getMonth() + 1;
        sys_time.st_2_day =   date.getDate();
        sys_time.st_3_wday =  date.getDay();
        sys_time.st_4_hour = date.getHours();
        sys_time.st_5_minute = date.getMinutes();
        sys_time.st_6_second = date.getSeconds();
        FunSDK.DevSetConfig(FunSDK.RegUser(this), devId, ECONFIG.SYS_TIME, G.ObjToBytes(sys_time),-1, 5000, 0);
    }
    
    /**
     * Returns minutes west of UTC from the raw zone offset, truncated to whole hours by integer
     * division. For UTC+8, 28,800,000 ms gives 8 and the result is -480; for UTC-5 it is 300.
     */
    private int getTimeZone() {
		Calendar cal = Calendar.getInstance(Locale.getDefault());

		int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
		int zoneHour = zoneOffset / 60 / 60 / 1000;
    	return -zoneHour*60;
	}
}
