package com.ui.base;

import android.app.Activity;
import android.util.SparseArray;

import com.lib.FunSDK;
import com.ui.controls.dialog.ErrorPromptDlg;

/**
 * Turns SDK error codes into translated messages and shows them in the error dialog of the
 * activity in front.
 */
public class ErrorManager {
	private static ErrorManager s_instance;
	/** SDK error code -> language key of its message */
	private static final SparseArray<String> s_errors = new SparseArray<String>();

	static {
		s_errors.put(-10005, "EE_DVR_SDK_TIMEOUT");
		s_errors.put(-10008, "EE_FILE_NOT_FOUND");
		s_errors.put(-11300, "EE_DVR_NOPOWER");
		// Both of these codes lead to the same message.
		s_errors.put(-11301, "EE_DVR_PASSWORD_NOT_VALID");
		s_errors.put(-11314, "EE_DVR_PASSWORD_NOT_VALID");
		s_errors.put(-11401, "EE_DVR_OPT_REBOOT");
		s_errors.put(-213701, "EE_ACCOUNT_USER_NOT_EXIST");
		s_errors.put(-213702, "EE_ACCOUNT_PASSWORD_ERROR");
		s_errors.put(-213703, "EE_ACCOUNT_CODE_ERROR");
		s_errors.put(-213704, "EE_ACCOUNT_NOT_BOUND");
		s_errors.put(-213705, "EE_ACCOUNT_IN_USE");
		s_errors.put(-213706, "EE_ACCOUNT_USERNAME_EXIST");
		s_errors.put(-213707, "EE_DEV_EXIST");
		s_errors.put(-213708, "EE_DEV_NOT_EXIST");
		s_errors.put(-604034, "binding_wx_account");
	}

	public static synchronized ErrorManager Instance() {
		if (s_instance == null) {
			s_instance = new ErrorManager();
		}
		return s_instance;
	}

	/** The translated message of an error code, "" for a code without one */
	public static String GetSDKStrErrorByNO(int errCode) {
		String key = s_errors.get(errCode);
		// An unknown code gives "", which ShowError replaces with a generic text.
		return key == null ? "" : FunSDK.TS(key);
	}

	/**
	 * Shows the error of request msgWhat; with finish the activity closes when the dialog is
	 * closed.
	 */
	public void ShowError(int msgWhat, int errCode, String detail, boolean finish) {
		Activity act = APP.CurActive();
		if (act == null || act.isFinishing()) {
			return;
		}
		String error = GetSDKStrErrorByNO(errCode);
		if (error.length() == 0) {
			// For example, an unmapped -99999 shows the translated "Error" followed by -99999.
			error = FunSDK.TS("Error") + " " + errCode;
		}
		// For example, code -11301 of request 5000 gives " -11301 (5000)" before any detail.
		String info = " " + errCode + " (" + msgWhat + ")";
		if (detail != null && detail.length() > 0) {
			info += " " + detail;
		}
		// The dialog is tied to the activity in front.
		ErrorPromptDlg.getInstance(act).setErrorMsg(error, info, finish).onShow();
	}
}
