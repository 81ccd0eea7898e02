/*
 * Drives the quick Wi-Fi setup screen: it reads the phone's current Wi-Fi connection, shows its
 * SSID with any password saved for it, and makes the user tick two confirmation steps before
 * opening QuickConfigResultActivity with the connection details. A wifi-state receiver is
 * registered once the fragment is both visible and resumed. It reruns initDataAndListener on the
 * enabled, enabling and disabled states, and that method sets isWifiConnected, which gates every
 * click. The receiver and filter are built in onAttachFragment, so that must run before
 * setUserVisibleHint can register them; isFirstRegister records the registration so onDestroy
 * unregisters only then.
 */
package com.mobile.myeye.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.goodeye.R;
import com.mobile.myeye.activity.QuickConfigResultActivity;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;

import java.util.List;

public class QuickConfigFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private NetworkConnectChangedReceiver networkReceiver;
    private IntentFilter filter;
    /**
     * isFirstRegister stays true until the receiver is registered; it both prevents a second
     * registration and tells onDestroy whether an unregister is owed.
     */
    private boolean isFirstRegister = true, isVisible = false;
    private LinearLayout llStepTwo, llStepThree;
    private CheckBox cbStepTwo, cbStepThree;
    private TextView tvWifiSsid;
    private EditText etWifiPwd;
    private ImageView ivShowPwd;
    /**
     * isWifiNeedPwd is set from the saved network's key management and decides whether redirectTo
     * insists on a non-empty SSID and password.
     */
    private boolean isShowPwd, isWifiNeedPwd;
    private String wifiPwd, wifiSsid;
    private Button submit;
    private WifiManager mWifi;
    private WifiInfo info;
    private DhcpInfo dhcp;
    /**
     * Holds the first scan entry whose SSID matches the connected one; it is not cleared between
     * refreshes, so when no match is found it keeps its earlier value, or null if none was ever
     * found.
     */
    private ScanResult result;
    /**
     * Gates onClick: while false, every button and row tap only shows a toast until a refresh
     * finds a usable connection.
     */
    private boolean isWifiConnected;
    private int versionStyle;
    private SpannableStringBuilder style;

    @Override
    public void onAttachFragment() {
        isShowPwd = false;
        networkReceiver = new NetworkConnectChangedReceiver();
        filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        CharSequence str = FunSDK.TS("Button_Convenient");
        style = new SpannableStringBuilder(str);
        // Colours the last four characters of the translated text red, so that text must be at
        // least four characters long or setSpan throws.
        style.setSpan(new ForegroundColorSpan(Color.RED), str.length() - 4, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quick_config, container, false);
        BaseActivity.InitItemLaguage(GetRootLayout(v));
        llStepTwo = (LinearLayout) v.findViewById(R.id.ll_quick_config_step_two);
        llStepThree = (LinearLayout) v.findViewById(R.id.ll_quick_config_step_three);
        cbStepTwo = (CheckBox) v.findViewById(R.id.cb_quick_config_step_two_checked);
        cbStepThree = (CheckBox) v.findViewById(R.id.cb_quick_config_step_three_checked);
        tvWifiSsid = (TextView) v.findViewById(R.id.tv_quick_config_wifi_ssid);
        etWifiPwd = (EditText) v.findViewById(R.id.et_quick_config_step_one_pwd);
        ivShowPwd = (ImageView) v.findViewById(R.id.iv_quick_config_step_one_show_pwd);
        submit = (Button) v.findViewById(R.id.btn_quick_config_submit);

        submit.setOnClickListener(this);
        ivShowPwd.setOnClickListener(this);
        cbStepTwo.setOnCheckedChangeListener(this);
        cbStepThree.setOnCheckedChangeListener(this);
        llStepTwo.setOnClickListener(this);
        llStepThree.setOnClickListener(this);
        return v;
    }

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return null;
    }

    public void onResume() {
        super.onResume();

    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        System.out.println("QuickConfigFragment--->2" + isVisibleToUser + "-" + isResumed() + "-" + isFirstRegister);
        isVisible = isVisibleToUser;
        // All of these conditions must hold at once; the wifi-state action is a sticky broadcast,
        // so registering delivers the current state straight away and that triggers the first
        // initDataAndListener call.
        if (isVisibleToUser && isResumed() && isFirstRegister && activity != null && networkReceiver != null && !activity.isFinishing()) {
            activity.registerReceiver(networkReceiver, filter);
            isFirstRegister = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the isFirstRegister check.
        if (activity != null && networkReceiver != null && !isFirstRegister) {
            activity.unregisterReceiver(networkReceiver);
        }
    }

    public void initDataAndListener() {
        isWifiNeedPwd = false;
        mWifi = (WifiManager) activity.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        System.out.println("mWifi--->" + mWifi + "-" + mWifi.isWifiEnabled());
        if (mWifi != null && mWifi.isWifiEnabled()) {
            System.out.println("QuickConfigFragment--->initDataAndListener222" + isVisible);
            info = mWifi.getConnectionInfo();
            dhcp = mWifi.getDhcpInfo();
            wifiSsid = MyUtils.initSSID(info.getSSID());
            // Treats the phone as not connected when the BSSID is null or all zeros or the SSID
            // equals "0x"; only otherwise are scan results and saved networks consulted.
            if (info != null && info.getBSSID() != null && !info.getBSSID().equals("00:00:00:00:00:00") && !wifiSsid.equals("0x")) {
                List<ScanResult> results = mWifi.getScanResults();
                for (ScanResult scr : results) {
                    // The first match wins, so when several access points share the SSID,
                    // whichever the scan list holds first is kept.
                    if (scr.SSID.equals(wifiSsid)) {
                        result = scr;
                        break;
                    }
                }

                // Being associated while no saved networks are returned at all is reported as a
                // failed connection rather than as not linked.
                if (mWifi != null && mWifi.getConfiguredNetworks() != null
                        && mWifi.getConfiguredNetworks().size() > 0) {
                    for (WifiConfiguration wc : mWifi.getConfiguredNetworks()) {
                        if (MyUtils.initSSID(wc.SSID).equals(wifiSsid)) {
                            // allowedKeyManagement is a BitSet whose toString lists set bits, e.g.
                            // "{1}" when WPA_PSK (bit 1) is set, giving true, and "{0}" for NONE
                            // alone, giving false.
                            isWifiNeedPwd = wc.allowedKeyManagement.toString().contains("1");
                            break;
                        }
                    }
                    tvWifiSsid.setText("WiFi：\"" + wifiSsid + "\"");
                    // Prefills the password that redirectTo stored under the same "wifi_pwd_" +
                    // SSID key, or an empty string for a network never submitted.
                    wifiPwd = SPUtil.getInstance(activity).getSettingParam("wifi_pwd_" + wifiSsid,
                            "");
                    etWifiPwd.setText(wifiPwd);
                    isWifiConnected = true;
                } else {
                    disableWifiConfig(FunSDK.TS("Wifi_Connect_Failed"));
                }

            } else {
                disableWifiConfig(FunSDK.TS("Please_Link_Wifi"));
            }
        } else {
            disableWifiConfig(FunSDK.TS("Please_Link_Wifi"));
            System.out.println("QuickConfigFragment--->initDataAndListener111" + isVisible);
        }
    }

    /**
     * Resets the screen to its unconnected state; unchecking the boxes fires onCheckedChanged,
     * which restores the unchecked row backgrounds, and the toast repeats the message shown in
     * place of the SSID.
     */
    private void disableWifiConfig(String strId) {
        isWifiConnected = false;
        tvWifiSsid.setText(strId);
        etWifiPwd.setText("");
        cbStepTwo.setChecked(false);
        cbStepThree.setChecked(false);
        Toast.makeText(activity,
                strId, Toast.LENGTH_SHORT)
                .show();
    }

    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {
                // A missing extra defaults to 0, which is WIFI_STATE_DISABLING, so it falls to the
                // ignored default branch along with the disabling and unknown states.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                System.out.println("QuickConfigFragment1--->" + wifiState);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        // WIFI未启动时的处理  
                        initDataAndListener();
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        // WIFI开启中的处理  
                        initDataAndListener();
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        // WIFI启动时的处理  
                        // Heard, so registered: onDestroy still owes the unregister.
                        isFirstRegister = false;
                        initDataAndListener();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This check runs before the switch, so even the show-password icon and the step rows do
        // nothing while disconnected.
        if (!isWifiConnected) {
            Toast.makeText(activity,
                    FunSDK.TS("Please_Link_Wifi"), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        switch (v.getId()) {
            case R.id.iv_quick_config_step_one_show_pwd:
                // Changing the transformation method resets the cursor, so its position is saved
                // here and restored after the switch.
                int current = etWifiPwd.getSelectionStart();
                if (isShowPwd) {
                    isShowPwd = false;
                    etWifiPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivShowPwd.setImageDrawable(activity.getResources().getDrawable(R.drawable.pwd_unchecked));
                } else {
                    isShowPwd = true;
                    etWifiPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivShowPwd.setImageDrawable(activity.getResources().getDrawable(R.drawable.pwd_checked));
                }
                etWifiPwd.setSelection(current);
                break;
            // Tapping anywhere on a step row flips its checkbox, which in turn updates the row
            // background through onCheckedChanged.
            case R.id.ll_quick_config_step_two:
                if (cbStepTwo.isChecked())
                    cbStepTwo.setChecked(false);
                else
                    cbStepTwo.setChecked(true);
                break;
            case R.id.ll_quick_config_step_three:
                if (cbStepThree.isChecked())
                    cbStepThree.setChecked(false);
                else
                    cbStepThree.setChecked(true);
                break;
            case R.id.btn_quick_config_submit:
                // Passing true makes redirectTo require both step boxes to be ticked.
                redirectTo(QuickConfigResultActivity.class, true);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the typed password, validates it and the step boxes, then passes the connection info,
     * matched scan result, DHCP details and password to clz, saving the password under the SSID
     * key before starting so the next refresh prefills it.
     */
    private void redirectTo(Class<? extends Activity> clz, boolean isCheck) {
        wifiPwd = etWifiPwd.getText().toString();
        // Empty SSID or password is rejected only when isWifiNeedPwd is set. Otherwise an empty
        // password passes through.
        if (isWifiNeedPwd) {
            if (MyUtils.isEmpty(wifiSsid) || MyUtils.isEmpty(wifiPwd)) {
                Toast.makeText(activity, FunSDK.TS("Wifi_Pwd_Is_Empty"), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        }
        // When either step is unticked the method returns here, so the password has been read into
        // wifiPwd but not saved.
        if (isCheck) {
            if (!cbStepTwo.isChecked() || !cbStepThree.isChecked()) {
                Toast.makeText(activity, FunSDK.TS("Please_Confirm_Content"), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        }


        Intent intent = new Intent(activity, clz);
        // WifiInfo, ScanResult and DhcpInfo are Parcelable, so they travel as extras; the scan
        // result may be null when no scan entry ever matched.
        intent.putExtra("wifiInfo", info);
        intent.putExtra("wifiResult", result);
        intent.putExtra("wifiDhcp", dhcp);
        intent.putExtra("password", wifiPwd);
        // versionStyle is never assigned here, so the extra is always 0.
        intent.putExtra("versionStyle", versionStyle);
        // 保存WiFi密码到首选项
        SPUtil.getInstance(activity).setSettingParam(
                "wifi_pwd_" + wifiSsid, wifiPwd);

        activity.startActivity(intent);
    }

    /**
     * setBackground needs API 16 (Jelly Bean), which the annotation declares for this method.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps each step row's background in line with its checkbox, whether it was changed by
        // the user, a row tap or disableWifiConfig.
        switch (buttonView.getId()) {
            case R.id.cb_quick_config_step_two_checked:
                if (isChecked) {
                    llStepTwo.setBackground(activity.getResources().getDrawable(R.drawable.btn_quick_config_checked));
                } else {
                    llStepTwo.setBackground(activity.getResources().getDrawable(R.drawable.btn_quick_config_no_checked));
                }
                break;
            case R.id.cb_quick_config_step_three_checked:
                if (isChecked) {
                    llStepThree.setBackground(activity.getResources().getDrawable(R.drawable.btn_quick_config_checked));
                } else {
                    llStepThree.setBackground(activity.getResources().getDrawable(R.drawable.btn_quick_config_no_checked));
                }

                break;
            default:
                break;
        }
    }


}
