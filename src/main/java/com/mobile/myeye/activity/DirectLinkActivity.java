/*
 * Lists nearby Wi-Fi networks whose SSID contains one of the Define.WIFI_FIND_PREFIX strings and
 * that are not already known devices, and connects the phone to the one the user taps. The Wi-Fi
 * info, scan result, DHCP info and password from the launching intent are only carried through to
 * QuickConfigResultActivity. A tap starts a connect attempt, then a pool thread polls the current
 * connection and posts 1 (connected) or 0 (timed out) to a main-looper handler. The handler hides
 * the progress dialog in both cases, then either shows a timeout toast or opens the result screen
 * and finishes.
 */
package com.mobile.myeye.activity;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.goodeye.R;
import com.mobile.myeye.adapter.DirectLinkAdapter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.WiFiDevice;
import com.mobile.myeye.thread.BaseThreadPool;
import com.mobile.myeye.utils.Define;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.WifiConnect;
import com.mobile.myeye.view.MyListView;
import com.ui.base.APP;

import java.util.ArrayList;
import java.util.List;

public class DirectLinkActivity extends BaseActivity{
    private ImageView back;
    private MyListView list;

    private WifiManager mWifi;
    private List<WiFiDevice> deviceList;
    private BaseAdapter mAdapter;
    private WifiInfo wifiInfo;
    private ScanResult wifiResult;
    private DhcpInfo wifiDhcp;
    private String wifiPwd;
    /**
     * Upper bound for polling after connectByDefault; with the 500 ms sleep between checks, the
     * loop looks at the connection about ten times before giving up.
     */
    private static final int DEFAULT_TIMEOUT_MILLIS = 5000;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_direct_link);

        back = (ImageView) findViewById(R.id.iv_derect_link_back_btn);
        list = (MyListView) findViewById(R.id.lv_pderect_link_list);
        // Load-more is turned off, so only pull-to-refresh is used.
        list.setPullLoadEnable(false);

        initData();
        initListener();
    }

    public void OnClicked(int id)
    {
        switch(id)
        {
            case R.id.iv_derect_link_back_btn:
                finish();
                break;
        }
    }
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    private void initData()
    {
        wifiInfo = getIntent().getParcelableExtra("wifiInfo");
        wifiResult = getIntent().getParcelableExtra("wifiResult");
        wifiDhcp = getIntent().getParcelableExtra("wifiDhcp");
        wifiPwd = getIntent().getStringExtra("password");

        mWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The scan is only requested here, and it completes asynchronously; initList reads
        // whatever results WifiManager already holds, so the first list can reflect an earlier
        // scan.
        mWifi.startScan();

        deviceList = new ArrayList<>();
        // The adapter must exist before initList runs, because initList ends with
        // mAdapter.notifyDataSetChanged().
        mAdapter = new DirectLinkAdapter(this, deviceList);
        list.setAdapter(mAdapter);

        initList();
    }

    private void initListener()
    {
        back.setOnClickListener(this);

        list.setXListViewListener(new MyListView.IXListViewListener() {
            @Override
            public void onRefresh() {

                //下拉刷新暂模拟
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Refresh sends no new scan request; after a fixed 2 s wait it rebuilds
                        // the list from the current scan results and then closes the refresh
                        // header.
                        SystemClock.sleep(2000);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        initList();
                        list.stopRefresh();
                    }
                }.execute();
            }

            @Override
            public void onLoadMore() {

            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of deviceList indices, so position 1 maps to
                // element 0.
                final WiFiDevice device = deviceList.get(position - 1);

                // Makes this activity the progress-dialog host when no activity is current or the
                // current one is finishing.
                if (APP.CurActive() == null || APP.CurActive().isFinishing()) {
                    APP.SetCurActive(DirectLinkActivity.this);
                }

                APP.setProgressCancelable(false);
                APP.ShowProgess(FunSDK.TS("Direct_Link_Device"));
                // If connectByDefault reports failure, no polling starts; the progress is hidden
                // at once and a failure toast is shown.
                if (WifiConnect.getInstanceByWifiManager(mWifi).connectByDefault(device.ssid)) {
                    BaseThreadPool.getInstance().doTaskBySinglePool(new Thread() {
                        @Override
                        public void run() {
                            long start = System.currentTimeMillis();
                            // Ends only through one of the two breaks: a match on SSID with Wi-Fi
                            // enabled, or at least 5000 ms since start, checked after each 500 ms
                            // sleep.
                            for (;;) {
                                long end = System.currentTimeMillis();
                                // Both sides go through initSSID, because device.ssid was built
                                // with initSSID in initList.
                                if (MyUtils.initSSID(mWifi.getConnectionInfo().getSSID()).equals(device.ssid)
                                        && mWifi.isWifiEnabled()) {
                                    // A further 2 s passes after the match before the handler is
                                    // told, so the progress stays up for that time.
                                    SystemClock.sleep(2000);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = device;
                                    handler.sendMessage(msg);
                                    break;
                                }
                                if ((end - start) >= DEFAULT_TIMEOUT_MILLIS) {
                                    handler.sendEmptyMessage(0);
                                    break;
                                }
                                SystemClock.sleep(500);
                            }
                        }
                    }, 4);
                } else {
                    APP.HideProgess();
                    Toast.makeText(DirectLinkActivity.this, FunSDK.TS("Wifi_Connect_Failed"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initList()
    {
        deviceList.clear();
        // Each result is kept only if its SSID is non-empty, is not the literal "0x", and contains
        // a prefix from Define.WIFI_FIND_PREFIX, compared case-insensitively.
        List<ScanResult> tempList = mWifi.getScanResults();
        for (ScanResult result : tempList) {
            if (!MyUtils.isEmpty(result.SSID) && !result.SSID.equals("0x")) {//去掉没有名字的和隐藏的ssid
                //去掉无关的ssid
                boolean isAdd = false;
                for(String filter : Define.WIFI_FIND_PREFIX){
                    if(result.SSID.toLowerCase().contains(filter.toLowerCase())) {
                        isAdd = true;
                        break;
                    }
                }
                if(isAdd) {
                    WiFiDevice device = new WiFiDevice();
                    device.ssid = MyUtils.initSSID(result.SSID);
                    device.mac = result.BSSID;
                    // 去掉已添加到设备列表的设备
                    if (WiFiDevice.findBySsidAndMac(device) == null
                            && !deviceList.contains(device)) {
                        deviceList.add(device);
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Bound to the main looper, so messages from the polling thread are handled on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            APP.HideProgess();
            switch (msg.what) {
                case 0:
                    Toast.makeText(DirectLinkActivity.this, FunSDK.TS("EE_DVR_SDK_TIMEOUT"), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Intent intent = new Intent(DirectLinkActivity.this, QuickConfigResultActivity.class);
                    intent.putExtra("wifiInfo", wifiInfo);
                    intent.putExtra("wifiResult", wifiResult);
                    intent.putExtra("wifiDhcp", wifiDhcp);
                    intent.putExtra("password", wifiPwd);

                    // The chosen device travels with linkType 1; finish() then takes this screen
                    // off the back stack.
                    intent.putExtra("linkType", 1);
                    intent.putExtra("wiFiDevice", (WiFiDevice) msg.obj);

                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

}
