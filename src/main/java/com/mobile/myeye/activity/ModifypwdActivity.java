/*
 * Changes an account password from a standalone form with user name, old, new and confirm fields.
 * OK initialises the SDK network, validates the inputs in order, shows a progress dialog and calls
 * FunSDK.SysPswChange. OnFunSDKResult handles only reply code 5003: it hides the progress and
 * either reports the error or confirms and closes. Cancel closes with result code 0. The root
 * layout's keyboard callback re-centres the form.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.goodeye.R;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.config.Config;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.view.InputMethodRelativeLayout;
import com.ui.base.APP;
import com.ui.base.ErrorManager;

/*
 * 修改密码
 */
public class ModifypwdActivity extends BaseActivity  {

	private Button mOkBtn;
	private Button mCancelBtn;
	/**
	 * Root layout that reports keyboard show and hide through its size-change callback.
	 */
	private InputMethodRelativeLayout base;
	/**
	 * Form container whose gravity is switched by that callback.
	 */
	private LinearLayout llLogin;
	private EditText mUserNameEt;
	private EditText mOldPassWordEt;
	private EditText mNewPassWordEt;
	private EditText mEnsurePassWordEt;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.modifypwd);
		init();
		MyEyeApplication.getInstance().addActivity(this);
	}


	private void init() {
		mOkBtn = (Button) findViewById(R.id.ok_btn);
		mCancelBtn = (Button) findViewById(R.id.cancel_btn);
		base = (InputMethodRelativeLayout) findViewById(R.id.layoutRoot);
		llLogin = (LinearLayout) findViewById(R.id.ll_modifypwd);
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mUserNameEt = (EditText) findViewById(R.id.username);
		mOldPassWordEt = (EditText) findViewById(R.id.oldpasswd);
		mNewPassWordEt = (EditText) findViewById(R.id.newpasswd);
		mEnsurePassWordEt = (EditText) findViewById(R.id.surepwd);
		// While the keyboard is shown the form is centred only vertically; otherwise it is centred
		// both ways.
		base.setOnSizeChangedListenner(new InputMethodRelativeLayout.OnSizeChangedListenner() {

			@Override
			public void onSizeChange(boolean shown, int w, int h) {
				if (shown) {
					llLogin.setGravity(Gravity.CENTER_VERTICAL);
				} else {
					llLogin.setGravity(Gravity.CENTER);
				}
			}
		});
		base.setOnTouchListener(this);

	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.back_btn:

			this.setResult(0, new Intent(ModifypwdActivity.this, LoginPageActivity.class));
			finish();
			break;
		case R.id.ok_btn:
			// Runs on every OK tap, before any validation, so the network is initialised even when
			// validation then fails.
			FunSDK.SysInitNet("arsp.xmeye.net;arsp1.xmeye.net;arsp2.xmeye.net", Config.SERVER_PORT);

			String username = mUserNameEt.getText().toString();

			// Each failed check shows a toast and breaks out of the switch, so no request is sent.
			if (MyUtils.isEmpty(username)) {

				Toast.makeText(ModifypwdActivity.this, FunSDK.TS("UserNameEmpty"), Toast.LENGTH_SHORT).show();
				break;
			} else if (!MyUtils.isPatternMatches(username, "([\u4e00-\u9fa5]|[a-zA-Z0-9_]){4,15}$")) {
				Toast.makeText(ModifypwdActivity.this, FunSDK.TS("Invalid_Username"), Toast.LENGTH_SHORT).show();
				break;
			}
			// Both passwords must be non-empty; no format rule is applied to the new password
			// here.
			if (MyUtils.isEmpty(mNewPassWordEt.getText().toString())|| MyUtils.isEmpty(mOldPassWordEt.getText().toString())) {
				Toast.makeText(getApplicationContext(), FunSDK.TS("Password_empty"), Toast.LENGTH_SHORT).show();
				break;
			} else {
				if (!mEnsurePassWordEt.getText().toString().equals(mNewPassWordEt.getText().toString())) {
					Toast.makeText(getApplicationContext(), FunSDK.TS("Password_not_same"), Toast.LENGTH_SHORT).show();
					break;
				} else {
					// Before the progress dialog is shown, this activity is made APP's current one
					// if none is registered or the registered one is finishing.
					if((APP.CurActive() == null) || APP.CurActive().isFinishing()){
						APP.SetCurActive(this);
					}
					APP.ShowProgess( FunSDK.TS("Waiting2"));
					// Reads the same fields by id through GetEditText rather than through the held
					// EditText references.
					FunSDK.SysPswChange(GetId(), GetEditText(R.id.username), GetEditText(R.id.oldpasswd),
							GetEditText(R.id.newpasswd), 0);
				}
			}
			break;
		case R.id.cancel_btn:
			// Cancel ends with the same result code and intent as the back case.
			this.setResult(0, new Intent(ModifypwdActivity.this, LoginPageActivity.class));
			finish();
			break;
		}

	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// Replies with any other code are ignored and leave the progress dialog as it is. Both
		// branches below hide it.
		if (msg.what == 5003) {
			if (msg.arg1 < 0) {
				APP.HideProgess();
				ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);

			} else {
				APP.HideProgess();
				Toast.makeText(ModifypwdActivity.this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		return 0;
	}

}
