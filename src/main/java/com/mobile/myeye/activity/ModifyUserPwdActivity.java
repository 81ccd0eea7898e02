/*
 * Lets a user change their account password: the saved user name is prefilled, three eye toggles
 * show or hide the old, new and confirm fields, and OK runs a chain of checks before sending the
 * change request through FunSDK. The reply arrives in OnFunSDKResult, which always clears the wait
 * indicator. On the success code it saves the new password in the settings store and closes the
 * screen. On the other handled code it resends the same request with the current field values.
 */
package com.mobile.myeye.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.goodeye.R;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.utils.CheckNetWork;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.utils.StringUtils;
import com.mobile.myeye.utils.VerificationUtils;
import com.ui.base.APP;
import com.ui.base.ErrorManager;
import com.ui.controls.ButtonCheck;

public class ModifyUserPwdActivity extends BaseActivity {
	private RelativeLayout mTitle; // 标题
	private Button mBcbOK; // OK
	private ButtonCheck mBcOldPwdEye, mBcNewPwdEye1, mBcNewPwdEye2; // 密码是否显示的按钮
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_modify_user_password);
		initData();
		initView();
	}

	/**
	 * Prefills the user-name field with the value saved under "user_username". If
	 * StringUtils.isStringNULL treats the saved value as empty, the field keeps its layout text.
	 */
	public void initData() {
		String userName = SPUtil.getInstance(this).getSettingParam("user_username", "");
		if (!StringUtils.isStringNULL(userName)) {
			SetEditText(R.id.modify_username, userName);
		}

	}

	/**
	 * Each eye toggle flips only its own password field through SetShowPsd and returns true from
	 * its listener. The OK button goes through the activity's shared click handler and ends in
	 * OnClicked.
	 */
	public void initView() {
		mBcOldPwdEye = (ButtonCheck) findViewById(R.id.modify_show_old_pwd_iv);
		mBcOldPwdEye.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck button, boolean ischeck) {
				SetShowPsd(R.id.modify_old_pwd);
				return true;
			}
		});
		mBcNewPwdEye1 = (ButtonCheck) findViewById(R.id.modify_show_new_pwd_iv);
		mBcNewPwdEye1.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck button, boolean ischeck) {
				SetShowPsd(R.id.modify_new_pwd);
				return true;
			}
		});
		mBcNewPwdEye2 = (ButtonCheck) findViewById(R.id.modify_show_sure_pwd_iv);
		mBcNewPwdEye2.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck button, boolean ischeck) {
				SetShowPsd(R.id.modify_sure_pwd);
				return true;
			}
		});

		mBcbOK = (Button) findViewById(R.id.modify_ok_btn);
		mBcbOK.setOnClickListener(this);
	}

	@Override
	public void setListener() {
		findViewById(R.id.user_modify_back).setOnClickListener(this);
	}

	/**
	 * Dispatches clicks by view id; any id not listed falls to default and does nothing.
	 */
	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.user_modify_back: // 返回
			finish();
			break;
		case R.id.modify_show_old_pwd_iv: // 密码显示与隐藏
			// The boolean from SetPassWordEditText sets the toggle's selected state, so the icon
			// follows whether the field is now shown or hidden.
			if (SetPassWordEditText(R.id.modify_old_pwd)) {
				((ButtonCheck) findViewById(R.id.modify_show_old_pwd_iv)).setSelected(true);
			} else {
				((ButtonCheck) findViewById(R.id.modify_show_old_pwd_iv)).setSelected(false);
			}
			break;
		case R.id.modify_show_new_pwd_iv: // 密码显示与隐藏
			if (SetPassWordEditText(R.id.modify_new_pwd)) {
				((ButtonCheck) findViewById(R.id.modify_show_new_pwd_iv)).setSelected(true);
			} else {
				((ButtonCheck) findViewById(R.id.modify_show_new_pwd_iv)).setSelected(false);
			}
			break;
		case R.id.modify_show_sure_pwd_iv: // 密码显示与隐藏
			if (SetPassWordEditText(R.id.modify_sure_pwd)) {
				((ButtonCheck) findViewById(R.id.modify_show_sure_pwd_iv)).setSelected(true);
			} else {
				((ButtonCheck) findViewById(R.id.modify_show_sure_pwd_iv)).setSelected(false);
			}
			break;
		case R.id.modify_ok_btn: // OK
			onModify();
			break;
		default:
			break;
		}
	}

	/**
	 * Nothing is sent unless every check passes. The wait indicator shown after the call stays up
	 * until OnFunSDKResult dismisses it.
	 */
	private void onModify() {
		if (onCheckIsRight()) { // 判断是否符合修改密码
			FunSDK.SysEditPwdXM(GetId(), GetEditText(R.id.modify_username), GetEditText(R.id.modify_old_pwd), GetEditText(R.id.modify_new_pwd), 0);
			APP.ShowWait();
		}
	}

	/**
	 * 判断是否符合修改密码
	 */
	private boolean onCheckIsRight() {
		// Checks run in order and stop at the first failure, with one toast each. For example, an
		// empty old password together with a mismatched confirmation shows only the empty-password
		// toast. True is returned only when every check, the network last, passes.
		boolean boOKModify = false;
		if (StringUtils.isStringNULL(GetEditText(R.id.modify_username))) { // 判断用户名是否为空
			Toast.makeText(this, FunSDK.TS("UserNameEmpty"), Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isStringNULL(GetEditText(R.id.modify_old_pwd))) { // 判断旧密码是否为空
			Toast.makeText(this, FunSDK.TS("Password_empty"), Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isStringNULL(GetEditText(R.id.modify_new_pwd))) { // 判断新密码是否为空
			Toast.makeText(this, FunSDK.TS("Password_empty"), Toast.LENGTH_SHORT).show();
		} else if (!VerificationUtils.isCorrectPassword(GetEditText(R.id.modify_new_pwd))) { // 判断新密码是否正确
			Toast.makeText(this, FunSDK.TS("edit_pwd_error5"), Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.contrast(GetEditText(R.id.modify_new_pwd), GetEditText(R.id.modify_sure_pwd))) { // 判断新密码和确认密码是否相同
			Toast.makeText(this, FunSDK.TS("Password_not_same"), Toast.LENGTH_SHORT).show();
		} else if (CheckNetWork.NetWorkUseful(this) == 0) { // 判断网络是否可用
			Toast.makeText(getApplicationContext(), FunSDK.TS("EE_DVR_SDK_NET_ERROR"), Toast.LENGTH_SHORT).show();
		} else {
			boOKModify = true;
		}
		return boOKModify;
	}

	/**
	 * 返回修改是否成功的消息
	 */
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// Runs first for every reply, whatever its code, so no reply path leaves the wait
		// indicator showing.
		APP.DismissWait();
		// A negative arg1 counts as failure for any code and is passed to ErrorManager along with
		// the reply's text.
		if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
		} else {
			if (msg.what == 5013) { // 修改密码成功，修改保存在sp的密码字段
				// The password is read from the field at reply time, so what gets saved is
				// whatever the field holds then.
				SPUtil.getInstance(ModifyUserPwdActivity.this).setSettingParam("user_password", GetEditText(R.id.modify_new_pwd));
				Toast.makeText(ModifyUserPwdActivity.this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_LONG).show();
				finish();
			} else if (msg.what == 5039) { // 重新提交修改密码请求
				// The resent request reuses the current field values, and no wait indicator is
				// shown for it because it was already dismissed above.
				FunSDK.SysEditPwdXM(GetId(), GetEditText(R.id.modify_username), GetEditText(R.id.modify_old_pwd), GetEditText(R.id.modify_new_pwd), 0);
			}
		}
		return 0;
	}

}
