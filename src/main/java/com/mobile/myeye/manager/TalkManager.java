package com.mobile.myeye.manager;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.ui.base.ErrorManager;

/**
 * Push-to-talk with one device. The talk channel carries both ways, one at a time: while talking
 * the microphone (8 kHz mono 16-bit PCM) is sent to the device and the device's sound is muted;
 * once the voice is opened again the microphone is no longer sent.
 */
public class TalkManager implements IFunSDKResult {

	public interface OnTalkButtonListener {
		void onUpdateUI();

		boolean isPressed();
	}

	/**
	 * 8000 samples/s × 2 bytes = 16000 bytes/s, so FRAME_BYTES 640 is 320 samples, 40 ms.
	 */
	private static final int SAMPLE_RATE = 8000;
	private static final int FRAME_BYTES = 640;// 40 ms

	private String mDevId;
	private OnTalkButtonListener mListener;
	private int mUserId;
	private int mTalkHandle;
	/**
	 * Cleared by onStopThread; the recording loop runs only while this still names its own thread.
	 */
	private volatile Thread mThread;
	/**
	 * Starts true, so nothing is sent until onStartTalk switches to talking.
	 */
	private volatile boolean mVoiceOpen = true;
	/**
	 * Bound to the looper of the thread that builds the manager, so voice switches run on that
	 * thread.
	 */
	private Handler mHandler = new Handler();

	public TalkManager(String devId, OnTalkButtonListener ls) {
		mDevId = devId;
		mListener = ls;
		mUserId = FunSDK.RegUser(this);
	}

	/** Opens the talk channel if it is not open and switches it to talking. */
	public void onStartTalk() {
		// A second press reuses the open channel.
		if (mTalkHandle == 0) {
			mTalkHandle = FunSDK.DevStartTalk(mUserId, mDevId, 0);
		}
		// Delay 0 also cancels a pending switch to listening.
		onOpenVoice(false, 0);
	}

	/** Closes the talk channel. */
	public void onStopTalk() {
		// Keeps a pending voice switch from changing mVoiceOpen after the channel is closed.
		mHandler.removeCallbacksAndMessages(null);
		if (mTalkHandle != 0) {
			FunSDK.DevStopTalk(mTalkHandle);
			mTalkHandle = 0;
		}
		mVoiceOpen = true;
	}

	/** Starts the thread that records the microphone and sends it while talking. */
	public void onStartThread() {
		// Only one recording thread at a time.
		if (mThread != null) {
			return;
		}
		mThread = new Thread() {
			@Override
			public void run() {
				sendMicrophone();
			}
		};
		mThread.start();
	}

	public void onStopThread() {
		// The loop sees the change after its current read returns, then stops and releases the
		// microphone.
		mThread = null;
	}

	/**
	 * After delayMs, switches the channel to listening (open: the device's sound on, the
	 * microphone no longer sent) or to talking. A new call cancels a pending one.
	 */
	public void onOpenVoice(final boolean open, int delayMs) {
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mVoiceOpen = open;
				if (mTalkHandle != 0) {
					FunSDK.MediaSetSound(mTalkHandle, open ? 100 : 0, 0);
				}
			}
		}, delayMs);
	}

	private void sendMicrophone() {
		int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), FRAME_BYTES * 4);
		AudioRecord rec = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		// Without the microphone (e.g. permission refused) nothing is sent.
		if (rec.getState() != AudioRecord.STATE_INITIALIZED) {
			rec.release();
			return;
		}
		byte[] buf = new byte[FRAME_BYTES];
		rec.startRecording();
		while (mThread == Thread.currentThread()) {
			int len = rec.read(buf, 0, buf.length);
			// Frames read while listening, or with no channel open, are read and dropped so the
			// microphone keeps up.
			if (len > 0 && !mVoiceOpen && mTalkHandle != 0) {
				FunSDK.DevSendTalkData(mDevId, buf, len);
			}
		}
		rec.stop();
		rec.release();
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// A failed talk request shows the error and drops the channel, so the next press opens it
		// again.
		if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
			onStopThread();
			onStopTalk();
			mListener.onUpdateUI();
		}
		return 0;
	}
}
