// Stand-in for the vendor SDK's com.lib.IFunSDKResult: the receiver of every SDK answer.
package com.lib;

import android.os.Message;

public interface IFunSDKResult {
	int OnFunSDKResult(Message msg, MsgContent ex);
}
