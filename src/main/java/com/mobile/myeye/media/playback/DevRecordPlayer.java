/*
 * Searches a device's recordings for one day and plays them from a chosen second of that day.
 * searchFileByTime writes the day into the shared fileInfo and asks the SDK for a whole-day record
 * bitmap. The reply reaches RecordPlayer.OnFunSDKResult, which calls getRecordTimes here to pull
 * the bitmap out. seekToTime writes only the time of day into the same fileInfo and opens playback
 * once; later calls just seek the open handle, so the day has to be in fileInfo before the first
 * seek.
 */
package com.mobile.myeye.media.playback;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_SearchByTime;
import com.lib.sdk.struct.SDK_SearchByTimeResult;
import com.ui.media.PlayVideoWnd;

/**
 * 设备录像播放类<br>
 * <p> 1、按时间搜索设备录像<br>
 * 2、播放对应时间的设备录像</p>
 */
public class DevRecordPlayer extends RecordPlayer<RecordPlayerAttribute<SearchRecordFile>> {

    /**
     * Request shared by searching and playing; its date comes from searchFileByTime or the caller,
     * and its time of day from seekToTime.
     */
    private H264_DVR_FINDINFO fileInfo;

    /**
     * Always 0 here; it is copied into the request's stream type each time playback opens.
     */
    private int mStreamType = 0;

    /**
     * Without a serial number the base class falls back to DataCenter's current device id, and the
     * channel defaults to 0.
     */
    public DevRecordPlayer(Context context, int nViewCount, ViewGroup vgVideo, H264_DVR_FINDINFO fileInfo) {
        super(context, nViewCount, vgVideo, new RecordPlayerAttribute<>(new SearchRecordFile(), null, 0));
        this.fileInfo = fileInfo;
    }

    public DevRecordPlayer(Context context, int nViewCount, ViewGroup vgVideo, H264_DVR_FINDINFO fileInfo, String SN) {
        super(context, nViewCount, vgVideo, new RecordPlayerAttribute<>(new SearchRecordFile(), SN, 0));
        this.fileInfo = fileInfo;
    }

    public DevRecordPlayer(Context context, int nViewCount, ViewGroup vgVideo, H264_DVR_FINDINFO fileInfo, String SN, int nChnnel) {
        super(context, nViewCount, vgVideo, new RecordPlayerAttribute<>(new SearchRecordFile(), SN, nChnnel));
        this.fileInfo = fileInfo;
    }

    /**
     * 开启录像回放，已在播放时跳转到指定时间
     */
    @Override
    public int seekToTime(int playTime, int dstPos) {
        System.out.println("Record:SeekToTime[%d]" + playTime);
        int ret = 0;
        // With no play handle yet, playback opens from playTime, in seconds since midnight, to the
        // end of the day; for example 3725 gives 01:02:05. With a handle, it seeks to dstPos
        // instead and ignores playTime.
        if (mPlayerAttribute.lPlayHandle == 0) {

            fileInfo.st_2_startTime.st_3_dwHour = playTime / 3600;
            fileInfo.st_2_startTime.st_4_dwMinute = playTime % 3600 / 60;
            fileInfo.st_2_startTime.st_5_dwSecond = playTime % 3600 % 60;
            fileInfo.st_3_endTime.st_3_dwHour = 23;
            fileInfo.st_3_endTime.st_4_dwMinute = 59;
            fileInfo.st_3_endTime.st_5_dwSecond = 59;
            fileInfo.st_6_StreamType = mStreamType;

            mPlayerAttribute.lPlayHandle = FunSDK.MediaNetRecordPlayByTime(
                    mPlayerAttribute._userId,
                    mPlayerAttribute.devId,
                    G.ObjToBytes(fileInfo),
                    mVideo.GetView(0),
                    0);
            System.out.println("zyy123------" + mVideo.GetView(0).hashCode());
            System.out.println("zyy123------" + mVideo.GetView(0).toString());
            // Sound starts at level 100 or 0 depending on the bSound flag.
            FunSDK.MediaSetSound(mPlayerAttribute.lPlayHandle, mPlayerAttribute.bSound ? 100 : 0, 0);
            start(0);
        } else
            FunSDK.MediaSeekToTime(mPlayerAttribute.lPlayHandle, 0, dstPos, 0);

        // Returns 0 either way; the SDK result of opening playback arrives later as a message.
        return ret;
    }

    @Override
    public byte[] getRecordTimes(int seq, byte[] pData, int chnNum) {
        // A null payload yields null, which RecordPlayer reports to the listener as no records.
        if (pData == null) {
            return null;
        }
        SDK_SearchByTimeResult info = new SDK_SearchByTimeResult();
        G.BytesToObj(info, pData);
        // Only the bitmap of the first entry is used; seq and chnNum play no part.
        return info.st_1_ByTimeInfo[0].st_1_cRecordBitMap;
    }

    @Override
    public int searchFile() {
        // Returns 0 without waiting; results come back through the search listener.
        mPlayerAttribute.mSearchFile.searchFile(mPlayerAttribute.devId, fileInfo);
        return 0;
    }

    @Override
    public int searchFileByTime(int[] time, int seq) {
        // time holds year, month and day in indexes 0 to 2, and the start and end of fileInfo are
        // set to the same day.
        System.out.println("Record:SearchFile:chn=" + fileInfo.st_0_nChannelN0 + " Time:" + time[0] + "-" + time[1] + "-" + time[2]);
        fileInfo.st_3_endTime.st_0_dwYear = fileInfo.st_2_startTime.st_0_dwYear = time[0];
        fileInfo.st_3_endTime.st_1_dwMonth = fileInfo.st_2_startTime.st_1_dwMonth = time[1];
        fileInfo.st_3_endTime.st_2_dwDay = fileInfo.st_2_startTime.st_2_dwDay = time[2];

        SDK_SearchByTime search_info = new SDK_SearchByTime();

        // The stream type for the search comes from fileInfo, which seekToTime sets from
        // mStreamType.
        search_info.st_6_nHighStreamType = 0;
        search_info.st_7_nLowStreamType = fileInfo.st_6_StreamType;
        // Channels 0 to 31 go in the low channel mask and 32 to 63 in the high mask, one bit per
        // channel of the 32-bit masks; for example channel 34 sets bit 2 of the high mask.
        if (fileInfo.st_0_nChannelN0 < 32)
            search_info.st_1_nLowChannel = 1 << fileInfo.st_0_nChannelN0;
        else
            search_info.st_0_nHighChannel = 1 << (fileInfo.st_0_nChannelN0 - 32);
        search_info.st_2_nFileType = 0;
        // The search window spans the whole day, from 00:00:00 to 23:59:59.
        search_info.st_3_stBeginTime.st_0_year = time[0];
        search_info.st_3_stBeginTime.st_1_month = time[1];
        search_info.st_3_stBeginTime.st_2_day = time[2];
        search_info.st_3_stBeginTime.st_4_hour = 0;
        search_info.st_3_stBeginTime.st_5_minute = 0;
        search_info.st_3_stBeginTime.st_6_second = 0;
        search_info.st_4_stEndTime.st_0_year = time[0];
        search_info.st_4_stEndTime.st_1_month = time[1];
        search_info.st_4_stEndTime.st_2_day = time[2];
        search_info.st_4_stEndTime.st_4_hour = 23;
        search_info.st_4_stEndTime.st_5_minute = 59;
        search_info.st_4_stEndTime.st_6_second = 59;
        FunSDK.DevFindFileByTime(mPlayerAttribute._userId, mPlayerAttribute.devId, G.ObjToBytes(search_info), 10000, seq);

        return 0;
    }

    private OnPlayEndListener playListener;

    @Override
    public void onSendMsg(int msgId) {

    }

    @Override
    public void onPlayerError(PlayVideoWnd pWnd, int nCode) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            // 5509 tells the play-end listener, if one is set, to stop; the base class then still
            // handles the message.
            case 5509:
                if (null != playListener) {
                    playListener.stopPlay();
                }
                break;
        }
        return super.OnFunSDKResult(msg, ex);
    }

    public interface OnPlayEndListener {
        void stopPlay();
    }

    @Override
    public void setPlaySpeed(int speed) {
        // speed goes to the SDK unchanged for the current handle.
        FunSDK.MediaSetPlaySpeed(mPlayerAttribute.lPlayHandle, speed, 0);
    }
}
