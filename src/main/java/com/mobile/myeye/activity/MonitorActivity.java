/*
 * Live-view screen that plays one or more device channels in a grid of 1, 4, 9 or 16 windows, each
 * window backed by one MonitorPlayer. MyOnCreate reads the PlayInfo list packed by actionStart. If
 * every entry names the same device, it may widen the list to all usable channels. It then builds
 * the player array (at most 16), binds it to NewMultiWinLayout and adds a fish-eye switch overlay,
 * in that order because each step reads fields the previous one set. Nearly every action works on
 * the player at mSurface.getSelectedId() and publishes its device and channel to DataCenter. Grid
 * changes and page swipes destroy the array and rebuild it from mDevice using each player's tag.
 */
package com.mobile.myeye.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.HandleConfigData;
import com.lib.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.DeviceInfo;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.base.NoListenBaseActivity;
import com.mobile.myeye.data.fisheye.FishEyeParams;
import com.mobile.myeye.data.fisheye.SpecialFunction;
import com.mobile.myeye.entity.AlarmOut;
import com.mobile.myeye.entity.ImageConfig;
import com.mobile.myeye.entity.PlayInfo;
import com.mobile.myeye.manager.AutoHideAnimManager;
import com.mobile.myeye.manager.TalkManager;
import com.mobile.myeye.media.XMMediaPlayer;
import com.mobile.myeye.monitor.MonitorPlayer;
import com.mobile.myeye.setting.DevSettingActivity;
import com.mobile.myeye.utils.MacroUtils;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.widget.NewMultiWinLayout;
import com.mobile.myeye.widget.SwitchFishEyeView;
import com.mobile.myeye.xinterface.MultiWinClickListener;
import com.mobile.myeye.xinterface.OnPageChangeListener;
import com.ui.base.APP;
import com.ui.media.FishEyeVidType;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives player state changes through onState, window selection and taps through the
 * multi-window listeners, and page scrolls through onPageScrollStateChanged. All of them end up
 * reading or replacing mMonitorPlayers.
 */
public class MonitorActivity extends NoListenBaseActivity implements com.mobile.myeye.xinterface.OnPlayStateListener,
        NewMultiWinLayout.OnMultiWndListener, MultiWinClickListener, OnPageChangeListener {
    /**
     * Compared with ex.str in OnFunSDKResult to tell a camera-parameter reply apart from other
     * config replies.
     */
    public static String CAMERAPARAM = "Camera.Param";

    /**
     * Set true by the full-screen button and false by img_back or the back key. setFullScreen and
     * quitFullScreen copy it into the auto-hide manager.
     */
    private boolean isFullScreen;
    /**
     * Grid sizes the layout supports; setWndCount rounds any entry count up to one of them.
     */
    private static final int ONE_WND = 1;
    private static final int FOUR_WND = 4;
    private static final int NINE_WND = 9;
    private static final int SIXTEEN_WND = 16;

    /**
     * Built once in initFullView; holds the landscape-only views and the auto-hide manager that
     * recording and tap handling toggle.
     */
    private FullWndHolder mFullWndHolder;
    private NewMultiWinLayout mSurface;
    /**
     * One player per visible window, never more than 16. Array positions match the layout's
     * selected id, while each player's tag holds its position in mDevice.
     */
    private MonitorPlayer[] mMonitorPlayers;
    /**
     * Current grid size (1, 4, 9 or 16), passed to mSurface.setViewCount whenever players are
     * rebound.
     */
    private int mWndCount;
    private LinearLayout centerView;
    private ImageView mSwitchStream;
    private FrameLayout bottomView;
    private RelativeLayout bottomRl;
    private RelativeLayout PTZlayout;
    private ImageView talkBackBtn;
    private RelativeLayout talkBackLayout;
    /**
     * Last raw touch position while dragging the full-screen PTZ pad; movingTouchListener scrolls
     * by the difference on each move.
     */
    private int currentX, currentY;
    private FrameLayout mLayout;
    private SwitchFishEyeView mSwitchFishEyeView;
    private float mDensity;

    /**
     * Start time of the current recording. montage and stopRecording compare against it to enforce
     * the 4-second minimum clip.
     */
    private long _lLastTime;
    private long _curTime;
    private String mSharePath;
    /**
     * Entries that can be played or paged through. tryRebuildDevice may replace its contents with
     * one entry per channel of a single device.
     */
    private List<PlayInfo> mDevice = new ArrayList<PlayInfo>();
    /**
     * Size of mDevice after any rebuild; the paging and grid code use it as the total number of
     * entries.
     */
    private int count;
    /**
     * Created only by initReversalData. It holds the flip and mirror values that the reversal
     * button toggles and that the Camera.Param reply fills in.
     */
    private ImageConfig mCameraParam;

    /**
     * Channels from the intent, in order, for as long as the entries share one device id. Used for
     * playback only when hasRebuildDevice is true.
     */
    private List<Integer> firstInChn = new ArrayList<Integer>();
    private int maxChnNum;
    /**
     * True only when tryRebuildDevice replaced mDevice with every channel of a multi-channel
     * device.
     */
    private boolean hasRebuildDevice = false;

    private SystemInfoBean mSystemInfo;
    /**
     * Parses SystemInfo JSON replies into SystemInfoBean in OnFunSDKResult.
     */
    private HandleConfigData<SystemInfoBean> mConfigData;

    private String mDevHard, mDevBuild, mDevSn;
    private LinearLayout AOTSwitch;
    private ImageView BtnAOTSwitch;

    private WifiManager mWifiManager;
    /**
     * Set to true after each connectivity broadcast that carried Wi-Fi info.
     */
    private boolean flag;
    /**
     * True while the push-to-talk button is held. OnClicked ignores every click while it is set.
     */
    private boolean isTalking = false;
    /**
     * Builds the alarm-output config name and payload sent by the alarm open and close buttons.
     */
    private AlarmOut alarmOut = new AlarmOut();

    /**
     * Packs the list under "devIds" inside the "bundle" extra, the same keys MyOnCreate reads
     * back. The cast means the caller must pass an ArrayList at runtime, or a ClassCastException
     * follows.
     */
    public static void actionStart(Context context, List<PlayInfo> devices) {
        Intent it = new Intent(context, MonitorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("devIds", (ArrayList<? extends Parcelable>) devices);
        it.putExtra("bundle", bundle);
        context.startActivity(it);
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wnds);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;

        // tryRebuildDevice may refill this same list in place, so count below is taken after the
        // rebuild. Example: entries A/ch0 and A/ch2 on a device with 4 usable channels make
        // firstInChn [0, 2] and mDevice A/ch0..A/ch3, so count becomes 4.
        mDevice = getIntent().getBundleExtra("bundle").getParcelableArrayList("devIds");
        tryRebuildDevice(mDevice);
        count = mDevice.size();
        if (count > 1) {
            DataCenter.Instance().misSingle = false;
        } else {
            DataCenter.Instance().misSingle = true;
        }
        // initView must run before initPlayer because it sets mWndCount and mFullWndHolder.
        // initMultiWinLayout needs the players. initFishLayout needs both mSurface and the
        // players.
        initWifiReceiver();
        initView();
        initPlayer(count);// 初始化播放
        initMultiWinLayout();// 初始化多通道
        initFishLayout();// 初始化鱼眼
        mConfigData = new HandleConfigData<>();
    }

    /**
     * Collects channels while each entry has the same device id as the one before it. At the first
     * different id it returns and leaves mDevice untouched. When all entries share one device and
     * that device reports more than one usable channel, the list becomes channels 0..n-1 in order,
     * so list position equals channel number. A device with one channel keeps the list as it was.
     */
    private void tryRebuildDevice(List<PlayInfo> mDevice) {
        if (firstInChn == null) {
            firstInChn = new ArrayList<Integer>();
        }
        // devId keeps the last entry's id after the loop, which is the shared device id once the
        // loop completes without returning.
        String lastDevId = null, devId = null;
        for (PlayInfo info : mDevice) {
            devId = info.getDevId();
            if (lastDevId == null)
                lastDevId = devId;
            if (!devId.equals(lastDevId)) {
                return;
            } else {
                firstInChn.add(info.getChannel());
            }
            lastDevId = devId;
        }
        SDBDeviceInfo sdbInfo = DataCenter.Instance().GetDBDeviceInfo(devId);
        maxChnNum = sdbInfo.getChannel().getCanUsedChannelSize();
        if (maxChnNum != 1) {
            mDevice.clear();
            for (int i = 0; i < maxChnNum; i++) {
                PlayInfo info = new PlayInfo(i, devId);
                mDevice.add(info);
            }
            hasRebuildDevice = true;
        }
    }

    /**
     * Gives the layout its window count and players, then registers this activity for clicks,
     * window selection and page changes, plus onLoadNextGroup for swipes past the current group.
     */
    private void initMultiWinLayout() {
        mSurface = (NewMultiWinLayout) findViewById(R.id.mywndviews);
        mSurface.setViewCount(mWndCount);
        mSurface.bindingPlayer(mMonitorPlayers);
        mSurface.setMultiWinClickListener(this);
        mSurface.setOnMultiWndListener(this);
        mSurface.setOnLoadNextGroupListener(onLoadNextGroup);
        mSurface.setOnPageChangeListener(this);
    }

    private void initWifiReceiver() {
        // The Wi-Fi receiver is registered only for login type 3; onNetWorkState acts on
        // disconnects only for that same type.
        if (DataCenter.Instance().getmLoginSType() == 3) {
            IntentFilter mWifiFilter = new IntentFilter();
            mWifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            mWifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mWifiConnectReceiver, mWifiFilter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The selected player's device and channel are published to DataCenter before playback
        // restarts, so the shared selection matches the visible window.
        APP.SetCurActive(this);
        DataCenter.Instance().strOptDevID = mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN();
        DataCenter.Instance().nOptChannel = mMonitorPlayers[mSurface.getSelectedId()].getCurrentPlayerChnnel();
        startPlayers(mMonitorPlayers);
        // The fish-eye overlay is set up only for a single entry, or for a rebuilt device opened
        // from exactly one channel.
        if (count == 1 || hasRebuildDevice && firstInChn.size() == 1) {
            mSwitchFishEyeView.setFishShow(mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN(),
                    mMonitorPlayers[mSurface.getSelectedId()].getCurrentPlayerChnnel());
        }
    }


    @Override
    protected void onStop() {
        // Recording is ended through stopRecording, which discards clips shorter than 4 seconds,
        // and then every player is stopped.
        if (mMonitorPlayers[mSurface.getSelectedId()].isRecord(0)) {
            stopRecording();
        }
        stopPlayers();
        super.onStop();
    }


    @Override
    public void onDestroy() {
        destroyPlayers();
        super.onDestroy();
    }

    private void initView() {
        mLayout = (FrameLayout) findViewById(R.id.fl);
        // After a rebuild, the grid is sized by the channels the user asked for, not by all
        // channels. Example: firstInChn [0, 2] gives a 4-window grid even when count is 8.
        if (hasRebuildDevice)
            setWndCount(firstInChn.size());
        else
            setWndCount(count);
        initBottomView();// 底部视图
        initFullView();// fullview布局view
        initCenterView();// 中间视图
    }

    private void initCenterView() {
        ((ImageButton) findViewById(R.id.btn_menu)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.intercom)).setOnClickListener(this);

        ((ImageButton) findViewById(R.id.fl_record)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_record)).setOnClickListener(this);

        ((ImageButton) findViewById(R.id.fl_sound)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_voice)).setOnClickListener(this);

        ((ImageButton) findViewById(R.id.fl_capture)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_capture)).setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    private void initBottomView() {
        bottomRl = (RelativeLayout) findViewById(R.id.bottom_rl);
        // Every button inside bottomRl is handed to APP.ListenAllBtns together with this activity.
        APP.ListenAllBtns(bottomRl, this);
        InitItemLaguage(bottomRl);

        bottomView = (FrameLayout) bottomRl.findViewById(R.id.bottomView);

        talkBackLayout = (RelativeLayout) bottomRl.findViewById(R.id.talk_back_layout);
        talkBackBtn = (ImageView) bottomRl.findViewById(R.id.talk_back_btn);
        // The talk button shows the normal drawable until mIntercomTouchLs swaps it while pressed.
        talkBackBtn.setBackground(getResources().getDrawable(com.ui.libs.R.drawable.voice_mail_talk_normal));
        talkBackBtn.setOnTouchListener(mIntercomTouchLs);
        // 码流切换
        mSwitchStream = (ImageView) bottomRl.findViewById(R.id.stream);
        // 云台按钮
        PTZlayout = (RelativeLayout) bottomRl.findViewById(R.id.ptz_layout);
        // 报警输出控制
        AOTSwitch = (LinearLayout) bottomRl.findViewById(R.id.alarm_out_opt);
        BtnAOTSwitch = (ImageView) bottomRl.findViewById(R.id.alarmoutswitch);

        // The alarm-output switch stays at its layout visibility unless MacroUtils reports
        // support.
        if (new MacroUtils().isSuportAOSwitch(this)) {
            BtnAOTSwitch.setVisibility(View.VISIBLE);
        }

        // Bottom-panel PTZ buttons share onMyPTZTL with the full-screen pad, so both panels send
        // the same commands.
        APP.ListenPtzTouch(PTZlayout, onMyPTZTL);
    }

    private void initFullView() {
        // The holder must exist before montage, stopRecording or onPause run, since they call its
        // auto-hide manager.
        mFullWndHolder = new FullWndHolder(this);

        APP.ListenPtzTouch(mFullWndHolder.mPtzView, onMyPTZTL);
        // The centre button drags the PTZ pad around instead of sending a command.
        mFullWndHolder.mPtzCenter.setOnTouchListener(movingTouchListener);

        findViewById(R.id.full_wnd_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.fl_reversal).setOnClickListener(this);
        findViewById(R.id.fl_ptz).setOnClickListener(this);
        findViewById(R.id.fl_hd_sd).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    /**
     * Rounds an entry count up to a supported grid. Example: 1→1, 3→4, 6→9, 12→16. Zero also
     * yields 4, because it is not 1 and not above 4.
     */
    private void setWndCount(int size) {

        if (size == ONE_WND) {
            mWndCount = ONE_WND;
        }

        if (size != ONE_WND && (size <= FOUR_WND)) {
            mWndCount = FOUR_WND;
        }

        if (size > FOUR_WND && (size <= NINE_WND)) {
            mWndCount = NINE_WND;
        }

        if (size > NINE_WND) {
            mWndCount = SIXTEEN_WND;
        }
    }

    /**
     * Two ways to fill the array. After a rebuild, each firstInChn value is used directly as an
     * mDevice index, which works because the rebuilt list is ordered by channel; firstInChn [0, 2]
     * gives players for channels 0 and 2 with tags 0 and 2. Otherwise the first entries of mDevice
     * are used, with tags 0..n-1. Both paths stop at 16 players.
     */
    private void initPlayer(int size) {

        if (hasRebuildDevice && firstInChn.size() > 0) {
            int playerCount = firstInChn.size() > 16 ? 16 : firstInChn.size();
            mMonitorPlayers = new MonitorPlayer[playerCount];

            for (int j = 0; j < playerCount; j++) {
                int index = firstInChn.get(j);
                mMonitorPlayers[j] = createOnePlayer(mDevice.get(index).getDevId(),
                        mDevice.get(index).getChannel(), index);
            }

        } else {

            size = size > 16 ? 16 : size;

            mMonitorPlayers = new MonitorPlayer[size];

            for (int j = 0; j < size; j++) {
                mMonitorPlayers[j] = createOnePlayer(mDevice.get(j).getDevId(), mDevice.get(j).getChannel(), j);
            }
        }
    }

    /**
     * Creates a player, registers this activity for its state changes, and attaches a talk object
     * whose callback keeps the two voice icons in step with p.isVoice().
     */
    private MonitorPlayer createOnePlayer(String devId, int chn, int tag) {
        final MonitorPlayer p;
        p = new MonitorPlayer(this, 1, devId, chn);
        p.setOnPlayStateListener(this);
        p.createTalk(new TalkManager.OnTalkButtonListener() {

            @Override
            public void onUpdateUI() {

                if (p.isVoice()) {
                    SetImageButtonSrc(R.id.btn_voice, R.drawable.btn_voice_selected);
                    SetImageButtonSrc(R.id.fl_sound, R.drawable.btn_tool_voice_highlighted);
                } else {
                    SetImageButtonSrc(R.id.btn_voice, R.drawable.btn_voice_normal);
                    SetImageButtonSrc(R.id.fl_sound, R.drawable.btn_tool_voice_normal);
                }

            }

            @Override
            public boolean isPressed() {
                // Always reports not pressed.
                return false;
            }
        });
        // SystemInfo is requested only while the stored value for devId plus "is_no_correct" is
        // still 0. OnFunSDKResult later stores 1 or 2 under the reported serial number, and when
        // that serial equals devId the request is not repeated.
        if (SPUtil.getInstance(this).getSettingParam(devId + "is_no_correct", 0) == 0)
            FunSDK.DevGetConfigByJson(GetId(), devId, "SystemInfo", 1024, -1, 5000, 0);
        // The tag is the entry's position in mDevice. changeWndCount and onLoadNextGroup use it to
        // work out which entries to load next.
        p.setTag(tag);
        return p;
    }

    private void startPlayers(MonitorPlayer[] players) {

        // Several windows always start on stream 1 with the SD icons. Only a single window chooses
        // its stream through GetStreamType.
        if (players.length > 1) {
            for (int j = 0; j < players.length; j++) {
                players[j].start(1);
                mSwitchStream.setImageResource(R.drawable.btn_sd);
                SetImageViewSrc(R.id.fl_hd_sd, R.drawable.btn_tool_sd);
            }
        } else {
            String sn = players[0].GetOptDevSN();
            DeviceInfo info = DataCenter.Instance().GetDevInfo(sn);
            int type = GetStreamType(info);
            if (type == 0) {
                players[0].start(0);
                mSwitchStream.setImageResource(R.drawable.btn_hd);
                SetImageViewSrc(R.id.fl_hd_sd, R.drawable.btn_tool_hd);
            } else {
                players[0].start(1);
                mSwitchStream.setImageResource(R.drawable.btn_sd);
                SetImageViewSrc(R.id.fl_hd_sd, R.drawable.btn_tool_sd);
            }
        }

    }

    /**
     * Reads the "auto_dl_stream_type" setting, default 0. For setting 0, it returns 0 when
     * FunSDK.DevIsSearched returns 1 or the device's nNetConnnectType is 2, and 1 otherwise.
     * Setting 1 always gives 1. Any other setting gives 1 only when nNetConnnectType is 1.
     * Example: setting 2 with nNetConnnectType 1 returns 1, so startPlayers shows the SD icon.
     */
    int GetStreamType(DeviceInfo info) {
        int type = 0;

        int StreamType = SPUtil.getInstance(this).getSettingParam("auto_dl_stream_type", 0);
        switch (StreamType) {
            case 0:/* 自动 */
                // 244-byte buffer passed to DevIsSearched; only the call's return value is used
                // here.
                byte[] searchInfo = new byte[244];
                int result = FunSDK.DevIsSearched(info.devDevId, searchInfo);
                if (result == 1 || info.nNetConnnectType == 2) {
                    type = 0;
                } else
                    type = 1;
                break;
            case 1:
                type = 1;
                break;
            default:
                if (info.nNetConnnectType == 1) {
                    type = 1;
                } else {
                    type = 0;
                }
                break;
        }
        return type;
    }

    private void snapshot() {
        // capture returns the saved path or null; the toast appears only on success and names the
        // photo folder, not the file.
        mSharePath = mMonitorPlayers[mSurface.getSelectedId()].capture(0,
                MyEyeApplication.PATH_PHOTO);

        if (mSharePath != null) {
            Toast.makeText(this, FunSDK.TS("Catch_image_success") + ":" + MyEyeApplication.PATH_PHOTO,
                    Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Toggles recording on the selected player. Stopping within 4 seconds of the start is refused:
     * a toast appears and recording continues. Example: started at 10 000 ms and tapped at 13 000
     * ms gives 3 000 < 4 000, so nothing stops. While recording, the full-screen controls are kept
     * from auto-hiding.
     */
    private void montage() {// 视频录制
        if (mMonitorPlayers[mSurface.getSelectedId()].isRecord(0)) {

            _curTime = System.currentTimeMillis();
            if (_curTime - _lLastTime < 4 * 1000) {// 4秒之内不给存视频文件
                Toast.makeText(this, FunSDK.TS("Record_Time_Too_Short"), Toast.LENGTH_SHORT).show();
            } else {

                mSharePath = mMonitorPlayers[mSurface.getSelectedId()].stopRecord(0);
                if (mSharePath != null) {
                    Toast.makeText(this, FunSDK.TS("Record_success") + ":" + MyEyeApplication.PATH_VIDEO,
                            Toast.LENGTH_SHORT).show();
                }

                SetImageButtonSrc(R.id.btn_record, R.drawable.btn_record);
                SetImageButtonSrc(R.id.fl_record, R.drawable.btn_tool_record);
                mFullWndHolder.getAutoHide().setCanAutoHide(true);// 允许刷新
            }

        } else {
            boolean started;
            started = mMonitorPlayers[mSurface.getSelectedId()].startRecord(0,
                    MyEyeApplication.PATH_VIDEO);
            if (started) {
                // The start time is stored only when startRecord succeeds, so the 4-second check
                // always measures from a real start.
                _lLastTime = System.currentTimeMillis();
                SetImageButtonSrc(R.id.btn_record, R.drawable.btn_recording);
                SetImageButtonSrc(R.id.fl_record, R.drawable.btn_tool_record_highlighted);
                mFullWndHolder.getAutoHide().setCanAutoHide(false);// 如果开始录制则取消刷新宽高

            }

        }

    }

    @Override
    public void OnClicked(int id) {

        // Every button is ignored while push-to-talk is held, so nothing can switch stream, window
        // or screen during a talk session.
        if (!isTalking) {
            switch (id) {
                case R.id.back_btn: {// 返回
                    // Under login type 3, Back returns to MyEyeMainActivity with CLEAR_TOP instead
                    // of simply closing.
                    if (DataCenter.Instance().getmLoginSType() == 3) {
                        finish();
                        Intent intent = new Intent(this, MyEyeMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    } else {
                        finish();
                    }
                }
                break;

                case R.id.btn_voice:
                case R.id.fl_sound:// 声音
                {
                    // Sound cannot be toggled while the talk-back panel is open.
                    if (talkBackLayout.getVisibility() != View.VISIBLE) {
                        changeVoice();
                    }

                }
                break;

                case R.id.btn_capture:
                case R.id.fl_capture:// 截取
                {
                    snapshot();

                }
                break;
                case R.id.btn_record:
                case R.id.fl_record:// 录像
                {
                    montage();
                }
                break;
                case R.id.img_back: {// 全屏界面返回时
                    if (isFullScreen) {
                        // Leaving full screen resets the flag. Forcing portrait then triggers
                        // onConfigurationChanged, which calls quitFullScreen again.
                        quitFullScreen();
                        isFullScreen = false;
                    }
                    if (MyUtils.isLandScape(this)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                break;
                case R.id.btnWndSelect1:
                    // The selection is published before the grid collapses, because changeWndCount
                    // rebuilds players around the selected tag.
                    DataCenter.Instance().strOptDevID = mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN();
                    DataCenter.Instance().nOptChannel = mMonitorPlayers[mSurface.getSelectedId()]
                            .getCurrentPlayerChnnel();
                    if (mWndCount != 1) {
                        changeWndCount(1);
                    }
                    rebuildFishEyeView();
                    break;
                case R.id.btnWndSelect4:
                    if (mWndCount != 4) {
                        changeWndCount(4);
                        // The fish-eye overlay belongs only in single-window view, so multi-window
                        // sizes remove it.
                        mLayout.removeView(mSwitchFishEyeView);
                    }

                    break;
                case R.id.btnWndSelect9:
                    if (mWndCount != 9) {
                        changeWndCount(9);
                        mLayout.removeView(mSwitchFishEyeView);
                    }

                    break;
                case R.id.btnWndSelect16:
                    if (mWndCount != 16) {
                        changeWndCount(16);
                        mLayout.removeView(mSwitchFishEyeView);
                    }

                    break;

                case R.id.ptz: {// 云台
                    bottomView.setVisibility(View.GONE);
                    PTZlayout.setVisibility(View.VISIBLE);

                }
                break;
                case R.id.stream:// 码流
                case R.id.fl_hd_sd: {
                    // In single-window view, recording and sound are stopped before changeStream
                    // restarts the player. In multi-window view, switching is allowed only from
                    // stream 0 to 1; a player already on 1 gets the "Can_not_use_HD_in_this_mode"
                    // toast.
                    if (mSurface.isSingleWnd()) {
                        if (mMonitorPlayers[mSurface.getSelectedId()].isRecord(0)) {
                            stopRecording();
                        }
                        if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                            mMonitorPlayers[mSurface.getSelectedId()].closeVoiceBySounds();
                        }
                        changeStream();

                    } else if (mMonitorPlayers[mSurface.getSelectedId()]
                            .getStreamType(0) == 0) {
                        // The player must be stopped before it restarts on stream 1.
                        mMonitorPlayers[mSurface.getSelectedId()].stop();
                        mMonitorPlayers[mSurface.getSelectedId()].start(1);
                        mSwitchStream.setImageResource(R.drawable.btn_sd);
                        SetImageViewSrc(R.id.fl_hd_sd, R.drawable.btn_tool_sd);
                    } else {
                        Toast.makeText(this, FunSDK.TS("Can_not_use_HD_in_this_mode"), Toast.LENGTH_SHORT).show();
                    }

                }
                break;
                case R.id.playback: {
                    // The selected device and channel are published to DataCenter right before
                    // RemotePlayActivity starts.
                    DataCenter.Instance().strOptDevID = mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN();
                    DataCenter.Instance().nOptChannel = mMonitorPlayers[mSurface.getSelectedId()]
                            .getCurrentPlayerChnnel();
                    Intent intent = new Intent(MonitorActivity.this, RemotePlayActivity.class);
                    startActivity(intent);

                }
                break;
                case R.id.alarmoutswitch: {
                    bottomView.setVisibility(View.GONE);
                    AOTSwitch.setVisibility(View.VISIBLE);
                }
                break;
                case R.id.intercom: {// 对讲
                    toggleTalkBack(true);
                }
                break;
                case R.id.full_wnd_btn: {// 全屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    initReversalData();// 初始化翻转设置界面
                    isFullScreen = true;
                    setFullScreen();
                }
                break;
                case R.id.fl_reversal: {// 翻转

                    // The current activity is registered again when none is set or the one set is
                    // finishing, before the progress dialog is shown.
                    if (APP.CurActive() == null || APP.CurActive().isFinishing()) {
                        APP.SetCurActive(MonitorActivity.this);
                    }
                    // Flip and mirror are toggled together. Example: 0/0 becomes 1/1. The progress
                    // shown here is hidden in the second result case of OnFunSDKResult, success or
                    // not.
                    APP.ShowProgess(FunSDK.TS("Waiting2"));
                    // mCameraParam is assigned only in initReversalData, which runs when full screen
                    // is entered.
                    mCameraParam.setPictureFlip(mCameraParam.getPictureFlip() == 0 ? 1 : 0);
                    mCameraParam.setPictureMirror(mCameraParam.getPictureMirror() == 0 ? 1 : 0);
                    FunSDK.DevSetConfigByJson(GetId(), mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN(),
                            "Camera.Param", mCameraParam.getSendMsg(),
                            mMonitorPlayers[mSurface.getSelectedId()].getCurrentPlayerChnnel(), 5000, 100);

                }
                break;
                case R.id.fl_ptz: {
                    // The PTZ pad toggles between shown and gone.
                    mFullWndHolder.mPtzView.setVisibility(mFullWndHolder.mPtzView.getVisibility() == View.GONE ? View.VISIBLE
                            : View.GONE);
                }
                break;
                case R.id.btn_menu: {// 设置
                    // The selected device and channel are published to DataCenter before
                    // DevSettingActivity starts.
                    DataCenter.Instance().strOptDevID = mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN();
                    DataCenter.Instance().nOptChannel = mMonitorPlayers[mSurface.getSelectedId()]
                            .getCurrentPlayerChnnel();
                    startActivity(new Intent(this, DevSettingActivity.class));
                }
                break;
                case R.id.talk_back_close: {
                    toggleTalkBack(false);
                }
                break;
                case R.id.ptz_close: {
                    bottomView.setVisibility(View.VISIBLE);
                    PTZlayout.setVisibility(View.GONE);
                }
                break;
                case R.id.alarm_out_open: {// 打开报警输出
                    // Sends alarmOut's config with "MANUAL" to the selected player's device, using
                    // channel -1, a 10-second timeout and 0 as the last argument; alarm_out_close
                    // sends "CLOSE" the same way.
                    FunSDK.DevSetConfigByJson(GetId(), mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN(),
                            alarmOut.getConfigName(), alarmOut.getSendMsg("MANUAL"), -1, 10000, 0);
                }
                break;
                case R.id.alarm_out_opt_close: {
                    bottomView.setVisibility(View.VISIBLE);
                    AOTSwitch.setVisibility(View.GONE);
                }
                break;
                case R.id.alarm_out_close: {// 关闭报警输出
                    FunSDK.DevSetConfigByJson(GetId(), mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN(),
                            alarmOut.getConfigName(), alarmOut.getSendMsg("CLOSE"), -1, 10000, 0);
                }
                break;
            }
        }
    }

    /**
     * Opening swaps the bottom controls and PTZ panel for the talk-back panel. Closing restores
     * the bottom view and destroys the selected player's talk object.
     */
    private void toggleTalkBack(boolean open) {
        if (open) {
            ((ImageButton) findViewById(R.id.intercom)).setImageResource(R.drawable.btn_talk_open);
            bottomView.setVisibility(View.GONE);
            PTZlayout.setVisibility(View.GONE);
            talkBackLayout.setVisibility(View.VISIBLE);
        } else {
            ((ImageButton) findViewById(R.id.intercom)).setImageResource(R.drawable.btn_talk_close);
            bottomView.setVisibility(View.VISIBLE);
            talkBackLayout.setVisibility(View.GONE);
            mMonitorPlayers[mSurface.getSelectedId()].destroyTalk();
        }
    }

    /**
     * Unlike montage, this always stops. Clips under 4 seconds are stopped with isSave false and
     * get no toast. Used before a stream switch and in onStop.
     */
    private void stopRecording() {
        boolean isSave;
        _curTime = System.currentTimeMillis();
        if (_curTime - _lLastTime < 4 * 1000) {
            isSave = false;
        } else {
            isSave = true;
        }
        mMonitorPlayers[mSurface.getSelectedId()].stopRecord(isSave);
        if (isSave) {
            Toast.makeText(this,
                    FunSDK.TS("Record_success") + ":" + MyEyeApplication.PATH_VIDEO, Toast.LENGTH_SHORT).show();
        }
        SetImageButtonSrc(R.id.btn_record, R.drawable.btn_record);
        SetImageButtonSrc(R.id.fl_record, R.drawable.btn_tool_record);
        mFullWndHolder.getAutoHide().setCanAutoHide(true);
    }

    /**
     * The overlay is always removed first, because adding a view that already has a parent throws
     * IllegalStateException. It is re-added when still bound to the selected player; otherwise
     * initFishLayout creates and adds a new one. Either way it is then pointed at the selected
     * device and channel.
     */
    private void rebuildFishEyeView() {
        mLayout.removeView(mSwitchFishEyeView);
        if (mSwitchFishEyeView.getPlayer().equals(mMonitorPlayers[mSurface.getSelectedId()])) {
            mLayout.addView(mSwitchFishEyeView);
        } else {
            initFishLayout();
        }
        mSwitchFishEyeView.setFishShow(mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN(),
                mMonitorPlayers[mSurface.getSelectedId()].getCurrentPlayerChnnel());

    }

    /**
     * Keeps the selected player's tag (its mDevice position), destroys all players, and has
     * setPlayer build a set that includes that entry. The new players are then bound and started.
     * this.count is the total entry count; the parameter shadows it.
     */
    private void changeWndCount(int count) {
        mWndCount = count;
        int selectInMulti = mSurface.getSelectedId();
        int select = mMonitorPlayers[selectInMulti].getTag();
        destroyPlayers();
        setPlayer(this.count, select);

        mSurface.setViewCount(mWndCount);
        mSurface.bindingPlayer(mMonitorPlayers);
        mSurface.setOnMultiWndListener(this);
        startPlayers(mMonitorPlayers);

    }

    /**
     * Builds min(size, mWndCount) players. When the selected entry is before the last window slot,
     * entries load from the start of mDevice. Otherwise the set ends at the selected entry.
     * Example: size 10, mWndCount 4, select 6 gives entries 3, 4, 5, 6; select 2 gives entries
     * 0..3. A select larger than size falls back to initPlayer.
     */
    private void setPlayer(int size, int select) {
        if (select > size) {
            initPlayer(size);
            return;
        }

        if (size > mWndCount) {
            mMonitorPlayers = new MonitorPlayer[mWndCount];
        } else {
            mMonitorPlayers = new MonitorPlayer[size];
        }

        if (select < mWndCount - 1) {
            for (int i = 0; i < mMonitorPlayers.length; i++) {
                mMonitorPlayers[i] = createOnePlayer(mDevice.get(i).getDevId(), mDevice.get(i).getChannel(), i);
            }
        } else {
            int i = select;
            for (int j = mWndCount - 1; j >= 0; j--) {
                mMonitorPlayers[j] = createOnePlayer(mDevice.get(i).getDevId(), mDevice.get(i).getChannel(), i);
                i--;

            }
        }

    }

    /**
     * Stops the players but keeps them, so onResume can start the same array again.
     */
    private void stopPlayers() {
        for (MonitorPlayer player : mMonitorPlayers) {
            player.stop();
        }
    }

    /**
     * Releases every current player; callers must replace mMonitorPlayers before using it again.
     */
    private void destroyPlayers() {
        for (MonitorPlayer player : mMonitorPlayers) {
            player.destroy();
        }

    }

    private void destroyPlayers(MonitorPlayer[] players) {
        for (MonitorPlayer p : players) {
            p.destroy();
        }
    }

    private void changeVoice() {
        if (!mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
            changeVoice(true);
        } else {
            changeVoice(false);
        }
    }

    /**
     * Switches the selected player's sound and sets both the portrait and full-screen voice icons
     * to match.
     */
    private void changeVoice(boolean open) {
        if (open) {
            mMonitorPlayers[mSurface.getSelectedId()].openVoiceBySounds();
            SetImageButtonSrc(R.id.btn_voice, R.drawable.btn_voice_selected);
            SetImageButtonSrc(R.id.fl_sound, R.drawable.btn_tool_voice_highlighted);
        } else {
            mMonitorPlayers[mSurface.getSelectedId()].closeVoiceBySounds();
            SetImageButtonSrc(R.id.btn_voice, R.drawable.btn_voice_normal);
            SetImageButtonSrc(R.id.fl_sound, R.drawable.btn_tool_voice_normal);
        }
    }

    /**
     * Flips the selected player between stream 1 and stream 0, stopping before restarting, and
     * sets the HD icon for 0 or the SD icon for 1.
     */
    private void changeStream() {
        if (mMonitorPlayers[mSurface.getSelectedId()].getStreamType(0) == 1) {
            mMonitorPlayers[mSurface.getSelectedId()].stop();
            mMonitorPlayers[mSurface.getSelectedId()].start(0);
            mSwitchStream.setImageResource(R.drawable.btn_hd);
            SetImageViewSrc(R.id.fl_hd_sd, R.drawable.btn_tool_hd);
        } else {
            mMonitorPlayers[mSurface.getSelectedId()].stop();
            mMonitorPlayers[mSurface.getSelectedId()].start(1);
            mSwitchStream.setImageResource(R.drawable.btn_sd);
            SetImageViewSrc(R.id.fl_hd_sd, R.drawable.btn_tool_sd);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {

        // Only two result codes are handled. Each returns early when msg.arg1 is negative, and
        // ex.str names which config the reply belongs to.
        switch (msg.what) {
            case 5128: {
                if (msg.arg1 < 0) {
                    return 0;
                }
                if (CAMERAPARAM.equals(ex.str)) {

                    String json = G.ToString(ex.pData);
                    // mCameraParam must already exist, which holds once initReversalData has sent
                    // the request.
                    int res = mCameraParam.onParse(json);

                    // Only when onParse returns 100 is the reversal button shown (if MacroUtils
                    // allows it) and its icon set from the flip value.
                    if (res == 100) {
                        if (MacroUtils.isSuportReversal(this))
                            findViewById(R.id.fl_reversal).setVisibility(View.VISIBLE);
                        SetImageViewSrc(R.id.fl_reversal,
                                mCameraParam.getPictureFlip() == 0 ? R.drawable.btn_tool_reversal
                                        : R.drawable.btn_tool_reversal_highlighted);
                    }

                } else if (ex.pData != null && ex.str.equals("SystemInfo")) {
                    // The SystemInfo reply is checked against SpecialFunction, and 1 or 2 is
                    // stored under the serial plus "is_no_correct", which keeps createOnePlayer
                    // from asking again for that id.
                    boolean parsed = mConfigData.getDataObj(G.ToString(ex.pData), SystemInfoBean.class);
                    if (parsed) {
                        mSystemInfo = mConfigData.getObj();
                        if (mSystemInfo != null) {
                            mDevHard = mSystemInfo.getHardWare();
                            mDevBuild = mSystemInfo.getBuildTime();
                            mDevSn = mSystemInfo.getSerialNo();
                            SpecialFunction.getInstance().checkDontDewarpDevice(mDevHard, mDevBuild, mDevSn);

                            if (SpecialFunction.getInstance().isDontDewarpDevice(mDevHard, mDevBuild))
                                SPUtil.getInstance(this).setSettingParam(mDevSn + "is_no_correct", 1);
                            else {
                                SPUtil.getInstance(this).setSettingParam(mDevSn + "is_no_correct", 2);
                            }

                            // For a device flagged not to dewarp, the first player showing that
                            // serial switches to general-video fish-eye params; the break leaves
                            // any other window of the same device untouched.
                            if (SpecialFunction.getInstance().isDontDewarp(mDevSn)) {
                                for (int wnd = 0; wnd < mMonitorPlayers.length; wnd++) {
                                    if (mDevSn.equals(mMonitorPlayers[wnd].GetOptDevSN())) {
                                        FishEyeParams params = new FishEyeParams(FishEyeVidType.GENERAL_VIDEO);
                                        mMonitorPlayers[wnd].setFishEyeParams(params);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break;

            case 5129: {
                // The progress dialog is hidden before the arg1 check, so a failed reply also
                // clears it.
                APP.HideProgess();
                if (msg.arg1 < 0) {
                    return 0;
                }
                // The icon is set from the flip value sent, since mCameraParam was changed before
                // DevSetConfigByJson and is not read back here.
                if (CAMERAPARAM.equals(ex.str))
                    SetImageViewSrc(R.id.fl_reversal,
                            mCameraParam.getPictureFlip() == 0 ? R.drawable.btn_tool_reversal
                                    : R.drawable.btn_tool_reversal_highlighted);

                if ("Alarm.AlarmOut".equals(ex.str)) {
                    System.out.println("TTTT---->> alarmswitch");

                }
            }
            break;
        }

        return 0;
    }

    @Override
    public void onState(int mediaType, int chn, int state) {
        // Only in single-window view do states 0 or 7 switch the fish-eye overlay to 360 or 180
        // mode, following what the selected player reports for that channel.
        if ((state == 0 || state == 7)
                && mSurface.isSingleWnd()) {

            if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW360(chn)) {
                mSwitchFishEyeView.show360VR();

            } else if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW180(chn)) {
                mSwitchFishEyeView.show180VR();
            }
        }
    }

    @Override
    public void onSingleWnd(int id, boolean isSingleWnd) {
    }

    /**
     * A newly selected player's device and channel are published, and while its play state is 0
     * the voice and stream icons are synced to it. A deselected player's sound is closed, so only
     * the selected window stays audible.
     */
    @Override
    public boolean onSelectedWnd(int id, boolean isSelected) {
        MonitorPlayer player = mMonitorPlayers[id];
        if (isSelected) {
            DataCenter.Instance().strOptDevID = player.GetOptDevSN();
            DataCenter.Instance().nOptChannel = player.getCurrentPlayerChnnel();
            if (player.getPlayState(0) == 0) {

                if (player.isVoice()) {
                    SetImageButtonSrc(R.id.btn_voice, R.drawable.btn_voice_selected);
                    SetImageButtonSrc(R.id.fl_sound, R.drawable.btn_tool_voice_highlighted);
                } else {
                    player.closeVoiceBySounds();
                    SetImageButtonSrc(R.id.btn_voice, R.drawable.btn_voice_normal);
                    SetImageButtonSrc(R.id.fl_sound, R.drawable.btn_tool_voice_normal);
                }
                if (player.getStreamType(0) == 1) {
                    mSwitchStream.setImageResource(R.drawable.btn_sd);
                    SetImageViewSrc(R.id.fl_hd_sd, R.drawable.btn_tool_sd);
                } else {
                    mSwitchStream.setImageResource(R.drawable.btn_hd);
                    SetImageViewSrc(R.id.fl_hd_sd, R.drawable.btn_tool_hd);
                }
            }
        } else {
            player.closeVoiceBySounds();
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(View view, MotionEvent e) {
        // A player in play state 13 is restarted by a single tap; otherwise a tap in full screen
        // shows or hides the floating controls.
        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState(0) == 13)
            mMonitorPlayers[mSurface.getSelectedId()].restart();
        else if (isFullScreen)
            mFullWndHolder.getAutoHide().toggle();

        return false;
    }

    @Override
    public boolean onDoubleTap(View view, MotionEvent e) {
        MonitorPlayer player = mMonitorPlayers[mSurface.getSelectedId()];
        // The fish-eye menu is hidden first so it does not stay open over a changed layout.
        if (mSwitchFishEyeView.isShown())
            mSwitchFishEyeView.touchOutSideHidden();
        // Play state 1 destroys all players and closes the screen. Otherwise the selection is
        // published and the fish-eye overlay is kept only for single-window view.
        if (player.getPlayState(0) == 1) {
            destroyPlayers();
            finish();
        } else {
            DataCenter.Instance().strOptDevID = player.GetOptDevSN();
            DataCenter.Instance().nOptChannel = player.getCurrentPlayerChnnel();
            if (mSurface.isSingleWnd()) {
                rebuildFishEyeView();
            } else {
                mLayout.removeView(mSwitchFishEyeView);
            }
        }
        return false;
    }

    @Override
    public void OnClickEvents() {// 退出
        finish();
    }

    // 云台控制：按下开始，抬起或移出按钮时停止
    private void onContrlPTZ(int id, boolean bstop) {
        // Bottom-panel (ptz_) and full-screen (fl_) direction buttons map to the same command
        // codes; an id not listed keeps -1, which is passed on unchanged.
        int lPTZCommand = -1;
        switch (id) {
            case R.id.ptz_up:
            case R.id.fl_up:
                lPTZCommand = 0;
                break;
            case R.id.ptz_right:
            case R.id.fl_right:
                lPTZCommand = 3;
                break;
            case R.id.ptz_down:
            case R.id.fl_down:
                lPTZCommand = 1;
                break;
            case R.id.ptz_left:
            case R.id.fl_left:
                lPTZCommand = 2;
                break;
            case R.id.ptz_add_zoom:
                lPTZCommand = 9;
                break;
            case R.id.ptz_addn_zoom:
                lPTZCommand = 8;
                break;
            case R.id.ptz_add_focus:
                lPTZCommand = 10;
                break;
            case R.id.ptz_addn_focus:
                lPTZCommand = 11;
                break;
            case R.id.ptz_add_aperture:
                lPTZCommand = 12;
                break;
            case R.id.ptz_addn_aperture:
                lPTZCommand = 13;
                break;
        }
        mMonitorPlayers[mSurface.getSelectedId()].controlPTZ(lPTZCommand, bstop);
    }

    private View.OnTouchListener onMyPTZTL = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            boolean bstop;
            // Press starts a command and release stops it. A move stops it only once the touch
            // leaves the button's bounds, and returns false so the view still gets its normal
            // touch handling.
            switch (arg1.getAction()) {
                case MotionEvent.ACTION_DOWN:// 0
                    bstop = false;
                    onContrlPTZ(arg0.getId(), bstop);
                    break;
                case MotionEvent.ACTION_UP:// 1

                    bstop = true;
                    onContrlPTZ(arg0.getId(), bstop);
                    break;
                case MotionEvent.ACTION_MOVE:// 2
                    // Math.abs makes an exit on the left or top count only beyond one button width
                    // or height. Example: width 100, x = -120 stops; x = -50 does not.
                    if (Math.abs(arg1.getX()) > arg0.getWidth() || Math.abs(arg1.getY()) > arg0.getHeight()) {
                        bstop = true;
                    } else {
                        break;
                    }
                    onContrlPTZ(arg0.getId(), bstop);
                    break;

            }
            return false;
        }

    };

    /**
     * Drags the full-screen PTZ pad by scrolling it by the finger's movement each time. Example:
     * moving from x 200 to 230 calls scrollBy(-30, 0), so the content follows the finger. It
     * returns true so the centre button consumes the gesture.
     */
    private View.OnTouchListener movingTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    currentX = (int) event.getRawX();
                    currentY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:

                    int x2 = (int) event.getRawX();
                    int y2 = (int) event.getRawY();
                    mFullWndHolder.mPtzView.scrollBy(currentX - x2, currentY - y2);
                    currentX = x2;
                    currentY = y2;
                    break;
            }

            return true;
        }
    };

    private View.OnTouchListener mIntercomTouchLs = new View.OnTouchListener() {

        @SuppressLint("NewApi")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                // Pressing starts the talk, sets isTalking, which locks OnClicked, and turns local
                // sound off. Releasing stops the talk and clears the flag.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mMonitorPlayers[mSurface.getSelectedId()].startTalk();
                    talkBackBtn.setBackground(getResources().getDrawable(com.ui.libs.R.drawable.voice_mail_talk_selected));
                    isTalking = true;
                    changeVoice(false);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isTalking = false;
                    mMonitorPlayers[mSurface.getSelectedId()].stopTalk();
                    talkBackBtn.setBackground(getResources().getDrawable(com.ui.libs.R.drawable.voice_mail_talk_normal));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any exception the lock is cleared, so clicks are not blocked afterwards.
                isTalking = false;
            }
            return false;
        }
    };

    /**
     * Called when a swipe moves past the current group. count here is the layout's window count
     * and shadows the total entry count, which is read as MonitorActivity.this.count. Each
     * direction loads at most min(total, count) entries. The call returns early at either end of
     * the list, leaving the players and overlay as they were.
     */
    private NewMultiWinLayout.OnLoadNextGroupListener onLoadNextGroup = new NewMultiWinLayout.OnLoadNextGroupListener() {
        @Override
        public void onLoadNextGroup(XMMediaPlayer player, int action, int count) {
            MonitorActivity.this.setWndCount(count);
            int tag = player.getTag();
            switch (action) {
                case NewMultiWinLayout.RIGHT:
                    // Loads the group before the player's entry. Example: total 10, count 4, tag 8
                    // loads entries 4..7. Any tag below count loads 0..3.
                    if (tag > 0) {

                        destroyPlayers();
                        int winSize;
                        if (MonitorActivity.this.count > count)
                            winSize = count;
                        else {
                            winSize = MonitorActivity.this.count;
                        }
                        mMonitorPlayers = new MonitorPlayer[winSize];

                        if (tag < count) {// 已经不够count个，就从第0项加载
                            for (int i = 0; i < winSize; i++) {
                                mMonitorPlayers[i] = createOnePlayer(mDevice.get(i).getDevId(), mDevice.get(i)
                                        .getChannel(), i);
                            }
                        } else {
                            for (int i = 0; i < winSize; i++) {
                                mMonitorPlayers[i] = createOnePlayer(mDevice.get(tag - winSize + i).getDevId(),
                                        mDevice.get(tag - winSize + i).getChannel(), tag - winSize + i);
                            }
                        }

                        mSurface.setViewCount(mWndCount);
                        mSurface.bindingPlayer(mMonitorPlayers);
                        startPlayers(mMonitorPlayers);
                    } else {
                        return;
                    }
                    break;
                case NewMultiWinLayout.LEFT:
                    // Loads the group after the player's entry, or the last full group when too
                    // few remain. Example: total 10, count 4, tag 3 loads 4..7; tag 7 leaves 2
                    // remaining (fewer than 4), so 6..9 load.
                    if (tag < MonitorActivity.this.count - 1) {

                        destroyPlayers();
                        int winSize;
                        if (MonitorActivity.this.count > count)
                            winSize = count;
                        else {
                            winSize = MonitorActivity.this.count;
                        }
                        mMonitorPlayers = new MonitorPlayer[winSize];

                        if (MonitorActivity.this.count - (tag + 1) < count) {
                            for (int i = 0; i < winSize; i++) {
                                mMonitorPlayers[i] = createOnePlayer(
                                        mDevice.get(MonitorActivity.this.count - winSize + i).getDevId(),
                                        mDevice.get(MonitorActivity.this.count - winSize + i).getChannel(),
                                        MonitorActivity.this.count - winSize + i);
                            }
                        } else {
                            for (int i = 0; i < winSize; i++) {
                                mMonitorPlayers[i] = createOnePlayer(mDevice.get(tag + i + 1).getDevId(), mDevice.get(
                                        tag + i + 1).getChannel(), tag + i + 1);
                            }
                        }

                        mSurface.setViewCount(mWndCount);
                        mSurface.bindingPlayer(mMonitorPlayers);
                        startPlayers(mMonitorPlayers);
                    } else {
                        return;
                    }
                    break;
            }
            // After any page change the fish-eye overlay is kept only if the layout is in
            // single-window view.
            if (mSurface.isSingleWnd()) {
                rebuildFishEyeView();
            } else {
                mLayout.removeView(mSwitchFishEyeView);
            }
        }
    };

    /**
     * Looks up the full-screen views once. Its auto-hide manager slides the floating function list
     * out at the bottom and the stream-type bar out at the top.
     */
    private class FullWndHolder {
        private RelativeLayout mTitle;
        private LinearLayout mTopView;
        private LinearLayout mCenter_Menu;
        private LinearLayout mBottomView;
        private RelativeLayout mBottom_menu;
        private RelativeLayout mPtzView;
        private Button mPtzCenter;
        private ScrollView mFloatFucs;
        private ImageButton mReversal;
        private RelativeLayout mStreamTypeView;
        private ImageButton mBtnBack;

        public AutoHideAnimManager getAutoHide() {
            return autoHide;
        }

        private AutoHideAnimManager autoHide;

        FullWndHolder(Activity activity) {

            mTitle = (RelativeLayout) activity.findViewById(R.id.title);
            mTopView = (LinearLayout) activity.findViewById(R.id.top_view);
            mCenter_Menu = (LinearLayout) activity.findViewById(R.id.center_menu);
            mBottomView = (LinearLayout) activity.findViewById(R.id.bottom_view);
            mBottom_menu = (RelativeLayout) activity.findViewById(R.id.bottom_rl);
            mPtzView = (RelativeLayout) activity.findViewById(R.id.ptz_rl);
            mPtzCenter = (Button) activity.findViewById(R.id.fl_center);
            mFloatFucs = (ScrollView) activity.findViewById(R.id.float_fucs);
            mReversal = (ImageButton) activity.findViewById(R.id.fl_reversal);
            mStreamTypeView = (RelativeLayout) activity.findViewById(R.id.rl_stream_md_type);
            mBtnBack = (ImageButton) activity.findViewById(R.id.img_back);

            autoHide = new AutoHideAnimManager(activity);
            // Copied when the holder is built; setFullScreen and quitFullScreen copy the current
            // value again.
            autoHide.isFullScreen = isFullScreen;
            autoHide.addAutoHideView(mFloatFucs, AutoHideAnimManager.BOTTOM);
            autoHide.addAutoHideView(mStreamTypeView, AutoHideAnimManager.TOP);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotation itself switches the layout, so turning the device to landscape calls
        // setFullScreen even without the full-screen button, and isFullScreen keeps its value.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            quitFullScreen();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Hides the portrait title, menus and bottom bars. The floating controls become INVISIBLE, not
     * GONE, so they keep their layout space until auto-hide shows them. FLAG_FULLSCREEN hides the
     * status bar, and the reversal button stays hidden for fish-eye devices.
     */
    private void setFullScreen() {
        mFullWndHolder.mTitle.setVisibility(View.GONE);
        mFullWndHolder.mCenter_Menu.setVisibility(View.GONE);
        mFullWndHolder.mBottom_menu.setVisibility(View.GONE);
        mFullWndHolder.mBottomView.setVisibility(View.GONE);
        mFullWndHolder.mTopView.setVisibility(View.GONE);
        mFullWndHolder.mFloatFucs.setVisibility(View.INVISIBLE);
        mFullWndHolder.mStreamTypeView.setVisibility(View.INVISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (DataCenter.s_instance.isFishEye(this)) {
            mFullWndHolder.mReversal.setVisibility(View.GONE);
        }
        mFullWndHolder.getAutoHide().isFullScreen = isFullScreen;
        mFullWndHolder.getAutoHide().hideOrShow(true, 10L);
    }

    /**
     * Brings back the portrait views, hides every full-screen-only view including the PTZ pad,
     * clears FLAG_FULLSCREEN and resets auto-hide.
     */
    private void quitFullScreen() {
        mFullWndHolder.mTitle.setVisibility(View.VISIBLE);
        mFullWndHolder.mCenter_Menu.setVisibility(View.VISIBLE);
        mFullWndHolder.mBottom_menu.setVisibility(View.VISIBLE);
        mFullWndHolder.mBottomView.setVisibility(View.VISIBLE);
        mFullWndHolder.mTopView.setVisibility(View.VISIBLE);
        mFullWndHolder.mFloatFucs.setVisibility(View.GONE);
        mFullWndHolder.mStreamTypeView.setVisibility(View.GONE);
        mFullWndHolder.mPtzView.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mFullWndHolder.getAutoHide().isFullScreen = isFullScreen;
        mFullWndHolder.getAutoHide().reset();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is handled in layers: leave full screen, return a landscape screen to
                // portrait, else close talk-back, else close the PTZ panel, else finish. It always
                // reports the key as handled.
                if (isFullScreen) {
                    quitFullScreen();
                    isFullScreen = false;
                }
                if (MyUtils.isLandScape(this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (talkBackLayout.getVisibility() == View.VISIBLE) {
                    toggleTalkBack(false);
                } else if (PTZlayout.getVisibility() == View.VISIBLE) {
                    bottomView.setVisibility(View.VISIBLE);
                    PTZlayout.setVisibility(View.GONE);
                } else {
                    finish();
                }
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    /**
     * 初始化翻转设置界面
     */
    private void initReversalData() {
        // A new config object for each full-screen entry; the Camera.Param reply is parsed into it
        // in OnFunSDKResult for the selected channel.
        mCameraParam = new ImageConfig("Camera.Param");
        FunSDK.DevGetConfigByJson(GetId(), mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN(), "Camera.Param",
                4096, mMonitorPlayers[mSurface.getSelectedId()].getCurrentPlayerChnnel(), 5000, 100);
    }

    private void initFishLayout() {

        // The overlay sits at the bottom-start corner of mLayout and is bound to the selected
        // player; the field then points to this new view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);

        mSwitchFishEyeView = new SwitchFishEyeView(this, mMonitorPlayers[mSurface.getSelectedId()]);

        mSwitchFishEyeView.setLayoutParams(params);
        mLayout.addView(mSwitchFishEyeView);
    }

    /**
     * wifi连接状态监听接收
     */
    private BroadcastReceiver mWifiConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Although NETWORK_STATE_CHANGED is also registered, only CONNECTIVITY_ACTION is acted
            // on, using the broadcast's "networkInfo" extra.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    NetworkInfo info = intent.getParcelableExtra("networkInfo");
                    NetworkInfo.State state = info.getState();
                    int NetworkType = info.getType();
                    String ssID = wifiInfo.getSSID();

                    onNetWorkState(state, NetworkType, ssID);
                    flag = true;
                }
            }
        }
    };

    protected void onNetWorkState(NetworkInfo.State state, int NetworkType, String ssID) {

        // A Wi-Fi disconnect (type 1, ConnectivityManager.TYPE_WIFI) under login type 3 sends the
        // user to the login page, resets the login type to 0 and closes this screen. A connection
        // on mobile data (type 0, TYPE_MOBILE) shows the "Notice_Flow" toast.
        if (state == NetworkInfo.State.DISCONNECTED && DataCenter.Instance().getmLoginSType() == 3
                && NetworkType == 1) {
            Toast.makeText(this, FunSDK.TS("Equipment_Break"), Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, LoginPageActivity.class));
            DataCenter.Instance().setmLoginSType(0);
            finish();
        } else if (state == NetworkInfo.State.CONNECTED && NetworkType == 0) {
            Toast.makeText(this, FunSDK.TS("Notice_Flow"), Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so under any other login type this does nothing.
        if (DataCenter.Instance().getmLoginSType() == 3) {
            Intent intent = new Intent(this, MyEyeMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Here recording is stopped and kept regardless of length; onStop then finds no recording
        // to stop.
        if (mMonitorPlayers[mSurface.getSelectedId()].isRecord(0)) {
            mSharePath = mMonitorPlayers[mSurface.getSelectedId()].stopRecord(0);
            if (mSharePath != null) {
                Toast.makeText(this, FunSDK.TS("Record_success") + ":" + MyEyeApplication.PATH_VIDEO,
                        Toast.LENGTH_SHORT).show();
            }
            SetImageButtonSrc(R.id.btn_record, R.drawable.btn_record);
            SetImageButtonSrc(R.id.fl_record, R.drawable.btn_tool_record);
            mFullWndHolder.getAutoHide().setCanAutoHide(true);
        }

        // Players are paused, not stopped, and onStop stops them later.
        for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
            monitorPlayer.pause();
        }
        super.onPause();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The fish-eye overlay is rebuilt for single-window view and removed in multi-window view.
        if (mSurface.isSingleWnd()) {
            rebuildFishEyeView();
        } else {
            mLayout.removeView(mSwitchFishEyeView);
        }
    }
}
