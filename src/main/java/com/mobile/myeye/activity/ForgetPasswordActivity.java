/*
 * Runs a three-step password reset by phone number or email address: request a verification code,
 * check the code, then set a new password. Each button validates the input field and calls the
 * email or phone variant of a FunSDK request, chosen by XUtils.isEmail. The answer arrives in
 * OnFunSDKResult, which moves the screen on. A code-sent result shows the user name and starts a
 * 120 s countdown, a verified code reveals the password fields, and a completed reset saves the
 * user name and opens LoginPageActivity. The CountDownView callbacks go through mHandler to update
 * the code button's text and enabled state.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.goodeye.R;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.config.Config;
import com.mobile.myeye.utils.CheckNetWork;
import com.mobile.myeye.utils.MacroUtils;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.widget.CountDownView;
import com.mobile.myeye.xinterface.OnCountdownListener;
import com.mobile.utils.XUtils;
import com.ui.base.ErrorManager;

public class ForgetPasswordActivity extends BaseActivity implements OnCountdownListener {
    private static final int RESET_S = 0;
    private static final int RESET_F = 1;
    private static final int COUNT_DOWN = 2; // 验证码按钮倒计时
    private static final int SEND_CODE_OK = 3; // 验证码发送成功
    private static final int OVER_TIME = 4; // 验证码过期
	private int mStep = 0;
	
	private boolean isRegWithEmail = false;
	private TextView  mUserName;
	EditText forget_mobile;
	
	/**
	 * User name returned with the code-sent result; it is saved to the settings once the reset
	 * succeeds.
	 */
	String mName;
	/**
	 * The phone number or email last read from the input; the new-password step reuses the value
	 * read at the verify step rather than reading the field again.
	 */
	String mEMail;
	private CountDownView mCountDownView; // 获取验证码按钮

	
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forget_user_pwd);
		mCountDownView = (CountDownView) findViewById(R.id.register_get_captcha_btn);
		mCountDownView.setXMCountDownListener(this);
		forget_mobile = (EditText) findViewById(R.id.email);
		forget_mobile.requestFocus();
		if(!MacroUtils.requestIsPhone(this)) {
			forget_mobile.setHint(FunSDK.TS("Please_enter_your_email_address"));
		}
		// Points the SDK's network layer at the given server list and Config.SERVER_PORT before
		// any request from this screen is sent.
		FunSDK.SysInitNet("arsp.cloud.example;arsp1.cloud.example;arsp2.cloud.example", Config.SERVER_PORT);
	}

	
	public void OnClicked(int id) {
		switch (id) {
		case R.id.back_btn:
            // Stops the countdown before leaving, so it does not keep posting ticks to mHandler
            // after finish.
            mCountDownView.onStopCountDown();
			finish();
			break;
		case R.id.register_get_captcha_btn:
			// A result of 0 means no usable network, and no request is sent.
			if( CheckNetWork.NetWorkUseful(this) == 0 ){
				Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
		    	break;
			};
			mEMail = GetEditText(R.id.email);
			// Both branches accept either a phone number or an email address; they differ only in
			// the toast text shown on rejection.
			if(!MacroUtils.requestIsPhone(this))
			{
				if ( !XUtils.isMobileNO(mEMail) && !XUtils.isEmail(mEMail) ) {
					Toast.makeText(this, FunSDK.TS("Invalid_Email"), Toast.LENGTH_SHORT).show();
					break;
				}
			}
			else
			{
				if ( !XUtils.isMobileNO(mEMail) && !XUtils.isEmail(mEMail) ) {
	    			Toast.makeText(this, FunSDK.TS("moblie_error"), Toast.LENGTH_SHORT).show();
					break;
	        	}
			}
        	
        	// An input that passes isEmail goes to the email API; any other accepted input is
        	// treated as a phone number.
        	if( XUtils.isEmail(mEMail) ){
        		FunSDK.SysSendCodeForEmail(GetId(), mEMail, 0);
        	}else{
        		FunSDK.SysForgetPwdXM(GetId(), mEMail, 0);
        	}
			break;
		case R.id.forget_btn:
			// The countdown is stopped as soon as verify is pressed, even when the checks below
			// then reject the input.
			mCountDownView.onStopCountDown();
			mEMail = GetEditText(R.id.email);
	    	String numCode = GetEditText(R.id.register_captcha_input);
	    	if( CheckNetWork.NetWorkUseful(this) == 0 ){
	    		Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
	    		break;
			};
			if(!MacroUtils.requestIsPhone(this))
			{
				if ( !XUtils.isMobileNO(mEMail) && !XUtils.isEmail(mEMail) ) {
					Toast.makeText(this, FunSDK.TS("Invalid_Email"), Toast.LENGTH_SHORT).show();
					break;
				}
			}
			else
			{
				if ( !XUtils.isMobileNO(mEMail) && !XUtils.isEmail(mEMail) ) {
					Toast.makeText(this, FunSDK.TS("moblie_error"), Toast.LENGTH_SHORT).show();
					break;
				}
			}
        	// The code is only checked for emptiness here; whether it is correct is decided by the
        	// SDK request below.
        	if ( XUtils.isEmpty(numCode) ) {
        		Toast.makeText(this, FunSDK.TS("forget_code_null"), Toast.LENGTH_SHORT).show();
        		break;
        	}
        	if( XUtils.isEmail(mEMail) ){
        		FunSDK.SysCheckCodeForEmail(GetId(), mEMail, GetEditText(R.id.register_captcha_input), 0);
        	}else{
        		FunSDK.CheckResetCodeXM(GetId(), mEMail, GetEditText(R.id.register_captcha_input), 0);
        	}
			break;
		case R.id.ok_btn:
			String pwd = GetEditText(R.id.passwd);
			String surepwd = GetEditText(R.id.surepwd);
        	
			// Checks run in order: empty password, then missing or mismatched confirmation, then
			// the XUtils.isCorrectPassword rule, and only the first failure is shown.
			if (MyUtils.isEmpty(pwd)) {
                Toast.makeText(this, FunSDK.TS("Password_empty"), Toast.LENGTH_SHORT).show();
				break;
			}
        	
        	if (MyUtils.isEmpty(surepwd) || !surepwd.equals(pwd)) {
        		Toast.makeText(this, FunSDK.TS("Password_not_same"), Toast.LENGTH_SHORT).show();
        		break;
        	}
        	
        	if ( !XUtils.isCorrectPassword(surepwd) ) {
        		Toast.makeText(this, FunSDK.TS("edit_pwd_error5"), Toast.LENGTH_SHORT).show();
				break;
        	}
        	if( XUtils.isEmail(mEMail) ){
        		FunSDK.SysChangePwdByEmail(GetId(), mEMail, pwd, 0);
        	}else{
        		FunSDK.ResetPwdXM(GetId(), mEMail, pwd, 0);
        	}
        	
			break;
		}
	}

	private boolean onCheckIsRight(){
		return true;
	}
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// A negative arg1 is an error: ErrorManager shows it and the screen stays at its current
		// step.
		if ( msg.arg1 < 0 ) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, 
					ex.str, false);
			return 0;
		}
		switch (msg.what) {
		// Code-sent results: show the returned user name and start the countdown through
		// SEND_CODE_OK.
		case 5014:
		case 5043:{
			mName = ex.str;
			mUserName = (TextView)findViewById(R.id.user_name);
			mUserName.setText(FunSDK.TS("forget_username_is") + ex.str);
			mHandler.sendEmptyMessage(SEND_CODE_OK);
			break;
		}
		// Code-verified results: hide the verify button and reveal the user_info panel with the
		// new-password fields.
		case 5015:
		case 5044:{
			Button bt = (Button)findViewById(R.id.forget_btn);
			bt.setVisibility(View.GONE);
			LinearLayout li = (LinearLayout)findViewById(R.id.user_info);
			li.setVisibility(View.VISIBLE);
			break;
		}
		// Reset done: store mName under the user_username setting, then open the login screen and
		// close this one.
		case 5016:
		case 5045:{
			Toast.makeText(this, FunSDK.TS("Reset_S"), Toast.LENGTH_SHORT).show();
			SPUtil spUtil = SPUtil.getInstance(this);
			spUtil.setSettingParam("user_username", mName);

			startActivity(new Intent(this, LoginPageActivity.class));
			finish();
			break;
		}

		default:
			break;
		}
		return 0;
	}

	@Override
	public void onBegin() {

	}

	@Override
	public void onCountdown(int time) {
		Message msg = Message.obtain();
		msg.what = COUNT_DOWN;
		msg.arg1 = time;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onEnd() {
		mHandler.sendEmptyMessage(OVER_TIME);
	}

    /**
     * Created without a looper, so it binds to the looper of the thread that builds the activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT_DOWN:
                    // 验证码倒计时
                    mCountDownView.setEnabled(false);
                    // A tick with arg1 85 shows "85" followed by the translated "Second" text.
                    mCountDownView.setText(msg.arg1 + FunSDK.TS("Second"));
                    break;
                case SEND_CODE_OK:
                    // 发送验证码成功，开始倒计时
                    mCountDownView.setEnabled(false);
                    // The button stays disabled for the 120 s run until onEnd posts OVER_TIME,
                    // which enables it again with the "get_captcha" text.
                    mCountDownView.onStartCountDown(120);
                    break;
                case OVER_TIME:
                    // 验证码超时
                    mCountDownView.setEnabled(true);
                    mCountDownView.setText(FunSDK.TS("get_captcha"));
                    break;
            }
            super.handleMessage(msg);
        }
    };
	int nCheckSeq = 1;	
}
