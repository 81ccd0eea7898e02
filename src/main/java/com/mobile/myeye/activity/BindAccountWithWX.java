/*
 * Binds a local account to WX login. The user's name and password are validated, then sent to
 * FunSDK.SysBindingAccount under a non-cancelable progress dialog. A non-negative reply with what
 * 8504 starts the WX login through WXEntryActivity and closes this screen; a negative one shows
 * the SDK error.
 */
package com.mobile.myeye.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.goodeye.R;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.wxapi.WXEntryActivity;
import com.ui.base.APP;
import com.ui.base.ErrorManager;

public class BindAccountWithWX extends BaseActivity {

	private String username;
	private String pwd;
	private String surepwd;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.bind_wx);
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_ok:
			// Validation also fills username and pwd, which the binding call then uses.
			if (onCheckIsRight()) {
				APP.ShowProgess(FunSDK.TS("logining"));
				APP.setProgressCancelable(false);
				FunSDK.SysBindingAccount(GetId(), username, pwd, 0);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order: empty name, name pattern, empty password. The first failure shows its
	 * toast and returns false. The pattern accepts runs of 4 to 15 CJK ideographs, letters, digits
	 * or underscores.
	 */
	private boolean onCheckIsRight() {
		boolean isRight = false;
		username = GetEditText(R.id.username);
		pwd = GetEditText(R.id.passwd);

		if (MyUtils.isEmpty(username)) {
			Toast.makeText(this, FunSDK.TS("UserNameEmpty"),
					Toast.LENGTH_SHORT).show();
		} else if (!MyUtils.isPatternMatches(username, "([\u4e00-\u9fa5]|[a-zA-Z0-9_]){4,15}$")) {
			Toast.makeText(this, FunSDK.TS("Invalid_Username"),
					Toast.LENGTH_SHORT).show();
		} else if (MyUtils.isEmpty(pwd)) {
			Toast.makeText(this, FunSDK.TS("Password_empty"),
					Toast.LENGTH_SHORT).show();
		} else {
			isRight = true;
		}
		return isRight;
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// The dialog is hidden for every reply before its type is checked.
		APP.HideProgess();
		switch (msg.what) {
		case 8504:
			if (msg.arg1 < 0) {
				ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str,
						false);
			} else {
				WXEntryActivity.loginWx(this, MyEyeApplication.wxapi);
				finish();
			}
			break;

		default:
			break;
		}
		return 0;
	}

}
