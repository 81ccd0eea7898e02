/*
 * Binds a phone number or email to the account stored in SPUtil, in two steps. "Get captcha"
 * checks the network, strips spaces, chooses the email or phone code request and shows a loading
 * dialog. A 5050 or 5054 reply starts a 120-second countdown on the button. OK sends the typed
 * code through the matching binding call; a 5051 or 5055 reply shows success and closes. Countdown
 * callbacks only post messages to mHandler, which updates the button, so all button state changes
 * go through one place.
 */
package com.mobile.myeye.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.goodeye.R;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.utils.CheckNetWork;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.widget.CountDownView;
import com.mobile.myeye.xinterface.OnCountdownListener;
import com.mobile.utils.XUtils;
import com.ui.base.ErrorManager;
import com.ui.controls.XTitleBar;

public class BindngPhoneActivity extends BaseActivity implements OnCountdownListener {
	private XTitleBar mTitle;
	private EditText etUserPhone;
	private EditText etCaptcha;
	private Button btOK;
	private CountDownView mBtnGet;

	/**
	 * Read from SPUtil in initLayout, defaulting to "" when not stored, and sent with every code
	 * and binding request.
	 */
	private String mUserName, mUserPwd;
	private String mPhoneNum;

	/**
	 * Message codes understood by mHandler.
	 */
	private static final int COUNT_DOWN = 2;
	private static final int SEND_CODE_OK = 3;
	private static final int OVER_TIME = 4;

	/**
	 * This Handler is bound to the thread that creates the activity, so button changes posted from
	 * countdown callbacks run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COUNT_DOWN:
				mBtnGet.setEnabled(false);
				// Shows the remaining seconds, for example 87 followed by the "Second" text.
				mBtnGet.setText(msg.arg1 + FunSDK.TS("Second"));

				break;
			case SEND_CODE_OK:
				mBtnGet.setEnabled(false);
				mBtnGet.onStartCountDown(120);
				break;
			case OVER_TIME:
				mBtnGet.setEnabled(true);
				mBtnGet.setText(FunSDK.TS("get_captcha"));
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_binding_phone);
		initLayout();
		initListener();
	}

	private void initListener() {

	}

	private void initLayout() {
		etUserPhone =  findViewById(R.id.binding_mobile);
		mBtnGet = findViewById(R.id.binding_get_captcha_btn);
		mBtnGet = findViewById(R.id.binding_get_captcha_btn);
		etCaptcha = findViewById(R.id.binding_captcha_input);
		btOK = findViewById(R.id.binding_ok_btn);

		findViewById(R.id.binding_title_back).setOnClickListener(this);
		btOK.setOnClickListener(this);
		mBtnGet.setOnClickListener(this);
		mBtnGet.setXMCountDownListener(this);

		mUserName = SPUtil.getInstance(this).getSettingParam("user_username",
				"");
		mUserPwd = SPUtil.getInstance(this).getSettingParam("user_password",
				"");
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
			case R.id.binding_title_back:
				finish();
				break;
			case R.id.binding_get_captcha_btn:
				if (CheckNetWork.NetWorkUseful(this) == 0) {
					Toast.makeText(this,
							FunSDK.TS("network_disabled"),
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Spaces are removed before validation, so "138 0013 8000" is checked as
				// "13800138000".
				mPhoneNum = GetEditText(R.id.binding_mobile).replace(" ", "");

				if (XUtils.isMobileNO(mPhoneNum)
						|| XUtils.isEmail(mPhoneNum)) {
					getLoadingDlg().show();
					getLoadingDlg().setCanceledOnTouchOutside(false);
					// Email is tested first, so input that passes both checks takes the email
					// route.
					if (XUtils.isEmail(mPhoneNum)) {
						getBindingEmailCode();
					} else {
						getBindingPhoneCode();
					}
				} else {
					Toast.makeText(this, FunSDK.TS("moblie_error"),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.binding_ok_btn:
				if (CheckNetWork.NetWorkUseful(this) == 0) {
					Toast.makeText(this,
							FunSDK.TS("network_disabled"),
							Toast.LENGTH_SHORT).show();
					return;
				}

				mPhoneNum = GetEditText(R.id.binding_mobile).replace(" ", "");
				if (XUtils.isMobileNO(mPhoneNum)
						|| XUtils.isEmail(mPhoneNum)) {
					// An empty captcha stops submission before any dialog is shown.
					if (XUtils.isEmpty(GetEditText(R.id.binding_captcha_input))) {
						Toast.makeText(this,
								FunSDK.TS("forget_code_null"),
								Toast.LENGTH_SHORT).show();
						return;
					}
					getLoadingDlg().show();
					getLoadingDlg().setCanceledOnTouchOutside(false);
					// The countdown is stopped before binding, so a later onEnd re-enables the
					// button through OVER_TIME.
					mBtnGet.onStopCountDown();
					if (XUtils.isEmail(mPhoneNum)) {
						onBindingEmail();
					} else {
						onBindingPhone();
					}
				} else {
					Toast.makeText(this, FunSDK.TS("moblie_error"),
							Toast.LENGTH_SHORT).show();
				}
				break;

		}
	}

	private void getBindingPhoneCode() {
		FunSDK.SysSendBindingPhoneCode(GetId(), mPhoneNum, mUserName,
				mUserPwd, 0);
	}

	private void onBindingPhone() {
		// The number is read again from the field with the same space stripping, so it matches
		// mPhoneNum unless the text was edited after that check.
		FunSDK.SysBindingPhone(GetId(), mUserName, mUserPwd, etUserPhone
				.getText().toString().replace(" ", ""), etCaptcha.getText()
				.toString(), 0);
	}

	private void getBindingEmailCode() {
		FunSDK.SysSendBindingEmailCode(GetId(), mPhoneNum, mUserName,
				mUserPwd, 0);
	}

	private void onBindingEmail() {
		FunSDK.SysBindingEmail(GetId(), mUserName, mUserPwd, etUserPhone
				.getText().toString().replace(" ", ""), etCaptcha.getText()
				.toString(), 0);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// The loading dialog is dismissed for every reply, including errors.
		getLoadingDlg().dismiss();
		if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
		} else {
			switch (msg.what) {
			case 5050:
			case 5054: {
				mHandler.sendEmptyMessage(SEND_CODE_OK);
			}
				break;
			case 5051:
			case 5055: {
				Toast.makeText(BindngPhoneActivity.this,
						FunSDK.TS("bindingSuccess"), Toast.LENGTH_SHORT)
						.show();
				finish();
			}
				break;
			default:
				break;
			}
		}
		return 0;
	}

	@Override
	public void onBegin() {
	}

	@Override
	public void onCountdown(int times) {
		Message msg = Message.obtain();
		msg.what = COUNT_DOWN;
		msg.arg1 = times;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onEnd() {
		mHandler.sendEmptyMessage(OVER_TIME);
	}

	/**
	 * The countdown is stopped before the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		mBtnGet.onStopCountDown();
		super.onDestroy();
	}
}
