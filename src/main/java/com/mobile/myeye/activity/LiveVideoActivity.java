/*
 * A screen plays one live RTSP camera stream, named by the "uuid" intent extra, in a single video
 * window, with pause, sound, snapshot, record and full-screen controls. The play state lives in
 * the CPlayInfo held at window index 0: its lPlayHandle is nonzero while a stream is open, nPause
 * is 2 while paused, and bSound and bRecord follow the toggles. Button clicks and window taps
 * change that state through StartRealPlay and StopRealPlay and then call UpdateState to redraw the
 * button icons. Results from the SDK come back through OnFunSDKResult, which updates the window
 * label, shows errors, records saved files and fills the viewer counters. Rotation switches the
 * layout between a half-height portrait view and a full-screen landscape view, and the device
 * auto-rotate setting is turned on at creation and put back on destroy.
 */
package com.mobile.myeye.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.XmDss.XmDssClient;
import com.mobile.goodeye.R;
import com.mobile.myeye.CPlayInfo;
import com.mobile.myeye.IClickVideoWindow;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.VideoWndCtrl;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.other.FileUpdate;
import com.mobile.myeye.utils.MyUtils;
import com.ui.base.ErrorManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LiveVideoActivity extends BaseActivity implements IClickVideoWindow {
    private RelativeLayout rtsp_videoview;
    private RelativeLayout videoLayout;
    private RelativeLayout header;
    private FileUpdate mFileUpdate;
    /**
     * Both counters are written only by the 7005 result in OnFunSDKResult, which then shows them
     * in history_tv and online_tv.
     */
    private int historyClicks = 0;
    private int currentClicks = 0;
    private TextView online_tv;
    private TextView history_tv;
    private RelativeLayout record_info_part;
    private VideoWndCtrl _videos = null;

    /**
     * Starts true and is cleared by the first 5517 result, so PublicDevInfo runs at most once for
     * each instance of this activity.
     */
    private boolean isFirstPlay = true;
    /**
     * Holds the ACCELEROMETER_ROTATION value read in MyOnCreate, which onDestroy writes back.
     */
    private int mAutoRotate;
    private String url;
    private String current_uuid;
    private TextView title_tv;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_live_video);
        // initView has to run first, because initData adds the video control to videoLayout and
        // writes the title into title_tv.
        initView();
        initData();

        MyUtils.alertIsWIFIConnect(this);

        /**
         * 使用用户偏好的屏幕方向，并开启自动旋转
         */
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        // This writes a system-wide setting, which needs WRITE_SETTINGS permission; onDestroy puts
        // back the value found here.
        mAutoRotate = Settings.System.getInt(this.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        Settings.System.putInt(this.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1);

    }


    /**
     * Builds the single video window, sets its play info to channel 0, derives the stream URL from
     * the uuid extra and starts playback at once.
     */
    private void initData() {
        mFileUpdate = FileUpdate.getInstance();
        _videos = new VideoWndCtrl(this, 1, this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        videoLayout.addView(_videos, lp);
        CPlayInfo playInfo = new CPlayInfo();
        playInfo.nChnnel = 0;
        _videos.SetObject(0, playInfo);
        _videos.setSelect(0);
        _videos.SetWndType(0x01);
        current_uuid = getIntent().getStringExtra("uuid");
        title_tv.setText(current_uuid);
        // The URL ends in the uuid, an underscore, 1 and ".sdp"; for a uuid of "abc" the path part
        // is "/abc_1.sdp".
        url = "rtsp://" + "203.0.113.10" + ":554/" + current_uuid + "_" + 1 + ".sdp";
        StartRealPlay();
        // StartRealPlay has just reset nPause to 0, so UpdateState shows the pause icon.
        UpdateState();
    }

    private void initView() {
        header = (RelativeLayout) findViewById(R.id.rl_header);
        rtsp_videoview = (RelativeLayout) findViewById(R.id.rtsp_videoview);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
        online_tv = (TextView) findViewById(R.id.online_tv);
        history_tv = (TextView) findViewById(R.id.history_tv);
        record_info_part = (RelativeLayout) findViewById(R.id.record_info_part);
        title_tv = (TextView) findViewById(R.id.title_tv);
    }

    /**
     * 开始监控
     */
    private void StartRealPlay() {
        // Opens the stream into the view at window 0 and keeps the handle the SDK returns; every
        // other handle check in this activity treats 0 as no open stream.
        CPlayInfo playInfo = (CPlayInfo) _videos.GetObject(0);
        if (null != playInfo) {
            _videos.setState(0, FunSDK.TS("Play_Opening"));
            // GetStreamType always gives 1, so with the check in UpdateState the stream icon shows
            // btn_sd.
            playInfo.nStreamType = this.GetStreamType();
            playInfo.nPause = 0;
            playInfo.lPlayHandle = FunSDK.MediaRtspPlay(this.GetId(), current_uuid,
                    playInfo.nStreamType, url, _videos.GetView(0), 0);
        }
    }

    /**
     * 停止播放
     */
    void StopRealPlay() {
        // Zeroing the handle after MediaStop keeps the sound, record and destroy paths from using
        // a stopped handle, and it makes the next play click reopen the stream.
        CPlayInfo playInfo = (CPlayInfo) _videos.GetObject(0);
        if (0 != playInfo.lPlayHandle) {
            FunSDK.MediaStop(playInfo.lPlayHandle);
            playInfo.lPlayHandle = 0;
        }

    }

    /**
     * 获取当前监控流是 标清，高清
     */
    private int GetStreamType() {
        return 1;
    }
    @Override
    public void onConfigurationChanged(Configuration config) {
        // Android calls this only when the activity handles orientation changes itself and is not
        // recreated. The layout is switched before the super call.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onFullScreen();
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            onSmallScreen();
        }
        super.onConfigurationChanged(config);
    }

    /**
     * 横屏全屏
     */
    private void onFullScreen() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rtsp_videoview.setLayoutParams(layoutParams);

        record_info_part.setVisibility(View.GONE);

        header.setVisibility(View.GONE);
        // 设置全屏
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * 竖屏小窗
     */
    private void onSmallScreen() {
        // The metrics are read after the rotation, so the video takes the full width and half the
        // height; on a 1080×1920 portrait screen that is 1080×960.
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int h = dm.heightPixels;
        int w = dm.widthPixels;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                w, h / 2);
        rtsp_videoview.setLayoutParams(layoutParams);

        record_info_part.setVisibility(View.VISIBLE);
        header.setVisibility(View.VISIBLE);

        // Removing the full-screen flag through the window attributes undoes the setFlags call
        // made in onFullScreen.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }


    @Override
    public void OnClicked(int id) {
        // Every case acts on the selected window's play info, and the formatter gives
        // second-resolution timestamps for file names.
        CPlayInfo playInfo = (CPlayInfo) _videos.GetSelectedObject();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        switch (id){
            case R.id.play://暂停，开始
            case R.id.btnPlay0:
                System.out.println("playInfo.nPause:"+playInfo.nPause +" "+   playInfo.lPlayHandle);
                // A zero handle means the stream is closed, either never opened or stopped by a
                // pause, so this branch reopens it.
                if (0 == playInfo.lPlayHandle) {
                    StartRealPlay();
                    UpdateState();
                } else {
                    // Pausing here fully stops the stream rather than freezing it, and marks
                    // nPause as 2 so that the play icon shows.
                    if (playInfo.nPause != 2) {
                        StopRealPlay();
                        playInfo.nPause = 2;
                        _videos.setState(playInfo.nChnnel, 1);
                    } else {
                        StopRealPlay();
                        playInfo.nPause = 0;
                        _videos.setState(playInfo.nChnnel, 0);
                    }
                    UpdateState();
                }
                break;
            case R.id.btn_voice://声音
                if (0 != playInfo.lPlayHandle) {
                    // The volume is chosen from the old flag before it is flipped: if sound is on,
                    // 0 mutes it; if it is off, 100 turns it up.
                    FunSDK.MediaSetSound(playInfo.lPlayHandle,playInfo.bSound ? 0 : 100, 0);
                    playInfo.bSound = !playInfo.bSound;
                    UpdateState();
                }
                break;
            case R.id.btn_capture://截屏
                String strDate=formatter.format(new Date());//get time
                // The name is the 14-digit second timestamp followed by the millisecond clock, so
                // two captures in the same second still get different file names.
                strDate=strDate+System.currentTimeMillis();
                // Unlike the sound and record cases, this case does not check the handle before
                // calling the SDK.
                FunSDK.MediaSnapImage(playInfo.lPlayHandle,MyEyeApplication.PATH_PHOTO+"/"+strDate+".jpg",0);
                break;
            case R.id.btn_record://录像
                if (0 != playInfo.lPlayHandle) {
                    // The flag is flipped first, so true here means a recording is starting and
                    // false means the running one is stopped. Success or failure arrives later as
                    // a 5505 or 5506 result.
                    playInfo.bRecord = !playInfo.bRecord;
                    if (playInfo.bRecord) {
                        strDate=formatter.format(new Date());//get time
                        playInfo.recordFileName = MyEyeApplication.PATH_VIDEO + "/" + strDate + ".mp4";
                        FunSDK.MediaStartRecord(playInfo.lPlayHandle,playInfo.recordFileName, 0);
                    } else {
                        FunSDK.MediaStopRecord(playInfo.lPlayHandle, 0);
                    }
                    UpdateState();
                }
                break;
            case R.id.fullscreen:
                // Forces landscape, which leads to onFullScreen through onConfigurationChanged.
                // After 3000 ms the user orientation is restored, so the sensor can rotate the
                // screen again.
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LiveVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }
                }, 3000);
                break;
            case R.id.play_back:
                finish();
                break;
        }
    }

    /**
     * 后退键
     */
    @Override
    public void onBackPressed() {
        // In landscape, Back only returns to portrait and leaves the screen open. After 3 seconds,
        // free rotation is allowed again.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LiveVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }, 3000);
        }else {
            super.onBackPressed();
        }
    }
    /**
     * 更新状态
     */
    private void UpdateState() {
        // Only redraws the icons from the play info. It changes no playback state, so each toggle
        // must update the flags before calling it.
        CPlayInfo playInfo = (CPlayInfo) _videos.GetSelectedObject();
        if (playInfo != null) {
            System.out.println("playInfo.nPause:"+playInfo.nPause +" "+   playInfo.lPlayHandle);
            SetImageButtonSrc(R.id.play, playInfo.nPause == 2 ? R.drawable.btn_play_normal
                    : R.drawable.btn_pause);
            SetImageButtonSrc(R.id.btn_record,
                    playInfo.bRecord ? R.drawable.btn_recording : R.drawable.btn_record);
            SetImageButtonSrc(R.id.btn_voice, playInfo.bSound ? R.drawable.btn_voice_selected
                    : R.drawable.btn_voice_normal);
            SetImageViewSrc(R.id.stream, playInfo.nStreamType == 0 ? R.drawable.btn_hd : R.drawable.btn_sd);
        }
    }

    @Override
    public void onClickPlayBtn(View view, int index) {

    }

    @Override
    public int OnWndRoll(int nStartIndex, int nDirect, int nCurShowType) {
        return 0;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        System.out.println("0000000000000msgid=" + msg.what);
        // A negative arg1 in the 5501, 5505, 5506 and 5507 cases shows the error and returns
        // before any success handling. Every path returns 0.
        switch (msg.what) {
            case 5501:
                if(msg.arg1 < 0){
                    // For 5501, a failure also resets the window label, as it would otherwise
                    // still show the opening text.
                    _videos.setState(0, 0);
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                    return 0;
                }
                break;
            case 5505:
                if(msg.arg1 < 0){
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                    return 0;
                }

                break;
            case 5506:
                if(msg.arg1 < 0){
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                    return 0;
                }
                // On 5506 success, msgContent.str is passed to the file update as a video file,
                // and a toast shows the video folder.
                mFileUpdate.onUpdateVideoFile(1, msgContent.str);
                Toast.makeText(this, FunSDK.TS("Record_success")+":"+ MyEyeApplication.PATH_VIDEO, Toast.LENGTH_SHORT).show();
                break;
            case 5507:
                // Results with seq -1 are ignored entirely. The snapshot taken in the 7005 case
                // passes -1 as its last argument, the same value that is checked here.
                if (msgContent.seq != -1) {
                    if (msg.arg1 < 0) {
                        ErrorManager.Instance().ShowError(msg.what,msg.arg1, msgContent.str, false);
                        return 0;
                    }
                    mFileUpdate.onUpdateImageFile(0, msgContent.str);
                    Toast.makeText(this,FunSDK.TS("Catch_image_success")+":"+MyEyeApplication.PATH_PHOTO, Toast.LENGTH_SHORT).show();
                }
                break;
            case 5517:
                // A 5517 clears the window label. Only the first one in this activity also calls
                // PublicDevInfo for the current uuid.
                _videos.setState(0, 0);
                if(isFirstPlay) {
                    XmDssClient.PublicDevInfo(GetId(), current_uuid, 0);
                    isFirstPlay = false;
                }
                break;
            case 5516:
                _videos.setState(0, FunSDK.TS("Play_Buffering"));
                break;
            case 7005:
                // A non-empty str blanks both counter labels and skips the snapshot. Only an empty
                // str takes the counts from arg1 (history) and arg2 (online).
                if(!msgContent.str.equals("")){
                    online_tv.setText("");
                    history_tv.setText("");
                    break;
                }
                historyClicks = msg.arg1;
                currentClicks = msg.arg2;
                online_tv.setText(FunSDK.TS("online_number")+currentClicks);
                history_tv.setText(FunSDK.TS("click_rate_history") + historyClicks);
                CPlayInfo playInfo = (CPlayInfo) _videos.GetSelectedObject();
                String filename = MyEyeApplication.PATH_PHOTO_TEMP + "/" + "videosquare" + "/";
                // Saves a frame named after the uuid into the temp "videosquare" folder; with seq
                // -1 its result is dropped by the 5507 case.
                FunSDK.MediaSnapImage(playInfo.lPlayHandle, filename + current_uuid + ".jpg", -1);
                break;

        }
        System.out.println("1111111111111111111msgid=" + msg.what);

        return 0;
    }

    @Override
    public void OnVisibility(int chn, Object obj, boolean visible) {

    }

    @Override
    public void OnClickWnd(Object obj, boolean doubleClick) {
        // The tapped window's object is cast directly, so a null object skips both the restart and
        // the redraw.
        CPlayInfo playInfo = (CPlayInfo) obj;
        if (playInfo != null) {
            // The non-short-circuit & evaluates both sides; the result is the same as && because
            // both are booleans.
            // A pause stops the stream (handle 0), so a single tap opens it again as the play
            // button does.
            if (!doubleClick & (playInfo.nPause == 2)) {
                StartRealPlay();
            }
            UpdateState();
        }

    }

    @Override
    public void onDestroy() {
        System.out.println("onDestroy00000000000000000000000000");
        CPlayInfo playInfo = (CPlayInfo) _videos.GetObject(0);
        // The handle is not zeroed here, since the activity is going away; a stream that was never
        // opened or was paused has handle 0 and is skipped.
        if (0 != playInfo.lPlayHandle) {
            FunSDK.MediaStop(playInfo.lPlayHandle);
        }
        // This puts back the system auto-rotation that MyOnCreate found; it applies device-wide,
        // not only to this activity.
        Settings.System.putInt(this.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, mAutoRotate);
        // This runs with the uuid and not a file path. It comes after the stream stops and before
        // super.onDestroy.
        mFileUpdate.onUpdateImageFile(0, current_uuid);
        System.out.println("1111111111111111111100000000000000000000000000");
        super.onDestroy();
    }
}
