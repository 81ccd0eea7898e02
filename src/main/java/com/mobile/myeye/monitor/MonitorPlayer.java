/*
 * Plays one live channel of a device in a single video window on top of XMMediaPlayer, and adds
 * talk, sound and pan-tilt control. Each constructor registers the instance with FunSDK and
 * records the device id on the player attribute. start opens the stream with MediaRealPlay and
 * keeps the handle on the attribute at window 0. OnFunSDKResult handles play-start, thumbnail and
 * 5508 replies before passing them to the parent. A hardware decoder failure rebuilds the window
 * through mHandler after a delay.
 */
package com.mobile.myeye.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.data.fisheye.FishEyeParams;
import com.mobile.myeye.data.fisheye.FishEyeParamsCache;
import com.mobile.myeye.manager.TalkManager;
import com.mobile.myeye.media.XMMediaPlayer;
import com.mobile.myeye.view.VideoBufferEndListener;
import com.mobile.myeye.widget.MyDirection;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.base.ErrorManager;
import com.ui.media.PlayVideoWnd;
import com.ui.media.PlayerAttribute;

import java.util.List;

public class MonitorPlayer extends XMMediaPlayer<PlayerAttribute> {

	/**
	 * Channel passed to the parent's start, pause, stop and destroy; only the device-and-channel
	 * constructor sets it, so the others use 0.
	 */
	private int chn;

	/* 多通道播放 */
	private int mChnCount = 1;
	private static final int CHNNAL_COUNT = 1;
	/**
	 * Created with pan-tilt disabled by the first and third constructors; the layout constructor
	 * leaves it null, so getPtz can return null.
	 */
	private MyDirection mDirection;

	private TalkManager mTalkManager;

	private TalkManager.OnTalkButtonListener mTalkBtnLs;

	private Context mContext;

	public MonitorPlayer(Context context, int nViewCount) {
		super(context, nViewCount);

		mChnCount = nViewCount;
		mContext = context;

		createPlayer(new MonitorPlayerAttribute());

		// Replies reach OnFunSDKResult through this id, and every request below reads it back from
		// the attribute.
		mPlayerAttribute._userId = FunSDK.RegUser(this);
		mPlayerAttribute.devId = DataCenter.Instance().strOptDevID;

		mDirection = new MyDirection(mContext);
		mDirection.setDisablePTZ(true);

	}

	public MonitorPlayer(Context context, int nViewCount, ViewGroup layout) {
		super(context, nViewCount, layout);

		mChnCount = nViewCount;
		mContext = context;

		createPlayer(new MonitorPlayerAttribute());

		mPlayerAttribute._userId = FunSDK.RegUser(this);
		mPlayerAttribute.devId = DataCenter.Instance().strOptDevID;

	}

	/* 发送多通道播放 */
	public MonitorPlayer(Context context, int nViewCount, String devId,
			int chnnel) {
		super(context, nViewCount);

		mChnCount = nViewCount;
		mContext = context;

		chn = chnnel;

		createPlayer(chn, new MonitorPlayerAttribute());

		mPlayerAttribute._userId = FunSDK.RegUser(this);
		mPlayerAttribute.devId = devId;
		mPlayerAttribute.nChnnel = chnnel;

		mDirection = new MyDirection(mContext);
		mDirection.setDisablePTZ(true);
	}

	public String GetOptDevSN() {
		return mPlayerAttribute.devId;
	}

	public MyDirection getPtz() {
		return mDirection;
	}

	/**
	 * 设置监视窗口 layout 窗口
	 */
	@Override
	public void setSurface(ViewGroup layout) {
		super.setSurface(layout);
	}

	public void pause() {
		super.pause(chn);
	}

	public void stop() {
		destroyTalk();
		super.stop(chn);
	}

	public void destroy() {
		destroyTalk();
		super.destroy(chn);
	}
	/*** 更新鱼眼参数**/
	public boolean setFishEyeParams(FishEyeParams lp) {
		if (mVideo != null) {
			return updateFishEyeParams(lp);
		}
		return false;
	}

	public void start() {
		// When nNetConnnectType is 1 and the first st_23_status entry is a positive cap, opening
		// is refused once the open windows reach it: with a cap of 2 and 2 open windows, window 0
		// gets state 6 and nothing plays.
		if (DataCenter.Instance().GetDevInfo().nNetConnnectType == 1) {
			int totalPlayNum = DataCenter.Instance().GetDevInfo().info.st_23_status[0];
			if (totalPlayNum > 0) {
				List<Integer> currentPlayList = mVideo.getOpenWndList();
				if (currentPlayList.size() >= totalPlayNum) {
					mVideo.setState(0, 6);
					return;
				}
			}
		}
		PlayerAttribute info = (PlayerAttribute) mVideo.GetObject(0);
		if (info != null) {
			// 暂停时
			if(info.lPlayHandle != 0){
				// A non-zero handle means a stream already exists, so the call goes to the
				// parent's pause instead of opening a second stream.
				pause(chn);
			}else if (info.devId != null) {

				// Any fish-eye frame cached for the device is applied before the stream opens.
				SDK_FishEyeFrame fishParam = FishEyeParamsCache.getInstance().getFishFrame(info.devId);
				if(fishParam != null){
					this.detectPrivateFrameData(fishParam);
				}

				info.lPlayHandle = FunSDK.MediaRealPlay(info._userId,
						info.devId, chn, info.nStreamType,
						mVideo.GetView(0), 0);
				// The same attribute is set after each MediaRealPlay, here and in restart, and
				// nPause is reset to 0 both times.
				FunSDK.SetIntAttr(info.lPlayHandle, 10012, 100);
				info.nPause = 0;
				super.start(chn);
			}
		}

	}

	@Override
	public void start(int streamType) {
		PlayerAttribute info = (PlayerAttribute) mVideo.GetObject(0);
		if (info != null) {
			info.nStreamType = streamType;
			start();
		}
	}

	public void restart() {
		// new Handler() binds to the calling thread's Looper, so restart needs a thread that has
		// one; the stream reopens 500 ms later, and only if this context is still the top
		// activity.
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if(XUtils.isTopActivity(mContext)) {
					PlayerAttribute info = (PlayerAttribute) mVideo.GetObject(0);
					if (info != null) {
						// When mDssfail is set, the reopen uses stream type 1 and clears the flag,
						// so the switch applies once.
						if(mDssfail){
							info.nStreamType = 1;
							mDssfail = false;
						}
						info.lPlayHandle = FunSDK.MediaRealPlay(info._userId,
								info.devId, chn, info.nStreamType,
								mVideo.GetView(0), 0);
						FunSDK.SetIntAttr(info.lPlayHandle, 10012, 100);
						info.nPause = 0;
						restart(chn);
					}
				}

			}
		};
		handler.postDelayed(runnable,500);
	}

	public void createTalk(TalkManager.OnTalkButtonListener ls) {
		mTalkBtnLs = ls;
		PlayerAttribute info = (PlayerAttribute) mVideo.GetObject(0);
		if (info != null) {
			mTalkManager = new TalkManager(info.devId, ls);
		}
	}

	public void openVoice() {
		PlayerAttribute playInfo = (PlayerAttribute) mVideo.GetSelectedObject();
		if (playInfo != null) {
			playInfo.bSound = true;
		}
		if (mTalkManager != null) {
			// Stops the talk thread first and then opens voice with a delay argument of 0, where
			// stopTalk passes 500.
			mTalkManager.onStopThread();
			mTalkManager.onOpenVoice(true,0);
			updateTalkUI();
		}
	}

	/**
	 * Per-channel voice switching does nothing here and always returns false; sound is switched
	 * through openVoice() or the BySounds methods.
	 */
	@Override
	public boolean openVoice(int chn) {
		return false;
	}

	@Override
	public boolean closeVoice(int chn) {
		return false;
	}

	public void openVoiceBySounds() {
		PlayerAttribute playerAttribute = (PlayerAttribute) mVideo.GetSelectedObject();
		if (playerAttribute != null) {
			playerAttribute.bSound = true;
			// Sets the stream volume to 100 here and to 0 in closeVoiceBySounds, along with
			// bSound.
			FunSDK.MediaSetSound(playerAttribute.lPlayHandle, 100, 0);
		}
		Log.d("ccy", "openVoice invoke");
	}

	public void closeVoiceBySounds() {
		PlayerAttribute playerAttribute = (PlayerAttribute) mVideo.GetSelectedObject();
		if (playerAttribute != null) {
			playerAttribute.bSound = false;
			FunSDK.MediaSetSound(playerAttribute.lPlayHandle, 0, 0);
		}
		Log.d("ccy", "closeVoice invoke");
	}

	public void startTalk() {
		if (mTalkManager != null) {
			mTalkManager.onStartThread();
			mTalkManager.onStartTalk();
			updateTalkUI();
		}
	}

	public void stopTalk() {
		PlayerAttribute playInfo = (PlayerAttribute) mVideo.GetObject(0);
		if (playInfo != null) {
			playInfo.bSound = true;
		}
		if (mTalkManager != null) {
			mTalkManager.onOpenVoice(true,500);
			updateTalkUI();
		}
	}

	public void destroyTalk() {
		PlayerAttribute playInfo = (PlayerAttribute) mVideo.GetSelectedObject();
		if (playInfo != null) {
			playInfo.bSound = false;
		}
		if (mTalkManager != null) {
			mTalkManager.onStopThread();
			mTalkManager.onStopTalk();
		}
		// Runs even without a TalkManager, so the talk UI is updated on every stop and destroy,
		// both of which call this first.
		updateTalkUI();
	}

	public boolean isVoice() {
		PlayerAttribute playInfo = (PlayerAttribute) mVideo.GetSelectedObject();
		return playInfo != null ? playInfo.bSound : false;
	}

	private void updateTalkUI(){
		if(mTalkBtnLs != null) {
			mTalkBtnLs.onUpdateUI();
		}
	}

	/**
	 * 云台控制
	 * 
	 * @param lPTZCommand
	 *            云台通道协议参考PTZ_ControlType: 方向、移动 、 中心、 预置点、循迹相关 、
	 *            开关相关、 巡航、 反转、
	 * @param bstop
	 */
	public void controlPTZ(int lPTZCommand, boolean bstop) {
        PlayerAttribute info = (PlayerAttribute) mVideo.GetObject(0);
        if (info != null) {
            // Negative commands are ignored; bstop is sent as 1 when true and 0 when false.
            if (lPTZCommand >= 0) {
                FunSDK.DevPTZControl(info._userId, info.devId, info.nChnnel,
                        lPTZCommand, bstop ? 1 : 0, 4, 0);
		}

		}
	}

	public void refresh() {
		PlayerAttribute info = (PlayerAttribute) mVideo.GetObject(0);
		if (info != null) {
			FunSDK.MediaRefresh(info.lPlayHandle, 0);
			// Applies the volume again after the refresh, 100 when bSound is set and 0 otherwise.
			FunSDK.MediaSetSound(info.lPlayHandle, (info.bSound ? 100 : 0), 0);
		}
	}

	public boolean isRestart(int nErr) {
		boolean flag = true;
		// 出现这些错误时不重新播放
		int[] errs = { -400008, -215130, -215121, -215103, -215102,
				-210009, -99985, -11300 };
		// Only an exact match returns false: -11300 gives false, while -11301 gives true.
		for (int i : errs) {
			if (nErr == i) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// This local chn is the window index of the reply's sender and hides the field of the same
		// name.
		int chn = getIndex(msgContent.sender);
		switch (msg.what) {
			case 5501:
				// Failures pick the parent's stop state by code: -215121 gives 14, -10122 gives 15
				// and any other code gives 13, while -11301 shows the error and sets play state 1
				// without stopping.
				if (msg.arg1 < 0) {
					if (msg.arg1 == -11301){
						ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
						setPlayState(chn, 1);
					} else if(msg.arg1 == -215121) {
						this.stop(chn,14);
					} else if(msg.arg1 == -10122){
                        this.stop(chn,15);
                    } else {
						this.stop(chn, 13);
					}
				} else {
					// arg3 of 3 shows the DSS hint; otherwise the video hint appears only when
					// DataCenter.misSingle is set, and in both cases the window goes to play state
					// 0.
					if (msgContent.arg3==3) {
						APP.ShowToast(FunSDK.TS("DSS_Video_Hint"));
					}else {
						if (DataCenter.Instance().misSingle) {
							Toast.makeText(mContext, FunSDK.TS("Video_Hint"), Toast.LENGTH_LONG).show();
						}
					}
					setPlayState(chn, 0);
				}
				// 开始播放的结果在此处理完毕，不再交给父类
				return 0;
			case 5517:
				PlayerAttribute playInfo = (PlayerAttribute) mVideo.GetSelectedObject();
				if (playInfo != null) {
					// Writes the thumbnail into the temp photo folder as <devId>_<channel>.jpg.
					FunSDK.MediaGetThumbnail(msgContent.sender, MyEyeApplication.PATH_PHOTO_TEMP + "/" + playInfo.devId + "_" +
							playInfo.nChnnel + ".jpg", -1);
				}
				break;
			case 5508:
				// -11301 stops the window; otherwise, when a fish-eye frame is cached for the
				// device, window 0 takes the device name as its channel name.
				if (msg.arg1 == -11301){
					this.stop(chn);
				} else {
					PlayerAttribute playInfo1 = (PlayerAttribute) mVideo.GetSelectedObject();
					if (playInfo1 != null) {
						SDK_FishEyeFrame fishParam = FishEyeParamsCache.getInstance().getFishFrame(playInfo1.devId);
						FishEyeParams fishEyeParams = null;
						if (fishParam != null) {
							fishEyeParams = new FishEyeParams(fishParam);
							mVideo.setChnName(0, ((MonitorPlayerAttribute) playInfo1).devName);
						}
						break;
					}
				}
				break;
		}
		return super.OnFunSDKResult(msg, msgContent);
	}

	@Override
	public void onSendMsg(int msgId) {
		// Both ids lead back to start(), so its connection cap and pause rules apply again.
		switch (msgId) {
			case 5508:
				start();
				break;
			case 5501:
				start();
				break;
		}
	}
	/**
	 * Window clicks, visibility changes, rolls and play-button taps are ignored, and OnWndRoll
	 * always returns 0.
	 */
	@Override
	public void OnClickWnd(Object object, boolean bDouble) {

	}

	@Override
	public void OnVisibility(Object object, boolean bVisibility) {

	}

	@Override
	public int OnWndRoll(int startIndex, int direction, int showType) {
		return 0;
	}

	@Override
	public void onClickPlayBtn(View v, int index) {
	}

	public float getScale(){
		return mPlayerAttribute.videoScale;
	}

	public void setVideoBufferEndListener(VideoBufferEndListener listener){
		mBufferEndListener = listener;
	}

	private Boolean mDssfail = false;

	/**
	 * Built on the thread that constructs the player; msg.arg1 is the window index. It stops that
	 * window, replaces its surface view and reopens it through the parent's restart(int).
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			Toast.makeText(mContext, "很抱歉，您的手机不支持硬解码该分辨率视频，为您切换到软解码",
					Toast.LENGTH_SHORT).show();
			stop(msg.arg1);
			mVideo.DestorySurfaceView(msg.arg1);
			mVideo.createPlayerView(msg.arg1, MonitorPlayer.this, 0);
			restart(msg.arg1);
		}

	};

	@Override
	public void onPlayerError(PlayVideoWnd playVideoWnd, int errorCode){
		/** 播放出错，延时重建播放窗口并重新播放 */
		if(errorCode == PlayVideoWnd.E_HARDDECODER_FAILURE){
			Message msg = Message.obtain();
			msg.what = 0;
			msg.arg1 = (int) playVideoWnd.getTag();
			mHandler.sendMessageDelayed(msg, 500);
		}
	}
}
