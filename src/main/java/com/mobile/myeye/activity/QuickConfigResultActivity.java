/*
 * Runs a device Wi-Fi setup screen in one of two modes, chosen by the linkType extra. Mode 0 hands
 * the SSID, the password and the phone's DHCP details to FunSDK.DevStartAPConfig; mode 1 packs an
 * SDK_NetWifiConfig struct and sends it with FunSDK.DevSetWifiByAP. MyOnCreate reads the extras,
 * builds the views, starts the countdown timer and then calls startFound. A Timer thread posts the
 * seconds left to mHandler, which stops configuration at zero. Device reports reach
 * OnFunSDKResult, are decoded into SDK_CONFIG_NET_COMMON_V2 and passed to addDevice, which places
 * a tappable icon at a random spot around the countdown.
 */
package com.mobile.myeye.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_NetWifiConfig;
import com.mobile.goodeye.R;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.QuickConfigResult;
import com.mobile.myeye.entity.WiFiDevice;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.WifiConnect;
import com.mobile.myeye.view.MyRadarView;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.ui.base.ErrorManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class QuickConfigResultActivity extends BaseActivity {

    /**
     * Container that receives one ImageView per reported device; getLayoutParams places each one
     * relative to the countdown text.
     */
    private RelativeLayout content;
    private TextView mTvSecond;
    /**
     * Status line made visible only in linkType 1 and updated from message 5127 results.
     */
    private TextView description;

    /**
     * Ticks once a second and is cancelled and nulled at zero or in onDestroy. N_MAX_TIME below
     * doubles as the countdown counter: 120 by default, 90 in linkType 1, decremented by the timer
     * thread and reset to 60 once it reaches zero.
     */
    private Timer mTimer;
    /**
     * Max time, baseUnit second
     */
    private int N_MAX_TIME = 120;

    /**
     * Shared by every device icon; initAnimation gives it a 400 ms duration and an
     * accelerate-decelerate curve before any icon is added.
     */
    private AnimatorSet animatorSet;

    private ImageView back;
    private String ssid;
    private String wifiPwd;
    private int pwdType;
    /**
     * Set to 1 in startFound when the current link speed is above 80 Mbps.
     */
    private int isBroad = 0;

    // 倒计时显示，计时结束时停止配置
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // msg.what carries the seconds left as posted by initTimer; starting from 120, the
            // first tick shows 120' and the tick 120 seconds later shows 0'.
            int second = msg.what;
            mTvSecond.setText(second + "'");
            if (second == 0) {
                // 停止Config
                FunSDK.DevStopAPConfig();
                radar.setSearching(false);
                // In linkType 1 a timeout counts as failure: the network saved in wifiInfo is
                // rejoined before the screen closes.
                if (linkType == 1) {
                    Toast.makeText(QuickConfigResultActivity.this, FunSDK.TS("WiFi_Config_Failed"), Toast.LENGTH_SHORT).show();
                    // 连接原先的WiFi
                    WifiConnect.getInstanceByContext(QuickConfigResultActivity.this).connectByExists(wifiInfo.getSSID());

                    finish();

                } else if (resultList != null && resultList.size() <= 0) {
                    // In the other mode the fallback dialog appears only when resultList is empty;
                    // if any device icon was added, the screen stays open so the user can tap it.
                    new SweetAlertDialog(QuickConfigResultActivity.this, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText(FunSDK.TS("Quick_Config_Failed"))
                            .setContentText(FunSDK.TS("Go_To_Direct_Config"))
                            .setConfirmText(FunSDK.TS("OK"))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // Confirm closes this screen and opens DirectLinkActivity with
                                    // the same network objects and the password as left by
                                    // startFound.
                                    finish();
                                    sweetAlertDialog.dismiss();
                                    Intent intent = new Intent(QuickConfigResultActivity.this, DirectLinkActivity.class);
                                    intent.putExtra("wifiInfo", wifiInfo);
                                    intent.putExtra("wifiResult", wifiResult);
                                    intent.putExtra("wifiDhcp", wifiDhcp);
                                    intent.putExtra("password", wifiPwd);
                                    startActivity(intent);
                                }
                            })
                            .setCancelText(FunSDK.TS("Cancel"))
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    finish();
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .show();

                }
                // Resets the counter and drops the timer so no further ticks arrive; the null lets
                // onDestroy skip a second cancel.
                N_MAX_TIME = 60;
                mTimer.cancel();
                mTimer = null;
            }

        }
    };

    private int versionStyle;
    private MyRadarView radar;
    private int linkType;
    private WifiInfo wifiInfo;
    private ScanResult wifiResult;

    private DhcpInfo wifiDhcp;
    private List<QuickConfigResult> resultList;
    private WiFiDevice wifiDevice;


    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // linkType defaults to 0; wiFiDevice is read only for linkType 1 and otherwise stays null,
        // and that null is what an icon tap forwards.
        linkType = getIntent().getIntExtra("linkType", 0);
        wifiInfo = getIntent().getParcelableExtra("wifiInfo");
        wifiResult = getIntent().getParcelableExtra("wifiResult");
        wifiDhcp = getIntent().getParcelableExtra("wifiDhcp");
        wifiPwd = getIntent().getStringExtra("password");
        versionStyle = getIntent().getIntExtra("versionStyle", 0);
        if (linkType == 1) {
            N_MAX_TIME = 90;
            wifiDevice = (WiFiDevice) getIntent().getSerializableExtra("wiFiDevice");
        }
        // Created before startFound starts configuration, so addDevice and the countdown's empty
        // check have a list to use.
        resultList = new ArrayList<>();
        setContentView(R.layout.activity_quick_config_result);
        content = (RelativeLayout) findViewById(R.id.content);
        radar = (MyRadarView) findViewById(R.id.radar);
        // Clears the will-not-draw flag so the radar view's drawing code is called.
        radar.setWillNotDraw(false);
        back = (ImageView) findViewById(R.id.iv_quick_config_result_back_btn);
        initAnimation();
        back.setOnClickListener(this);
        mTvSecond = (TextView) findViewById(R.id.tvSecond);
        description = (TextView) findViewById(R.id.tv_description);
        // The timer starts before startFound; if startFound closes early because network data is
        // missing, onDestroy cancels it.
        initTimer();
        startFound();
    }

    private void initTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Posts the current value and then decrements it on the timer thread; the handler,
                // created with the activity, applies it to the views.
                mHandler.sendEmptyMessage(N_MAX_TIME--);
            }
        }, 0, 1000);
    }

    @Override
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Stops configuration on every destroy, which also covers leaving by the back button
        // before the countdown ends.
        FunSDK.DevStopAPConfig();
        // Rejoins the original network only in linkType 1, the mode in which the phone joined the
        // device's hotspot.
        if (linkType == 1 && wifiInfo != null) {
            WifiConnect.getInstanceByContext(QuickConfigResultActivity.this).connectByExists(wifiInfo.getSSID());
        }
        super.onDestroy();
    }

    private void initAnimation() {
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private void startFound() {
        // All three network objects are used below (SSID, capabilities, DHCP addresses); if any is
        // missing, the screen shows a failure and closes.
        if (wifiInfo == null || wifiResult == null || wifiDhcp == null) {
            Toast.makeText(this, FunSDK.TS("Wifi_Connect_Failed2"), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        radar.setSearching(true);
        ssid = MyUtils.initSSID(wifiInfo.getSSID());
        pwdType = MyUtils.getEncrypPasswordType(wifiResult.capabilities);
        // For pwdType 3, a 10- or 26-character key is passed through MyUtils.asciiToString before
        // either mode uses it.
        if (pwdType == 3 && (wifiPwd.length() == 10 || wifiPwd.length() == 26)) {
            wifiPwd = MyUtils.asciiToString(wifiPwd);
        }
        if (linkType == 0) {
            StringBuffer data = new StringBuffer();
            // Packed with no separators as S:<ssid>P:<password>T:<type>; for example SSID Home,
            // password abc12345 and type 2 give S:HomeP:abc12345T:2.
            data.append("S:").append(ssid).append("P:").append(wifiPwd).append("T:").append(pwdType);
            if (wifiInfo.getLinkSpeed() > 80) {
                isBroad = 1;
            }
            StringBuffer info = new StringBuffer();
            String netMask = Formatter.formatIpAddress(wifiDhcp.netmask);
            if (wifiDhcp.netmask == 0 || netMask.equals("0.0.0.0")) {
                // 获取不到掩码时使用默认值
                netMask = "255.255.0.0";
            }
            info.append("gateway:").append(Formatter.formatIpAddress(wifiDhcp.gateway)).append(" ip:").append(Formatter.formatIpAddress(wifiDhcp.ipAddress))
                    .append(" submask:").append(netMask).append(" dns1:").append(Formatter.formatIpAddress(wifiDhcp.dns1)).append(" dns2:").append(Formatter.formatIpAddress(wifiDhcp.dns2))
                    .append(" mac:").append(wifiInfo.getMacAddress()).append(" ");
            // The timeout is N_MAX_TIME seconds converted to milliseconds; the gateway and the MAC
            // are also passed apart from the info string.
            FunSDK.DevStartAPConfig(GetId(), versionStyle, ssid, data.toString(), info.toString(), Formatter.formatIpAddress(wifiDhcp.gateway), pwdType, 0, wifiInfo.getMacAddress(), N_MAX_TIME * 1000);
        } else {
            // In linkType 1 the config struct goes to the device whose hotspot the phone joined;
            // progress arrives through message 5127 in OnFunSDKResult.
            description.setVisibility(View.VISIBLE);
            SDK_NetWifiConfig cfg = new SDK_NetWifiConfig();
            cfg.st_00_bEnable = true;
            G.SetValue(cfg.st_01_sSSID, ssid);
            // Maps the scanned cipher to the struct's encryption and authentication strings; a
            // type that matches no case leaves both fields unset.
            switch (MyUtils.getEncrypType(wifiResult.capabilities)) {
                case WPA2_CCMP:
                    G.SetValue(cfg.st_05_sEncrypType, "AES");
                    G.SetValue(cfg.st_06_sAuth, "WPA2");
                    break;
                case WPA2_TKIP:
                    G.SetValue(cfg.st_05_sEncrypType, "TKIP");
                    G.SetValue(cfg.st_06_sAuth, "WPA2");
                    break;
                case WPA_TKIP:
                    G.SetValue(cfg.st_05_sEncrypType, "TKIP");
                    G.SetValue(cfg.st_06_sAuth, "WPA");
                    break;
                case WPA_CCMP:
                    G.SetValue(cfg.st_05_sEncrypType, "AES");
                    G.SetValue(cfg.st_06_sAuth, "WPA");
                    break;
                case WEP:
                    G.SetValue(cfg.st_05_sEncrypType, "WEP");
                    G.SetValue(cfg.st_06_sAuth, "SHARED");
                    break;
                case NONE:
                    G.SetValue(cfg.st_05_sEncrypType, "NONE");
                    G.SetValue(cfg.st_06_sAuth, "OPEN");
                    break;
                default:
                    break;
            }
            // Key type is 1 for every non-WEP network. For WEP it is 1 only when the pwdType 3 and
            // length 10 or 26 test passes, checked on wifiPwd as it stands after the earlier
            // conversion.
            if (wifiResult.capabilities.contains("WEP")) {
                // WEP模式，根据密码长度判断密码格式
                if (pwdType == 3 && (wifiPwd.length() == 10 || wifiPwd.length() == 26)) {
                    cfg.st_07_nKeyType = 1; // Hex 长度10或者26
                } else {
                    cfg.st_07_nKeyType = 0;// AscII
                }
            } else {
                cfg.st_07_nKeyType = 1;
            }
            G.SetValue(cfg.st_08_sKeys, wifiPwd);
            // The struct is serialized with G.ObjToBytes and sent with the same millisecond
            // timeout as in linkType 0.
            FunSDK.DevSetWifiByAP(GetId(), G.ObjToBytes(cfg), N_MAX_TIME * 1000, 0);
        }
    }

    @SuppressLint("NewApi")
    private void addDevice(SDK_CONFIG_NET_COMMON_V2 common) {
        // Reports without a serial number are ignored.
        if (common == null || MyUtils.isEmpty(G.ToString(common.st_14_sSn))) {
            return;
        }
        ImageView device = new ImageView(QuickConfigResultActivity.this);
        // Draws a random offset pair from getRamdom(0, 80) and draws again while
        // resultList.contains reports a match under QuickConfigResult equality.
        QuickConfigResult qcr = new QuickConfigResult(MyUtils.getRamdom(0, 80), MyUtils.getRamdom(0, 80));
        while (resultList.contains(qcr)) {
            qcr = new QuickConfigResult(MyUtils.getRamdom(0, 80), MyUtils.getRamdom(0, 80));
        }
        // Drops a report whose decoded struct equals one already listed; the position drawn above
        // is then discarded.
        for (QuickConfigResult result : resultList) {
            if (result.getCommon().equals(common))
                return;
        }
        qcr.setCommon(common);
        resultList.add(qcr);
        device.setImageDrawable(getResources().getDrawable(R.drawable.phone2));
        // The icon starts invisible and is added to content before its scale animators are
        // created.
        device.setLayoutParams(getLayoutParams(qcr));
        device.setVisibility(View.INVISIBLE);
        content.addView(device);
        List<Animator> animatorList = new ArrayList<Animator>();
        // Both axes scale from 0 through 1.2 back to 1; the animators are handed to the shared
        // animatorSet, which carries the 400 ms duration.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(device, "ScaleX", 0.0f, 1.2f, 1.0f);
        animatorList.add(scaleXAnimator);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(device, "ScaleY", 0.0f, 1.2f, 1.0f);
        animatorList.add(scaleYAnimator);
        animatorSet.playTogether(animatorList);
        device.setVisibility(View.VISIBLE);
        device.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping an icon opens AddDeviceBySearchActivity, with the decoded struct,
                // wiFiDevice and linkType wrapped in one Bundle under the extra named value.
                Intent intent = new Intent(QuickConfigResultActivity.this, AddDeviceBySearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("obj", common);
                bundle.putSerializable("wiFiDevice", wifiDevice);
                bundle.putInt("linkType", linkType);
                intent.putExtra("value", bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.iv_quick_config_result_back_btn:
                // finish leads to onDestroy, which stops configuration and, in linkType 1, rejoins
                // the original network.
                finish();
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        System.out.println("msg.what--->" + msg.what);
        // Results that arrive while the screen is finishing are ignored; every message returns 0.
        if (!isFinishing()) {
            switch (msg.what) {
                case 5106:
                    // A negative arg1 is shown through ErrorManager with false as the last
                    // argument and the screen stays open; otherwise pData is decoded into the
                    // device struct.
                    if (msg.arg1 < 0) {
                        // 获取设备错误
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                    } else {
                        SDK_CONFIG_NET_COMMON_V2 common = new SDK_CONFIG_NET_COMMON_V2();
                        G.BytesToObj(common, msgContent.pData);
                        addDevice(common);
                    }
                    break;
                case 5127:
                    // arg1 of 1, above 1, and 0 or below lead to three outcomes: a found message
                    // plus an attempt to rejoin the original network; a decoded device shown with
                    // the connected text; or an error shown with true, after which the screen
                    // closes.
                    if (msg.arg1 == 1) {
                        //找到设备
                        description.setText(FunSDK.TS("Wifi_Search_Find_Device"));
                        // The waiting text replaces the found text only when connectByExists
                        // returns true.
                        if (WifiConnect.getInstanceByContext(QuickConfigResultActivity.this).connectByExists(wifiInfo.getSSID())) {
                            description.setText(FunSDK.TS("Wifi_Search_Wait_Device_Connect"));
                        }
                    } else if (msg.arg1 > 0) {
                        //设备已连接
                        SDK_CONFIG_NET_COMMON_V2 cfg = new SDK_CONFIG_NET_COMMON_V2();
                        G.BytesToObj(cfg, msgContent.pData);
                        addDevice(cfg);

                        description.setText(FunSDK.TS("Wifi_Search_Device_Connected"));
                    } else {
                        // 配置出错，显示错误并退出
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                        finish();
                    }

                    break;

                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * Example: x 30, y 10, isCross true and isVertical false place a 50 sp square left of and
     * below tvSecond, with 30 px left and right margins and 10 px top and bottom margins.
     */
    private RelativeLayout.LayoutParams getLayoutParams(QuickConfigResult result) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MyUtils.sp2px(QuickConfigResultActivity.this, 50), MyUtils.sp2px(QuickConfigResultActivity.this, 50));
        if (result.isCross()) {
            lp.addRule(RelativeLayout.LEFT_OF, R.id.tvSecond);
        } else {
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.tvSecond);
        }
        if (result.isVertical()) {
            lp.addRule(RelativeLayout.ABOVE, R.id.tvSecond);
        } else {
            lp.addRule(RelativeLayout.BELOW, R.id.tvSecond);
        }
        lp.setMargins(result.getX(), result.getY(), result.getX(), result.getY());
        return lp;
    }

}
