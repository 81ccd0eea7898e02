/*
 * Plays one local recording or picture, named by the "localVideoPath" extra, in a single
 * VideoWndCtrl window. The screen has a play/pause button, a time seek bar and a title bar that
 * hide themselves. MyOnCreate runs initView before initData, which stores a CPlayInfo as window
 * 0's object and opens playback with FunSDK.MediaLocRecordPlay; later methods reach the play
 * handle through that object. OnFunSDKResult sets the seek bar range from the file's start and end
 * times, moves the bar from playback time stamps unless the user is dragging, and rebuilds the
 * view when fish-eye lens data arrives. onDestroy stops the handle and puts back the auto-rotate
 * setting.
 */
package com.mobile.myeye.activity;

import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.goodeye.R;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.manager.AutoHideAnimManager;
import com.mobile.myeye.data.fisheye.FishEyeParams;
import com.mobile.myeye.utils.MyUtils;
import com.ui.base.ErrorManager;
import com.ui.media.FishEyeVidType;
import com.ui.media.IClickVideoWindow;
import com.ui.media.PlayVideoWnd;
import com.ui.media.VideoWndCtrl;

import java.util.Date;

public class LocalVideoActivity extends BaseActivity implements IClickVideoWindow,
        SeekBar.OnSeekBarChangeListener, PlayVideoWnd.OnPlayerErrorListener, VideoWndCtrl.OnViewSimpleGestureListener {

    /**
     * Window controller holding one window; its slot 0 carries the CPlayInfo that the playback
     * calls read.
     */
    private VideoWndCtrl _videos = null;
    private ImageView mPlayBtn;
    private String mFilePath;
    private LinearLayout mTitleLayout;
    private TextView mTxtTitle;
    private FrameLayout mWndLayout;
    private RelativeLayout.LayoutParams mWndLP;
    private RelativeLayout videoLayout;
    private RelativeLayout mSeekbarLayout;
    private SeekBar mTimeSB;
    /**
     * File start and end in seconds, taken from result 5501; the seek bar's max is their
     * difference, and its progress is seconds counted from mStartTime.
     */
    private long mStartTime, mEndTime;
    /**
     * True while the user drags the seek bar; it stops time stamps from moving the bar and tells
     * onStopTrackingTouch to seek.
     */
    private boolean mIsSeek;
    /**
     * Auto-rotate value found at start, written back in onDestroy.
     */
    private int mAutoRotate;
    private AutoHideAnimManager mViewHideManager;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_local_video);
        mFilePath = getIntent().getStringExtra("localVideoPath");
        initView();
        initData();
        MyUtils.alertIsWIFIConnect(this);
        // Turns on system auto-rotate while this screen is open; onDestroy puts back the value
        // found here.
        mAutoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
    }

    private void initData() {
        // For a .jpg file the seek bar layout is made INVISIBLE, so it keeps its space but is not
        // shown.
        if (mFilePath.endsWith(".jpg")) {
            mSeekbarLayout.setVisibility(View.INVISIBLE);
        }
        // Builds a controller with one window and adds it to fill videoLayout (-1 is MATCH_PARENT
        // for both sizes).
        _videos = new VideoWndCtrl(this, 1, this, this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        videoLayout.addView(_videos, lp);

        // The play info must sit in slot 0 before StartRealPlay, which reads it back with
        // GetObject(0) and returns early if it is absent.
        CPlayInfo info = new CPlayInfo();
        info.nChnnel = 0;
        info.filePath = mFilePath;
        _videos.SetObject(0, info);
        _videos.setSelect(0);
        _videos.SetWndType(1);
        _videos.setOnViewSimpleGestureListener(this);
        StartRealPlay();
        // StartRealPlay has just set nPause to 0, so this shows the pause icon.
        UpdateState();
    }

    private void initView() {
        mViewHideManager = new AutoHideAnimManager(this);
        mViewHideManager.isFullScreen = true;
        mTitleLayout = (LinearLayout)findViewById(R.id.title);
        findViewById(R.id.img_back).setOnClickListener(this);
        mTxtTitle = (TextView)findViewById(R.id.txt_title);
        // The title shows the text after the last slash; a path with no slash shows in full.
        String[] strs = mFilePath.split("/");
        if (strs != null) {
            mTxtTitle.setText(strs[strs.length - 1]);
        }
        mViewHideManager.addAutoHideView(mTitleLayout, AutoHideAnimManager.TOP);
        videoLayout = (RelativeLayout)findViewById(R.id.rl_video);
        // Only for .fvideo files does the bottom seek bar join the auto-hide set; for other files
        // it stays put.
        if (mFilePath.endsWith(".fvideo")) {
            mViewHideManager.addAutoHideView(findViewById(R.id.local_video_bottom_sb), AutoHideAnimManager.BOTTOM);
        }
        mWndLayout = (FrameLayout)findViewById(R.id.layout_wnd);
        mWndLayout.setOnClickListener(this);
        mWndLP = (RelativeLayout.LayoutParams) mWndLayout.getLayoutParams();
        // The video frame is made square by setting its height to the screen width.
        mWndLP.height = mScreenWidth;
        mTimeSB = (SeekBar)findViewById(R.id.bottom_seekbar);
        mTimeSB.setOnSeekBarChangeListener(this);
        mPlayBtn = (ImageView)findViewById(R.id.play_iv);
        mPlayBtn.setOnClickListener(this);
        // mSeekbarLayout is set here, after the addAutoHideView above, and initData reads it later, so
        // initView must run first.
        mSeekbarLayout = (RelativeLayout)findViewById(R.id.local_video_bottom_sb);
        mViewHideManager.toggle(false);
    }

    /**
     * Opens the file into window 0's view, stores the handle and marks it playing (nPause 0); the
     * window shows Play_Opening until result 5517 sets state 0. Sound is switched on right after
     * opening.
     */
    private void StartRealPlay() {
        CPlayInfo info = (CPlayInfo) _videos.GetObject(0);
        if (info == null) {
            return;
        }
        _videos.setState(0, FunSDK.TS("Play_Opening"));
        info.nStreamType = GetStreamType();
        info.nPause = 0;

        info.lPlayHandle = FunSDK.MediaLocRecordPlay(GetId(),
                info.filePath, _videos.GetView(0, FishEyeVidType.GENERAL_VIDEO), 0);
        // seekToTime sets the same attribute when it has to reopen the file, so both open paths
        // set up the handle alike.
        FunSDK.SetIntAttr(info.lPlayHandle, 10012, 100);
        openVoice();
    }

    private void openVoice() {
        CPlayInfo info = (CPlayInfo) _videos.GetObject(0);
        if (info == null) {
            return;
        }
        // Sound is switched on only when the open call gave a nonzero handle; bSound records that
        // it was.
        if (info.lPlayHandle != 0) {
            info.bSound = true;
            FunSDK.MediaSetSound(info.lPlayHandle, 100, 0);
        }
    }

    /**
     * Toggles pause on the open handle, writing only 0 (playing) or 1 (paused) to nPause. With
     * handle 0 the file is opened again instead.
     */
    private void pauseRealPlay() {
        CPlayInfo info = (CPlayInfo) _videos.GetObject(0);
        if (info == null) {
            return;
        }

        if (info.lPlayHandle != 0) {
            if (info.nPause != 1) {
                FunSDK.MediaPause(info.lPlayHandle, 1, 0);
                info.nPause = 1;
            } else {
                FunSDK.MediaPause(info.lPlayHandle, 0, 0);
                info.nPause = 0;
            }
        } else {
            StartRealPlay();
        }
    }

    /**
     * nTimes is the seek bar progress in seconds from the file start. With an open handle it seeks
     * there; with handle 0 it reopens the file instead of seeking.
     */
    private void seekToTime(int nTimes) {
        CPlayInfo info = (CPlayInfo) _videos.GetObject(0);
        if (info == null) {
            return;
        }
        if (info.lPlayHandle != 0) {
            FunSDK.MediaSeekToTime(info.lPlayHandle, nTimes, 0, 0);
        } else {
            info.lPlayHandle = FunSDK.MediaLocRecordPlay(GetId(),
                    info.filePath, _videos.GetView(0, FishEyeVidType.GENERAL_VIDEO), 0);
            FunSDK.SetIntAttr(info.lPlayHandle, 10012, 100);
            info.nPause = 0;
        }
    }

    /**
     * Always 1; StartRealPlay copies it into the play info.
     */
    private int GetStreamType() {
        return 1;
    }

    /**
     * Reads window 0's play info up front for the fish-eye branch; returns 0 for every message.
     */
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        CPlayInfo info = (CPlayInfo) _videos.GetObject(0);
        switch (msg.what) {
            case 5501: {
                // A negative arg1 means the open failed, so the window state is reset and the
                // error shown. Otherwise arg2 is the start and arg3 the end; e.g. start 1000 and
                // end 1600 give a bar max of 600 and a right label of formatTimes(600).
                if (msg.arg1 < 0) {
                    _videos.setState(0, 0);
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                } else {
                    mStartTime = msg.arg2;
                    mEndTime = msgContent.arg3;
                    mTimeSB.setMax((int)(mEndTime - mStartTime));
                    ((TextView)findViewById(R.id.seekbar_right_tv)).setText(MyUtils.formatTimes((int)(mEndTime - mStartTime)));
                }
            }
            break;
            case 5505: {
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                }
            }
            break;
            case 5508: {
                // Playback time stamp in the form "yyyy-MM-dd HH:mm:ss..."
                String[] strs = msgContent.str.split(" ");
                // Parsed only while window 0's state is 0, the value set by 5517 or on error.
                // While the user drags, the bar and left label keep the dragged value, but the
                // channel time still updates.
                if (strs != null && strs.length >= 2 && _videos.getVSState(0) == 0) {
                    String[] stamp_ymd = strs[0].split("-");
                    String[] stamp_hms = strs[1].split(":");
                    if (!mIsSeek) {
                        int year = Integer.parseInt(stamp_ymd[0]);
                        int month = Integer.parseInt(stamp_ymd[1]);
                        int day = Integer.parseInt(stamp_ymd[2]);
                        int hour = Integer.parseInt(stamp_hms[0]);
                        int minute = Integer.parseInt(stamp_hms[1]);
                        // Seconds take the first two characters, dropping any trailing fraction;
                        // e.g. "05.123" gives 5.
                        int second = Integer.parseInt(stamp_hms[2].substring(0, 2));
                        // Date counts years from 1900 and months from 0, hence the offsets. The
                        // local-time instant in seconds minus mStartTime is the bar position; e.g.
                        // a stamp 600 seconds after the start gives progress 600.
                        Date d = new Date(year - 1900, month - 1, day, hour, minute, second);
                        int currtimes = (int)(d.getTime() / 1000 - mStartTime);
                        mTimeSB.setProgress(currtimes);
                        ((TextView)findViewById(R.id.seekbar_left_tv)).setText(MyUtils.formatTimes(currtimes));
                    }
                    _videos.setChnTime(0, MyUtils.getTimeFromPlayInfo(msgContent.str));
                }
            }
            break;
            case 5516: {
                // The window shows Play_Buffering until result 5517 sets its state back to 0.
                _videos.setState(0, FunSDK.TS("Play_Buffering"));
            }
            break;
            case 5517: {
                _videos.setState(0, 0);
            }
            break;
            case 5526: {
                // Fish-eye lens parameters follow an 8-byte header
                SDK_FishEyeFrame fishLens = null;
                // arg2 picks the frame layout: 3 reads an SDK_FishEyeFrameHW and 4 an
                // SDK_FishEyeFrameSW from the bytes after the header. Any other arg2, or data of 8
                // bytes or fewer, leaves fishLens null, and nothing changes.
                if (msgContent.pData != null && msgContent.pData.length > 8 && msg.arg2 == 3) {
                    MyUtils.dump(msgContent.pData);
                    SDK_FishEyeFrameHW fp = new SDK_FishEyeFrameHW();
                    byte[] pFishParam = new byte[msgContent.pData.length - 8];
                    System.arraycopy(msgContent.pData, 8, pFishParam, 0, pFishParam.length);
                    G.BytesToObj(fp, pFishParam);
                    fishLens = fp;
                } else if (msgContent.pData != null && msgContent.pData.length > 8 && msg.arg2 == 4) {
                    MyUtils.dump(msgContent.pData);
                    SDK_FishEyeFrameSW fp = new SDK_FishEyeFrameSW();
                    byte[] pFishParam = new byte[msgContent.pData.length - 8];
                    System.arraycopy(msgContent.pData, 8, pFishParam, 0, pFishParam.length);
                    G.BytesToObj(fp, pFishParam);
                    fishLens = fp;
                }

                if (info != null) {
                    if (fishLens != null && _videos != null) {
                        if(fishLens instanceof SDK_FishEyeFrameSW) {
                            // bFishSW is set only for SW frames, true for lens type 1 or 2; an HW
                            // frame leaves the previous value.
                            info.bFishSW = (((SDK_FishEyeFrameSW) fishLens).st_1_lensType == 1 ||
                                    ((SDK_FishEyeFrameSW) fishLens).st_1_lensType == 2);
                        }
                        detectPrivateFrameData(fishLens);
                    }
                }
            }
            break;
        }
        return 0;
    }
    
    /**
     * Wraps the lens data in FishEyeParams and applies it; any exception from building or applying
     * is printed and dropped.
     */
    protected void detectPrivateFrameData(SDK_FishEyeFrame fishLensParam){
        try{
            updateFishEyeParams(new FishEyeParams(fishLensParam));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when window 0 has no play info; otherwise it applies the params and
     * returns true.
     */
    protected boolean updateFishEyeParams(FishEyeParams params){
        CPlayInfo info = (CPlayInfo) _videos.GetObject(0);
        boolean ret = true;
        if(info != null)
        {
            SurfaceView view = _videos.GetView(0);
            boolean isOk = params.isSurfaceViewMatched(view);

            // isOk ends up true when the current view does not match the params, and then the view
            // is recreated; when it matches, only the params are stored.
            if(!isOk)
                isOk = true;
            else
                isOk = false;

            if (isOk) {
                // Suspend drawing while the surface view is rebuilt for the new lens parameters
                FunSDK.SetIntAttr(info.lPlayHandle, 10015, 0);
                // Order matters: the old view is destroyed, the params stored with index -1, and
                // only then is the new view from GetView(0) attached to the handle before drawing
                // resumes.
                _videos.DestorySurfaceView(0);
                _videos.setFishEyeParams(-1, params);
                FunSDK.MediaSetPlayView(info.lPlayHandle, _videos.GetView(0), 0);
                FunSDK.SetIntAttr(info.lPlayHandle, 10015, 1);
            } else {
                _videos.setFishEyeParams(-1, params);
            }
        }
        else
        {
            ret = false;
        }
        return ret;
    }

    /**
     * Per-window playback record kept as the window's object. lPlayHandle 0 means no file is open;
     * nPause 0 means playing.
     */
    class CPlayInfo {
        public int nChnnel = 0;
        public int lPlayHandle = 0;
        public int nStreamType = 1;
        public boolean bSound = false;
        public boolean bRecord = false;
        public int nPause = 0;
        public String filePath;
        public String recordFileName;
        public boolean bFishSW;
    }

    @Override
    public void OnClickWnd(Object obj, boolean bDouble) {
        CPlayInfo playInfo = (CPlayInfo) obj;
        if (playInfo != null) {
            // Only a single click on a window whose nPause is 2 resumes playback; any click
            // refreshes the button icon.
            boolean isPause = !bDouble & (playInfo.nPause == 2);

            if (isPause) {
                FunSDK.MediaPause(playInfo.lPlayHandle, 0, 0);
                playInfo.nPause = 0;
                _videos.setState(playInfo.nChnnel, 0);
            }
            UpdateState();
        }
    }

    @Override
    public void onClickPlayBtn(View view, int index) {
    }

    public void OnVisibility(Object obj, boolean visible) {
    }

    public int OnWndRoll(int startIndex, int direction, int showType) {
        return 0;
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.img_back:
                finish();
                break;
            // pauseRealPlay flips nPause first, so UpdateState then shows the icon for the new
            // state.
            case R.id.play_iv:
                pauseRealPlay();
                UpdateState();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the pause icon while nPause is 0 and the play icon for any other value.
     */
    private void UpdateState() {
        CPlayInfo playInfo = (CPlayInfo) _videos.GetSelectedObject();
        if (playInfo != null) {
            SetImageViewSrc(R.id.play_iv,
                    playInfo.nPause == 0 ? R.drawable.local_video_pause : R.drawable.local_video_play);
        }
    }

    @Override
    public void onPlayerError(PlayVideoWnd wnd, int errorcodeType) {

    }

    /**
     * Stops playback if a handle is open, then writes back the auto-rotate value saved in
     * MyOnCreate.
     */
    public void onDestroy() {
        CPlayInfo playInfo = (CPlayInfo) _videos.GetObject(0);
        if (playInfo.lPlayHandle != 0) {
            FunSDK.MediaStop(playInfo.lPlayHandle);
        }
        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, mAutoRotate);
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags set mIsSeek and update the left label; progress set from time stamps
        // arrives with fromUser false.
        if (fromUser) {
            mIsSeek = true;
            ((TextView)findViewById(R.id.seekbar_left_tv)).setText(MyUtils.formatTimes(progress));
        }
        super.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Keeps the controls from hiding while the bar is dragged.
        mViewHideManager.setCanAutoHide(false);
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek runs once on release, not on each progress step; auto-hide is then turned back
        // on.
        if (mIsSeek){
            seekToTime(seekBar.getProgress());
            mIsSeek = false;
        }
        mViewHideManager.setCanAutoHide(true);
        mViewHideManager.toggle(false);
        super.onStopTrackingTouch(seekBar);
    }

    @Override
    public boolean onSingleTapUp(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDown(View view,MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(View view, MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(View view, MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(View view, MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onDoubleTap(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(View view,MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(View view, MotionEvent motionEvent) {
        // A confirmed single tap shows or hides the auto-hide bars; returning true consumes it.
        // The other gesture callbacks do nothing and return false.
        mViewHideManager.toggle();
        return true;
    }
}
