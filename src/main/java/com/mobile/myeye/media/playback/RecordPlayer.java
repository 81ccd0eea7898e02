/*
 * Shared base for recording playback. The constructor registers the player with FunSDK so SDK
 * replies arrive in OnFunSDKResult, fills in a device id and creates the player for the configured
 * channel. Subclasses issue the search and playback requests. OnFunSDKResult turns a search reply
 * into a per-byte record map in SearchRecordFile and a grid of five-byte groups for the search
 * listener. It also forwards playback position strings to the play-info listener and applies a
 * pending pause once playback starts.
 */
package com.mobile.myeye.media.playback;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.data.fisheye.FishEyeParamsCache;
import com.mobile.myeye.media.XMMediaPlayer;
import com.ui.base.ErrorManager;
import com.ui.media.PlayerAttribute;

/**
 * 录像播放器
 *
 */
public abstract class RecordPlayer<T extends RecordPlayerAttribute<SearchRecordFile>> extends XMMediaPlayer<RecordPlayerAttribute<SearchRecordFile>> {

    /**
     * Receives the playback position date and time from message 5508.
     */
    private OnPlayInfoListener mRecordPlayerLs;

    protected SearchFile.OnSearchResultListener mSearchResultLs;

    /**
     * Reset on each search reply; it becomes true once any byte of the bitmap is non-zero.
     */
    private boolean mHasRecords = false;

    /**
     * Channel captured at construction and used by destroy.
     */
    private int chn;

    public RecordPlayer(Context context, int nViewCount, ViewGroup vgVideo, T attribute) {
        super(context, nViewCount, vgVideo);
        mPlayerAttribute = attribute;
        initData();
    }

    /**
     * 初始化播放录像的数据
     */
    private void initData() {
        // The id from RegUser is what the subclasses pass to FunSDK calls, so replies come back to
        // this object.
        mPlayerAttribute._userId = FunSDK.RegUser(this);
        chn = mPlayerAttribute.nChnnel;
        // The device id is resolved before createPlayer so that the player gets it.
        if (mPlayerAttribute.devId == null) {
            mPlayerAttribute.devId = DataCenter.Instance().strOptDevID;
        }
        createPlayer(mPlayerAttribute.nChnnel, mPlayerAttribute);
    }

    /**
     * 开始搜索录像
     */
    public abstract int searchFile();

    /**
     * 根据时间搜索录像
     */
    public abstract int searchFileByTime(int[] nDateValues, int seq);

    /**
     * 解析录像查询结果
     */
    public abstract byte[] getRecordTimes(int seq, byte[] bs, int size);

    /**
     * 设置搜索录像结果listener
     *
     * @param ls listener
     */
    public void setOnSearchResultListener(SearchFile.OnSearchResultListener ls) {
        mSearchResultLs = ls;
        // The listener is kept here for search replies and is also handed to the search helper.
        mPlayerAttribute.mSearchFile.setOnSearchResultListener(ls);
    }

    public String GetOptDevSN() {
        return mPlayerAttribute.devId;
    }

    public void destroy() {
        super.destroy(chn);
    }

    /**
     * 回调函数
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5508: {
                // The string is split on a space into a date part, split on "-", and a time part,
                // split on ":", so "a-b-c d:e:f" gives {a,b,c} and {d,e,f}. It is forwarded only
                // when there are at least two parts and window 0 is in play state 0.
                String[] values = msgContent.str.split(" ");
                System.out.println("remote, on play info  = " + msgContent.str);
                if (null != values && values.length >= 2 && getPlayState(0) == 0) {
                    String[] date = values[0].split("-");
                    String[] time = values[1].split(":");
                    if (null != mRecordPlayerLs)
                        mRecordPlayerLs.onPlayInfo(date, time, msgContent);
                }
            }
            break;
            case 5102:
            case 5131:
            case 6200: {
                // An error code in arg1 goes to searchError and returns without touching the
                // record map.
                mHasRecords = false;
                if (msg.arg1 < 0) {
                    if (null != this.mSearchResultLs) {
                        this.mSearchResultLs.searchError(msg, msgContent);
                    }
                    return super.OnFunSDKResult(msg, msgContent);
                } else {
                    byte[] pRet = getRecordTimes(msg.arg2, msgContent.pData, 1);
                    if (pRet != null) {
                        // 每5个字节一组
                        char[][] record = new char[144][];
                        int i = 0;
                        int j = 0;
                        while (i < pRet.length) {
                            char[] value = {(char) pRet[i], (char) pRet[i + 1],
                                    (char) pRet[i + 2], (char) pRet[i + 3],
                                    (char) pRet[i + 4]};
                            record[j] = value;
                            ++j;
                            i += 5;
                        }

                        // Each byte is decoded into two map entries. showRecordType returns -1
                        // only for a zero byte, so any non-zero byte marks the day as having
                        // records.
                        for (int index = 0; index < pRet.length; ++index) {
                            int ret = mPlayerAttribute.mSearchFile.showRecordType(index, pRet[index]);
                            if (!mHasRecords && ret >= 0) {
                                mHasRecords = true;
                            }
                        }
                        if (null != this.mSearchResultLs) {
                            // The listener gets null rather than the grid when no byte was
                            // non-zero.
                            this.mSearchResultLs.searchResult(mHasRecords ? record : null, msgContent.seq);
                        }
                    } else {
                        if (null != this.mSearchResultLs) {
                            this.mSearchResultLs.searchResult(null, msgContent.seq);
                        }
                    }
                }
            }
            break;
            case 5501:
            case 5511: {
                System.out.println("EUIMSG.START_PLAY: id= " + msg.what + " result:" + msg.arg1 + "pause:" + mPlayerAttribute.nPause);
                // A failed start with an open handle shows the error and stops window 0, skipping
                // the pause step.
                if (msg.arg1 < 0 && mPlayerAttribute.lPlayHandle != 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                    stop(0);
                    break;
                }
                // A pause requested before playback started is applied now that the stream exists,
                // and then cleared.
                if (mPlayerAttribute.nPause == 1) {
                    FunSDK.MediaPause(mPlayerAttribute.lPlayHandle, 0, 0);
                    mPlayerAttribute.nPause = 0;
                    mVideo.setState(0, 0);
                }
            }
            default:
                break;
        }
        return super.OnFunSDKResult(msg, msgContent);
    }

    public void setOnPlayInfoListener(OnPlayInfoListener ls) {
        this.mRecordPlayerLs = ls;
    }

    public void switchSurfaceView(String strDevId) {
        SDK_FishEyeFrame fishParm = FishEyeParamsCache.getInstance().getFishFrame(strDevId);
        if (fishParm != null) {
            detectPrivateFrameData(fishParm);
        }
    }

    public int getlPlayHandle() {
        return mPlayerAttribute.lPlayHandle;
    }

    @Override
    public boolean closeVoice(int nUserData) {
        // Works on the attribute attached to window 0 and returns false if none is attached.
        PlayerAttribute param = (PlayerAttribute) mVideo.GetObject(0);
        if (param != null) {
            param.bSound = false;
            FunSDK.MediaSetSound(param.lPlayHandle, 0, 0);
            updateState(0, 10);

            return true;
        }
        return false;
    }

    /**
     * 打开声音
     */
    @Override
    public boolean openVoice(int nUserData) {
        PlayerAttribute param = (PlayerAttribute) mVideo.GetObject(0);
        if (param != null) {
            param.bSound = true;
            FunSDK.MediaSetSound(param.lPlayHandle, 100, 0);
            updateState(0, 9);
            return true;
        }
        return false;
    }

    public interface OnPlayInfoListener {
        void onPlayInfo(String[] date, String[] time, MsgContent msgContent);
    }

    /**
     * 设置播放速度
     */
    public abstract void setPlaySpeed(int speed);

    /**
     * 设置下次播放时间
     */
    public abstract int seekToTime(int seconds, int msec);
}
