/*
 * Registers with FunSDK on construction to submit changed device info and report the result.
 * modifyPwd shows a progress indicator and sends the request. OnFunSDKResult hides the indicator
 * on message 5005, then shows an error for a negative result or hands the result's seq to the
 * listener.
 */
package com.mobile.myeye.manager;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.ui.base.APP;
import com.ui.base.ErrorManager;

public class PwdErrorManager implements IFunSDKResult {
	private Context mContext;
	private int mUserId;
	private OnRepeatSendMsgListener mListener;

	public PwdErrorManager(Context context, OnRepeatSendMsgListener listener) {
		mContext = context;
		mUserId = FunSDK.RegUser(this);
		mListener = listener;
	}

	public void modifyPwd(String pwd, byte[] devInfo, int msgId) {
		APP.ShowProgess(FunSDK.TS("Waiting"));
		FunSDK.SysChangeDevInfo(mUserId, devInfo, "", "", msgId);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent content) {
		switch (msg.what) {
		case 5005:
			APP.HideProgess();
			// A negative arg1 is an error code, so the listener is called only on success.
			if(msg.arg1<0)
			{
				ErrorManager.Instance().ShowError(msg.what, msg.arg1, content.str, false);
				
			}
			else
			{
				//重试回调
				if(mListener != null)
				{
					mListener.onSendMsg(content.seq);
				}
			}
			break;
		}
		return 0;
	}
	
	/** Releases the SDK registration; the owner calls it when its screen closes. */
	public void onDestroy() {
		FunSDK.UnRegUser(mUserId);
	}

	public interface OnRepeatSendMsgListener
	{
		public void onSendMsg(int seq);
	}

}
