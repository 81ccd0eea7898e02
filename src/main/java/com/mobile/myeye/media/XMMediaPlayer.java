/*
 * Wraps one video window (VideoWndCtrl) and one player attribute object around the FunSDK media
 * calls, giving callers start, pause, stop, snapshot, recording and fish-eye control. createPlayer
 * must run first: it stores the attribute object in window slot 0, which most methods read back
 * through GetObject(0) whatever channel they are given, while the channel only reaches the state
 * listener. FunSDK replies arrive in OnFunSDKResult, which turns them into play-state changes,
 * error dialogs, saved-file notices and fish-eye setup. setPlayState is the one path that updates
 * both the window state and the OnPlayStateListener. Fish-eye frames are cached under the device
 * id followed by the channel number, and applying one can swap the surface view and start
 * motion-sensor listening.
 */
package com.mobile.myeye.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameCM;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.data.fisheye.FishEyeParams;
import com.mobile.myeye.data.fisheye.FishEyeParamsCache;
import com.mobile.myeye.data.fisheye.SpecialFunction;
import com.mobile.myeye.manager.PwdErrorManager;
import com.mobile.myeye.media.playback.RecordPlayer;
import com.mobile.myeye.monitor.MonitorPlayer;
import com.mobile.myeye.other.FileUpdate;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.view.VideoBufferEndListener;
import com.mobile.myeye.xinterface.OnPlayStateListener;
import com.mobile.utils.TimeUtils;
import com.mobile.utils.XUtils;
import com.ui.base.ErrorManager;
import com.ui.media.FishEyeVidType;
import com.ui.media.IClickVideoWindow;
import com.ui.media.PlayVideoWnd;
import com.ui.media.PlayerAttribute;
import com.ui.media.VideoWndCtrl;
import com.vatics.dewarp.GL2JNIView;
import com.xmgl.vrsoft.VRSoftGLView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * T is the concrete attribute type; the unchecked casts of GetObject(0) to T rely on createPlayer
 * having stored a T in slot 0.
 */
public abstract class XMMediaPlayer<T extends PlayerAttribute> implements
		IClickVideoWindow, IFunSDKResult,
		PwdErrorManager.OnRepeatSendMsgListener, PlayVideoWnd.OnPlayerErrorListener {

	// 播放方式
	/* 监控 */public final static int MONITOR_PLAY = 0;
	/* 设备录像 */public final static int DEV_RECORD_PLAY = 1;
	/* 云录像 */public final static int CLOUD_RECORD_PLAY = 2;

	/**
	 * Built with a single view, with this player passed as both the click listener and the
	 * player-error listener.
	 */
	public VideoWndCtrl mVideo;
	private Context mContext = null;
	protected T mPlayerAttribute;
	/**
	 * Stays 1, so getIndex only ever inspects slot 0.
	 */
	private int mChnCount = 1;
	private OnPlayStateListener mPlayStateLs;
	/**
	 * Held while bRecord is flipped together with the SDK start or stop record call, so a start
	 * and a stop cannot interleave between setting the flag and issuing the call.
	 */
	private byte[] mRecordLock = new byte[1];
	/**
	 * Receives finished video and image paths from stop and from the 5506 and 5507 replies.
	 */
	private FileUpdate mFileUpdate;

	private String path = "";

	public XMMediaPlayer(Context context, int nViewCount) {
		mContext = context;
		mVideo = new VideoWndCtrl(mContext, 1, this, this);
		mFileUpdate = FileUpdate.getInstance();
	}

	/**
	 * Same as the two-argument constructor, but also inserts the window as the first child of
	 * layout, filling it; with a null layout, attaching is left to setSurface.
	 */
	public XMMediaPlayer(Context context, int nViewCount, ViewGroup layout) {
		mContext = context;
		mVideo = new VideoWndCtrl(mContext, 1, this, this);
		mFileUpdate = FileUpdate.getInstance();
		if (layout != null) {
			layout.addView(mVideo, 0,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Any existing child, whether this window or another view, makes it log instead of adding, so
	 * the window is never added to a non-empty layout.
	 */
	public void setSurface(ViewGroup layout) {
		if (layout.getChildCount() == 0) {
			layout.addView(mVideo, 0,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			Log.e("XMMediaPlayer", "窗口已经绑定");
		}
	}

	/**
	 * nPause starts at 1, so pause() treats a freshly created player as paused and its first call
	 * resumes; state 4 is reported for channel 0.
	 */
	public void createPlayer(T player) {
		mPlayerAttribute = player;
		mPlayerAttribute.nPause = 1;
		mVideo.SetObject(0, mPlayerAttribute);
		mVideo.setSelect(0);
		mVideo.SetWndType(1);
		setPlayState(0, 4);
	}

	/**
	 * Same as createPlayer(T) but reports the initial state 4 for the given channel.
	 */
	public void createPlayer(int chn, T player) {
		mPlayerAttribute = player;
		mPlayerAttribute.nPause = 1;
		mVideo.SetObject(0, mPlayerAttribute);
		mVideo.setSelect(0);
		mVideo.SetWndType(1);
		setPlayState(chn, 4);
	}

	public void showWnd() {
		mVideo.showView(0);
	}

	public void hideWnd() {
		mVideo.hideView(0);
	}

	/**
	 * Makes no FunSDK call; it only pushes state 7 to the window and listener, as restart does
	 * with 11.
	 */
	public void start(int chn) {
		setPlayState(chn, 7);
	}

	public void restart(int chn) {
		setPlayState(chn, 11);
	}

	/**
	 * Toggles on nPause: with nPause 0 it calls MediaPause(handle, 1) and sets state 1; with
	 * nPause 1 it calls MediaPause(handle, 0) and sets state 0. Either way any running recording
	 * is stopped. Nothing happens without a play handle.
	 */
	public void pause(int chn) {
		T info = (T) mVideo.GetObject(0);
		if (info != null && info.lPlayHandle != 0) {
			if (info.nPause != 1) {
				FunSDK.MediaPause(info.lPlayHandle, 1, 0);
				info.nPause = 1;
				setPlayState(chn, 1);
			} else {
				FunSDK.MediaPause(info.lPlayHandle, 0, 0);
				info.nPause = 0;
				setPlayState(chn, 0);
			}
			stopRecord(chn);
		}
	}

	/**
	 * An active recording with a file name is reported to FileUpdate before the stream closes.
	 * Zeroing the handle makes later calls treat the player as idle. State 4 is set even when no
	 * stream was open, but only if an attribute is bound.
	 */
	public void stop(int chn) {
		T info = (T) mVideo.GetObject(0);
		if (info != null) {
			if (info.lPlayHandle != 0) {
				if (info.bRecord && XUtils.notEmpty(info.recordFileName))
					mFileUpdate.onUpdateVideoFile(1, info.recordFileName);
				FunSDK.MediaStop(info.lPlayHandle);
				info.lPlayHandle = 0;
				info.bRecord = false;
			}

			setPlayState(chn, 4);
		}
	}

	/**
	 * Same as stop(int), but sets the caller's state instead of 4.
	 */
	public void stop(int chn, int specialState) {
		T info = (T) mVideo.GetObject(0);
		if (info != null) {
			if (info.lPlayHandle != 0) {
				if (info.bRecord && XUtils.notEmpty(info.recordFileName))
					mFileUpdate.onUpdateVideoFile(1, info.recordFileName);
				FunSDK.MediaStop(info.lPlayHandle);
				info.lPlayHandle = 0;
				info.bRecord = false;
			}

			setPlayState(chn, specialState);
		}
	}

	public VideoWndCtrl getVideo() {
		return mVideo;
	}

	/**
	 * stop runs first so recording and stream are closed before sound is turned off, the motion
	 * sensor released and the surface destroyed.
	 */
	public void destroy(int chn) {

		stop(chn);
		T info = (T) mVideo.GetObject(0);
		if (info != null) {
			FunSDK.MediaSetSound(info.lPlayHandle, 0, 0);
			closeGSensor();// 关闭重力感应
			mVideo.DestorySurfaceView(0);
		}
	}

	/**
	 * Reads the state of slot 0; returns 4, the same value stop sets, when chn is negative or
	 * nothing is bound.
	 */
	public int getPlayState(int chn) {
		if (chn >= 0 && mVideo != null) {
			T info = (T) mVideo.GetObject(0);
			if (info != null) {
				return mVideo.getVSState(0);
			}
		}

		return 4;
	}

	public abstract boolean closeVoice(int chn);

	public abstract boolean openVoice(int chn);

	/**
	 * A snapshot is taken only in state 0; state 1 shows a pause message and any other state a
	 * buffering message, and both return null. The returned path is chosen before the SDK writes
	 * it; success or failure arrives later in the 5507 reply.
	 */
	public String capture(int chn, String dir) {
		String imgPath = null;

		T info = (T) mVideo.GetObject(0);
		if (info != null) {
			if (mVideo.getVSState(0) == 1) {
				Toast.makeText(mContext,
						FunSDK.TS("capture_failure_pause"), Toast.LENGTH_SHORT)
						.show();
			} else if (mVideo.getVSState(0) == 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				String strDate = sdf.format(new Date());
				// The millisecond clock is appended after the second-resolution timestamp, so two
				// captures in the same second still get distinct names.
				strDate += System.currentTimeMillis();

				// The cache key is devId followed by the channel number; VR 180 and 360 frames are
				// saved as .fyuv, everything else as .jpg.
				SDK_FishEyeFrame fishLensParam = FishEyeParamsCache
						.getInstance().getFishFrame(
								info.devId + mPlayerAttribute.nChnnel);
				// 广角鱼眼
				if (fishLensParam != null) {
					FishEyeParams params = new FishEyeParams(fishLensParam);
					// 直接落盘的VR格式为fyuv
					if (params.vidType == FishEyeVidType.FISHEYE_180VR
							|| params.vidType == FishEyeVidType.FISHEYE_360VR) {
						imgPath = dir + File.separator + strDate + ".fyuv";
					} else {
						imgPath = dir + File.separator + strDate + ".jpg";
					}
				} else {
					imgPath = dir + File.separator + strDate + ".jpg";
				}

				FunSDK.MediaSnapImage(info.lPlayHandle, imgPath, 0);
			} else {
				Toast.makeText(mContext,
						FunSDK.TS("waiting_buffering"), Toast.LENGTH_SHORT)
						.show();
			}
		}
		return imgPath;
	}

	/**
	 * Checks run in order: no play handle, then channel state 1 while not recording, then slot 0
	 * state other than 0 while not recording; each shows a message and returns false. Otherwise
	 * recording starts and true is returned as soon as the SDK call is issued; the saved file is
	 * reported later by the 5506 reply.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean startRecord(int chn, String dir) {
		boolean ret = false;
		T info = (T) mVideo.GetObject(0);
		if (info != null) {
			if (info.lPlayHandle == 0) {
				Toast.makeText(mContext,
						FunSDK.TS("video_not_play"), Toast.LENGTH_SHORT)
						.show();
			} else if ((mVideo.getVSState(chn) == 1)
					&& !info.bRecord) {
				Toast.makeText(mContext,
						FunSDK.TS("record_failure_pause"),
						Toast.LENGTH_SHORT).show();
			} else if (mVideo.getVSState(0) != 0
					&& !info.bRecord) {
				Toast.makeText(mContext,
						FunSDK.TS("waiting_buffering"), Toast.LENGTH_SHORT)
						.show();
			} else {
				synchronized (mRecordLock) {
					info.bRecord = true;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

					String strDate = sdf.format(new Date());

					SDK_FishEyeFrame fishLensParam = FishEyeParamsCache
							.getInstance().getFishFrame(
									info.devId + mPlayerAttribute.nChnnel);
					// 广角鱼眼
					if (fishLensParam != null) {
						FishEyeParams params = new FishEyeParams(fishLensParam);
						// General video from a fish-eye device and any device without a cached
						// frame get .mp4; other fish-eye types get .fvideo.
						info.recordFileName = dir
								+ File.separator
								+ strDate
								+ (params.vidType == FishEyeVidType.GENERAL_VIDEO ? ".mp4"
										: ".fvideo");
					} else {
						info.recordFileName = dir + File.separator + strDate
								+ ".mp4";
					}
					FunSDK.MediaStartRecord(info.lPlayHandle,
							info.recordFileName, 0);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Stops with flag 0 and returns the name of the recording just stopped, or null when nothing
	 * was recording.
	 */
	public String stopRecord(int chn) {
		String fileName = null;
		T info = (T) mVideo.GetObject(0);
		if (info != null) {
			if (info.bRecord) {
				synchronized (mRecordLock) {
					FunSDK.MediaStopRecord(info.lPlayHandle, 0);
					info.bRecord = false;
				}
				fileName = info.recordFileName;
			}
		}

		return fileName;
	}

	/**
	 * isSave true passes 0 and false passes 1 to MediaStopRecord; no file name is returned.
	 */
	public void stopRecord(boolean isSave) {
		T info = (T) mVideo.GetObject(0);
		if (info != null) {
			if (info.bRecord) {
				synchronized (mRecordLock) {
					FunSDK.MediaStopRecord(info.lPlayHandle, isSave ? 0 : 1);
					info.bRecord = false;
				}
			}
		}
	}

	public boolean isRecord(int chn) {
		T info = (T) mVideo.GetObject(0);
		if (info != null) {
			return info.bRecord;
		}

		return false;
	}

	public boolean isVoice(int chn) {
		T info = (T) mVideo.GetObject(0);
		if (info != null) {
			return info.bSound;
		}

		return false;
	}

	@Override
	public void OnClickWnd(Object obj, boolean doubleClick) {

	}

	@Override
	public int OnWndRoll(int startIndex, int direction, int showType) {
		return 0;
	}

	@Override
	public void OnVisibility(Object obj, boolean visible) {

	}

	public void setDisableDoubleClick(final boolean isDisDoubleClick) {
		mVideo.setDisableDoubleClick(isDisDoubleClick);
	}

	@Override
	public void onClickPlayBtn(View v, int chn) {

	}

	public void changeVideoSize(final int width, final int height) {
		mVideo.changeVideoSize(width, height);
	}

	public void changeSurfaceViewRatio(final float ratio) {
		mVideo.changeVideoRatio(ratio);
	}

	/**
	 * Passes the current play handle so the window can size the render for that stream.
	 */
	public void setWndSize(int chn, int width, int height) {
		T info = (T) mVideo.GetObject(0);
		if (info != null) {
			mVideo.setWndSize(info.lPlayHandle, width, height);
		}
	}

	public void setWndSize(int width, int height) {
		mVideo.setWndSize(width, height);
	}

	public int getStreamType(int chn) {
		T info = (T) mVideo.GetObject(0);
		if (info != null) {
			return info.nStreamType;
		}
		return 0;
	}

	public void setStreamType(int chn, int streamType) {
		T info = (T) mVideo.GetObject(0);
		if (info != null) {
			info.nStreamType = streamType;
		}
	}

	/**
	 * Unlike most methods, passes the channel straight through to the window.
	 */
	public void setResume(int chn, boolean bState) {
		mVideo.setResume(chn, bState);
	}

	public boolean isResume(int chn) {
		return mVideo.getResume(chn);
	}

	/**
	 * Returns true only for the listed codes; any other value, including 0 or positive ones, gives
	 * false.
	 */
	public boolean isShowError(int eCode) {
		boolean bRet = false;
		switch (eCode) {
		case -400008:
		case -215130:
		case -215121:
		case -215103:
		case -215102:
		case -99985:
		case -11300:
			bRet = true;
			break;
		}
		return bRet;
	}

	public void setOnViewSimpleGestureListener(
			VideoWndCtrl.OnViewSimpleGestureListener ls) {
		mVideo.setOnViewSimpleGestureListener(ls);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		switch (msg.what) {
		// Payloads longer than 8 bytes have their first 8 bytes skipped and the rest parsed into
		// the struct chosen by arg2: 3 hardware, 4 software, 5 CM. For example a 40-byte payload
		// becomes a 32-byte copy. A shorter payload or other arg2 leaves fishFrame null, so only
		// the state change below runs.
		case 5526:
			SDK_FishEyeFrame fishFrame = null;
			PlayerAttribute info = null;
			if (ex.pData != null && ex.pData.length > 8) {// 此种方式需要多做一次拷贝，后续可直接用byte数组解析
				if (msg.arg2 == 3) {
					dump(ex.pData);
					SDK_FishEyeFrameHW fp = new SDK_FishEyeFrameHW();
					byte[] pFishParam = new byte[ex.pData.length - 8];
					System.arraycopy(ex.pData, 8, pFishParam, 0,
							pFishParam.length);
					G.BytesToObj(fp, pFishParam);
					fishFrame = fp;
				} else if (msg.arg2 == 4) {
					dump(ex.pData);
					SDK_FishEyeFrameSW fp = new SDK_FishEyeFrameSW();
					byte[] pFishParam = new byte[ex.pData.length - 8];
					System.arraycopy(ex.pData, 8, pFishParam, 0,
							pFishParam.length);
					G.BytesToObj(fp, pFishParam);
					fishFrame = fp;
				} else if (msg.arg2 == 5) {
					// With arg2 5, parsing is skipped when the device is marked as not needing
					// dewarp or its is_no_correct setting equals 1.
					info = (PlayerAttribute) mVideo.GetObject(0);
					// 判断是否不需要做算法矫正
					if (SpecialFunction.getInstance().isDontDewarp(info.devId)) {
						fishFrame = null;
					} else {
						// 从XML 解析设备是否需要矫正
						if (SPUtil.getInstance(mContext).getSettingParam(
								info.devId + "is_no_correct", 0) == 1) {
							fishFrame = null;
						} else {
							dump(ex.pData);
							SDK_FishEyeFrameCM fp = new SDK_FishEyeFrameCM();
							byte[] pFishParam = new byte[ex.pData.length - 8];
							System.arraycopy(ex.pData, 8, pFishParam, 0,
									pFishParam.length);
							G.BytesToObj(fp, pFishParam);
							fishFrame = fp;
						}
					}
				}
			}

			// The rest runs only when a frame was parsed and an attribute is bound.
			info = (PlayerAttribute) mVideo.GetObject(0);
			if (info != null && fishFrame != null && mVideo != null) {

				SDBDeviceInfo devInfo = DataCenter.Instance()
						.GetDBDeviceInfo(info.devId);
				// Only a stored type of 0 is rewritten, to 17 for arg2 4 and 10 otherwise, and
				// pushed back through SysChangeDevInfo.
				if (devInfo != null && devInfo.st_7_nType == 0) {
					devInfo.st_7_nType = msg.arg2 == 4 ? 17 : 10;
					FunSDK.SysChangeDevInfo(0, G.ObjToBytes(devInfo), "", "", 0);
				}

				// Lens types 1 and 2 set the 360 flag, 3 sets the 180 flag, any other value clears
				// both.
				if (fishFrame instanceof SDK_FishEyeFrameSW) {
					info.bFishSW360 = ((SDK_FishEyeFrameSW) fishFrame).st_1_lensType == 1
							|| ((SDK_FishEyeFrameSW) fishFrame).st_1_lensType == 2;
					info.bFishSW180 = ((SDK_FishEyeFrameSW) fishFrame).st_1_lensType == 3;
					// 临时跳过模拟器
					if (!"192.168.10.1:34567".equals(info.devId)) {
						SPUtil.getInstance(mContext).setSettingParam(
								"is_fish_sw_360" + info.devId
										+ mPlayerAttribute.nChnnel,
								info.bFishSW360);
						SPUtil.getInstance(mContext).setSettingParam(
								"is_fish_sw_180" + info.devId
										+ mPlayerAttribute.nChnnel,
								info.bFishSW180);
					}
				} else if (fishFrame instanceof SDK_FishEyeFrameHW) {
					// Hardware flags are keyed by device and channel, CM flags by device only.
					SPUtil.getInstance(mContext).setSettingParam(
							"is_fish_hw" + info.devId + mPlayerAttribute.nChnnel,
							true);
				} else if (fishFrame instanceof SDK_FishEyeFrameCM) {
					SPUtil.getInstance(mContext).setSettingParam("is_distortion_cm"+info.devId, true);
				}

				// The cache is replaced only when the new frame differs by equals, so a repeated
				// identical frame keeps the cached object.
				SDK_FishEyeFrame oldFishFrame = FishEyeParamsCache
						.getInstance().getFishFrame(
								info.devId + mPlayerAttribute.nChnnel);

				if (oldFishFrame == null || !oldFishFrame.equals(fishFrame)) {
					FishEyeParamsCache.getInstance().setFishFrame(
							info.devId + mPlayerAttribute.nChnnel, fishFrame);
				}

				// The frame is applied only when correction is enabled.
				if (isNeedCorrectFishEye()) {
					detectPrivateFrameData(fishFrame);
				}
			}

			// Whatever was parsed, the channel owning the sender handle goes to state 0.
			int chnIndex_frame = getIndex(ex.sender);
			if (chnIndex_frame != -1) {
				setPlayState(chnIndex_frame, 0);
			}

			break;

		// Error -11301 is shown; otherwise, for a device with a cached fish-eye frame, the channel
		// time is taken from ex.str and the device is flagged as fish-eye.
		case 5508:
			PlayerAttribute oInfo = (PlayerAttribute) mVideo.GetObject(0);
			if (oInfo != null) {
				if (msg.arg1 == -11301) {
					ErrorManager.Instance().ShowError(msg.what, msg.arg1,
							ex.str, false);
				} else {
					SDK_FishEyeFrame fishLensParam = FishEyeParamsCache
							.getInstance().getFishFrame(
									oInfo.devId + mPlayerAttribute.nChnnel);

					if (fishLensParam != null) {// 广角鱼眼
						new FishEyeParams(fishLensParam);
						mVideo.setChnTime(0,
								TimeUtils.getTimeFromPlayInfo(ex.str));
						SPUtil.getInstance(mContext).setSettingParam(
								"is_fish" + oInfo.devId, true);
					}
				}
			}
			break;
		// A negative result shows an error and sets state 1 only when the sender maps to a
		// channel; every other case sets state 0, even when getIndex returned -1.
		case 5501:
			int chnIndex_play = getIndex(ex.sender);
			if (msg.arg1 < 0 && chnIndex_play >= 0) {
				// 建立连接失败
				ErrorManager.Instance().ShowError(msg.what, msg.arg1,
						ex.str, false);
				setPlayState(chnIndex_play, 1);
			} else {
				setPlayState(chnIndex_play, 0);
			}
			break;
		case 5507:
			if (ex.seq == -1) {// 重复发送的回调不保存到相册中去
				break;
			}
			// On success ex.str holds the saved image path, which is passed to FileUpdate.
			if (msg.arg1 < 0) {
				ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str,
						false);
			} else {
				mFileUpdate.onUpdateImageFile(0, ex.str);
			}
			break;
		case 5505:
			if (msg.arg1 < 0) {
				ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str,
						false);
			}
			break;
		// On success ex.str holds the saved video path, which is passed to FileUpdate.
		case 5506:
			if (msg.arg1 < 0) {
				ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str,
						false);
			} else {
				mFileUpdate.onUpdateVideoFile(1, ex.str);
			}
			break;
		// 5513 sets state 8 and 5514 sets state 0 for the sender's channel; unknown senders are
		// ignored.
		case 5513:
			int chnIndex = getIndex(ex.sender);
			if (chnIndex != -1) {
				setPlayState(chnIndex, 8);
			}
			break;
		case 5514:
			int chnIndex_r = getIndex(ex.sender);
			if (chnIndex_r != -1) {
				setPlayState(chnIndex_r, 0);
			}
			break;
		// Stops channel 0 whatever the sender.
		case 5509:
			stop(0);
			break;
		// 5516 sets state 2; 5517 sets state 0 and then notifies the buffer-end listener.
		case 5516:
			int chnIndex_begin = getIndex(ex.sender);
			if (chnIndex_begin != -1) {
				System.out.println("re_buffer_begin-->");
				setPlayState(chnIndex_begin, 2);
			}
			break;
		case 5517:
			int chnIndex_end = getIndex(ex.sender);
			if (chnIndex_end != -1) {
				System.out.println("re_buffer_end-->");
				setPlayState(chnIndex_end, 0);

				if (mBufferEndListener != null) {
					mBufferEndListener.videoBufferEnd();
				}
			}
			break;
		default:
			break;
		}
		// Every message returns 0.
		return 0;
	}

	/**
	 * 格式化打印日志
	 * 
	 * @param data
	 */
	private void dump(byte[] data) {
		// Writes each byte as two hex digits and a space, e.g. bytes 0x0A and 0xFF give "0a ff ".
		String dmpStr = "";
		for (int i = 0; i < data.length; i++) {
			dmpStr += String.format("%02x ", (short) (data[i] & 0xff));
		}
		Log.d("test", "--> Frame : " + dmpStr);
	}

	/**
	 * Read in the 5517 case; this class never assigns it, so it stays null unless a subclass sets
	 * it.
	 */
	protected VideoBufferEndListener mBufferEndListener;

	/**
	 * Returns the matching attribute's nChnnel, not the slot index, or -1 when no slot holds that
	 * handle.
	 */
	public int getIndex(int handle) {
		int chnIndex = -1;
		for (int i = 0; i < mChnCount; i++) {
			PlayerAttribute info = (PlayerAttribute) mVideo.GetObject(i);
			if (info.lPlayHandle == handle) {
				chnIndex = info.nChnnel;
				break;
			}
		}
		return chnIndex;
	}

	/**
	 * 设置监听器
	 * 
	 * @param ls
	 */
	public void setOnPlayStateListener(OnPlayStateListener ls) {
		mPlayStateLs = ls;
	}

	/**
	 * 更新状态
	 * 
	 * @param chn
	 * @param state
	 */
	protected void updateState(int chn, int state) {
		// The source value is 7 for RecordPlayer, 6 for MonitorPlayer and -1 otherwise;
		// RecordPlayer is tested first.
		if (mPlayStateLs != null) {
			if (this instanceof RecordPlayer) {
				mPlayStateLs.onState(7, chn, state);
			} else if (this instanceof MonitorPlayer) {
				mPlayStateLs.onState(6, chn, state);
			} else {
				mPlayStateLs.onState(-1, chn, state);
			}
		}
	}

	/**
	 * 设置播放状态
	 * 
	 * @param chn
	 * @param state
	 */
	protected void setPlayState(int chn, int state) {
		// The window state always goes to slot 0; chn only affects what the listener receives.
		mVideo.setState(0, state);
		updateState(chn, state);
	}

	/** 自定义数据解析 */
	protected void detectPrivateFrameData(SDK_FishEyeFrame fishLensParam) {

		// Any exception while building or applying the parameters is printed and swallowed,
		// leaving the previous view in place; the sensor opens only when gsensor_switch equals 1.
		FishEyeParams params = null;
		try {
			params = new FishEyeParams(fishLensParam);
			updateFishEyeParams(params);
			if (SPUtil.getInstance(mContext).getSettingParam(
					"gsensor_switch", 0) == 1) {
				openGSensor();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/** 更新鱼眼参数 **/
	protected boolean updateFishEyeParams(final FishEyeParams params) {
		// When the current surface does not match the new parameters, attribute 10015 is set to 0,
		// the old surface destroyed, the parameters set, the stream bound to the new GetView(0),
		// and 10015 set back to 1. Returns false only when createPlayer has not run.
		boolean result = true;

		T info = mPlayerAttribute;
		if (info != null) {

			SurfaceView surfaceView = mVideo.GetView(0);
			boolean needSwitchView = !params.isSurfaceViewMatched(surfaceView);
			if (needSwitchView) {

				// 切换窗口需要先停掉上一个窗口的播放
				FunSDK.SetIntAttr(info.lPlayHandle, 10015,
						0);

				/** 销毁上一个窗口 */
				mVideo.DestorySurfaceView(0);

				mVideo.setFishEyeParams(-1, params);

				FunSDK.MediaSetPlayView(info.lPlayHandle, mVideo.GetView(0), 0);

				// 在切换窗口后启动播放
				FunSDK.SetIntAttr(info.lPlayHandle, 10015,
						1);

			} else {
				mVideo.setFishEyeParams(-1, params);
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * A non-null manager doubles as the open flag read by isGSensorOpened.
	 */
	private SensorManager mSensorManager;
	private Sensor mSensor;

	/** 开启陀螺仪感应 在切换窗口时注意关闭陀螺仪 */
	public void openGSensor() {
		SurfaceView view = mVideo.GetView(0);
		if (view instanceof GL2JNIView) {
			if (mSensorManager == null) {
				mSensorManager = (SensorManager) mContext
						.getSystemService(Context.SENSOR_SERVICE);
				mSensor = mSensorManager
						.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			}

			((GL2JNIView) view).setAlwaysScroll(false);
			mSensorManager.registerListener((GL2JNIView) view, mSensor,
					SensorManager.SENSOR_DELAY_UI);
		} else if (view instanceof VRSoftGLView) {
			if (mSensorManager == null) {
				mSensorManager = (SensorManager) mContext
						.getSystemService(Context.SENSOR_SERVICE);
				int vrType = ((VRSoftGLView) view).getType();
				if (vrType == 0) {
					mSensor = mSensorManager
							.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				} else {
					mSensor = mSensorManager
							.getDefaultSensor(Sensor.TYPE_ORIENTATION);
				}
			}
			mSensorManager.registerListener((VRSoftGLView) view, mSensor,
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	/** 关闭陀螺仪感应 */
	public void closeGSensor() {
		// Restores always-scroll for GL2JNIView, unregisters the view and nulls the manager so the
		// next open chooses a sensor afresh.
		SurfaceView view = mVideo.GetView(0);
		if (view instanceof GL2JNIView) {
			if (mSensorManager != null) {
				((GL2JNIView) view).setAlwaysScroll(true);
				mSensorManager.unregisterListener((GL2JNIView) view);
				mSensorManager = null;
				mSensor = null;
			}
		} else if (view instanceof VRSoftGLView) {
			if (mSensorManager != null) {
				mSensorManager.unregisterListener((VRSoftGLView) view);
				mSensorManager = null;
				mSensor = null;
			}
		}
	}

	/** 返回陀螺仪是否已经开启 */
	public boolean isGSensorOpened() {
		return mSensorManager != null;
	}

	// 是否是Vatis方案360*360
	public boolean isFishSW360(int chn) {
		// Reflects the flag set when a software fish-eye frame arrives in the 5526 reply.
		T info = (T) mVideo.GetObject(0);
		if (info != null) {
			return info.bFishSW360;
		}
		return false;
	}

	// 是否是Vatis方案180*180
	public boolean isFishSW180(int chn) {
		T info = (T) mVideo.GetObject(0);
		if (info != null) {
			return info.bFishSW180;
		}
		return false;
	}

	// 设置播放格式
	public void setShape(int shape) {
		// Shape and mount are always applied to window slot 0.
		mVideo.setShape(0, shape);
	}

	public void setMount(int mount) {
		mVideo.setCameraMount(0, mount);
	}

	public int getShape() {
		return mVideo.getShape(0);
	}

	public int getMount() {
		return mVideo.getCameraMount(0);
	}

	public void setOnZoomListener(int index, Object onZoomLs) {
		mVideo.setOnZoomListener(index, onZoomLs);
	}

	public int getCurrentPlayerChnnel() {
		// Reads mPlayerAttribute directly, so createPlayer must have run first.
		return mPlayerAttribute.nChnnel;
	}

	/**
	 * Defaults to true; when false, 5526 frames are still cached and flagged but never applied to
	 * the view.
	 */
	private boolean isNeedCorrectFishEye = true;

	public boolean isNeedCorrectFishEye() {
		return isNeedCorrectFishEye;
	}

	public void setNeedCorrectFishEye(boolean isNeedCorrectFishEye) {
		this.isNeedCorrectFishEye = isNeedCorrectFishEye;
	}

	/**
	 * Stored for callers only; nothing in this class reads it.
	 */
	private int tag;

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}
}
