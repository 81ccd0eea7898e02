/*
 * Drives a three-page account registration flow: a contact page that requests a verification code
 * by phone or email, a code-entry page, and a page for username and password. Clicks reach
 * OnClicked, which starts SDK requests tagged with sequence numbers; their replies arrive later in
 * OnFunSDKResult, which matches the tag, shows errors or moves between pages. A Handler runs a
 * once-per-second resend countdown and a delayed username-availability check, sharing counters and
 * flags with the result callback. After a successful registration the username is stored in
 * settings and handed back to the caller with result code 1002, then the activity closes.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.goodeye.R;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.config.Config;
import com.mobile.myeye.utils.CheckNetWork;
import com.mobile.myeye.utils.MacroUtils;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.base.ErrorManager;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;

public class RegitsterActivity extends BaseActivity {
	/**
	 * Last username sent for an availability check; the same text is not checked again, so
	 * re-entering an already checked name sends no request.
	 */
	String mUserNameChecked = "";
	/**
	 * Sequence tag for availability checks; it is bumped on every schedule, send and registration,
	 * so a late reply whose seq no longer matches is ignored in OnFunSDKResult.
	 */
	int nCheckUseNameSeq = 0;
	/**
	 * True while a check request is in flight; the handler re-posts itself every 2 s until the
	 * reply clears this flag.
	 */
	boolean mIsCheckingUserName = false;
	private final int RegisterResultCode = 1002;

	private String mUserName = "", mPhoneNum = "";
	private String mPhoneNumSend = "";
	private String mPsd = "";
	private String numCode = "";
	private XTitleBar mTitle;
	View[] mPages;
	ViewFlipper mViewFlipper;
	/**
	 * Seconds before a code can be requested again; mSendTimesout counts down from this value, one
	 * tick per TIME_ON_SECOND milliseconds.
	 */
	static final int SEND_MAX_TIMEOUT = 120;
	static int TIME_ON_SECOND = 1000;
	/**
	 * Tag of the latest code request; GetRegCode increments it before sending, so only the reply
	 * to the newest send is acted on.
	 */
	int nCheckSeq = 1;
	/**
	 * Index of the page currently shown, 0 to 2, used both for mPages and for the flipper child.
	 */
	int mCurShowIndex = 0;
	/**
	 * Remaining countdown seconds; while this is above zero and the contact text is unchanged, the
	 * get-code button returns to page 1 instead of sending again.
	 */
	int mSendTimesout = 0;
	private static final int SECOND_TIMES = 0x05;
	private static final int USER_NAME_CHECKED = 0x06;
	private ButtonCheck mBcShowPsd;
	private ButtonCheck mBcShowPsd2;
	TextView mErrorInfo;
	Button mBtnTimeout;
	ButtonCheck mBtnUserCheck;
	EditText mUserEdit;
	private EditText pwd1;
	private EditText pwd2;
	EditText mEditNoPhone;// 手机号/邮箱输入框
	Button mBtnNoPhone;// 跳过验证码按键
	Button mBtnNoPhone1;
	/**
	 * Set when the user skips the code; page 1 is then never shown, and registration calls
	 * SysRegUserToXM with empty code and contact.
	 */
	private boolean noCodeRegister = false;
	/**
	 * Chosen in GetRegCode from the contact text; it selects the email or the phone call both for
	 * sending the code and for registering.
	 */
	private boolean isRegWithEmail = false;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register_page);
		initView();
		initData();
		// Sets up the SDK network with the server list and Config.SERVER_PORT before any request
		// from this screen can be sent.
		FunSDK.SysInitNet("arsp.xmeye.net;arsp1.xmeye.net;arsp2.xmeye.net", Config.SERVER_PORT);
	}

	private void initView() {
		mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		mPages = new View[3];
		mPages[0] = findViewById(R.id.reg_page_code);
		mPages[1] = findViewById(R.id.reg_page_check_code);
		mPages[2] = findViewById(R.id.reg_page_reg);
		pwd1 = (EditText) findViewById(R.id.register_passwd);
		pwd2 = (EditText) findViewById(R.id.register_passwd2);
		// Multi-line flag together with the text class and password variation; SetShowPsd later
		// switches between shown and hidden text.
		pwd1.setInputType(EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE | EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
		pwd2.setInputType(EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE | EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
		// The resend button starts disabled; the countdown handler re-enables it once
		// mSendTimesout reaches zero.
		SetEnable(R.id.btnTimeout, false);
		mBtnTimeout = (Button) findViewById(R.id.btnTimeout);
		mErrorInfo = (TextView) findViewById(R.id.tvErrorInfo);
		int[] ids = new int[] { R.id.btn_get_code, R.id.btn_next_step, R.id.btn_jump_code, R.id.btn_jump_code1, R.id.btnTimeout,
				R.id.register_ok_btn };
		ListenButtons(ids);
		findViewById(R.id.register_mobile).requestFocus();
		mBcShowPsd = (ButtonCheck) findViewById(R.id.register_show_password_iv);
		mBcShowPsd2 = (ButtonCheck) findViewById(R.id.register_show_password_iv2);
		mUserEdit = (EditText) findViewById(R.id.et_reg_username);
		mUserEdit.setFilters(new InputFilter[] { MyUtils.getFilter(15) });
		mBtnUserCheck = (ButtonCheck) findViewById(R.id.btnUserCheck);
		// 点击标题返回
		findViewById(R.id.register_page_title).setOnClickListener(this);
		// When MacroUtils.requestIsPhone is false, the contact field asks for an email address and
		// both skip buttons get the no-phone label.
		if (!MacroUtils.requestIsPhone(this)) {
			mEditNoPhone = (EditText) findViewById(R.id.register_mobile);
			mEditNoPhone.setHint(FunSDK.TS("Please_enter_your_email_address"));
			mBtnNoPhone = (Button) findViewById(R.id.btn_jump_code);
			mBtnNoPhone.setText(FunSDK.TS("Jump_RegCode_No_Phone"));
			mBtnNoPhone1 = (Button) findViewById(R.id.btn_jump_code1);
			mBtnNoPhone1.setText(FunSDK.TS("Jump_RegCode_No_Phone"));
		}
	}

	private void initData() {
		// 显示或隐藏密码
		mBcShowPsd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
				// A checked toggle means hidden text, so show is its inverse; the other toggle is
				// changed only when it differs, which keeps both fields and both toggles in step.
				boolean show = !bChecked;
				SetShowPsd(R.id.register_passwd, show);
				SetShowPsd(R.id.register_passwd2, show);
				if (mBcShowPsd2.IsChecked() != show) {
					mBcShowPsd2.Checked(show);
				}
				return true;
			}
		});
		// 显示或隐藏密码2
		mBcShowPsd2.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
				boolean show = !bChecked;
				SetShowPsd(R.id.register_passwd2, show);
				SetShowPsd(R.id.register_passwd, show);
				if (mBcShowPsd.IsChecked() != show) {
					mBcShowPsd.Checked(show);
				}
				return true;
			}
		});
		// 用户名检测
		mUserEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String userName = s.toString();
				// Checks run only while the account page (index 2) is visible; the 2 s delay lets
				// only the last edit in a burst of typing trigger a request.
				if (mCurShowIndex == 2) {
					CheckUserName(userName, 2 * 1000);
				}
			}
		});
	}

	/**
	 * Empty, illegal or already checked names are settled at once: empty hides the mark, illegal
	 * shows an error, and an already checked name shows the mark unchecked. Any other name cancels
	 * a pending check and posts a new USER_NAME_CHECKED message after nTimeout ms.
	 */
	void CheckUserName(String userName, int nTimeout) {
		if (isUserNameIllegal(userName) || mUserNameChecked.equals(userName)) {
			// 用户名为空
			if (userName.length() == 0) {
				mBtnUserCheck.setVisibility(View.INVISIBLE);
			} else {
				// 非法用户名
				if (isUserNameIllegal(userName)) {
					ShowError(FunSDK.TS("illegal_username"));
				} else {
					mBtnUserCheck.setVisibility(View.VISIBLE);
					mBtnUserCheck.Checked(false);
				}
			}

		} else {
			// Bumped so that a reply to an earlier request is discarded.
			nCheckUseNameSeq++;
			mHandler.removeMessages(USER_NAME_CHECKED);
			mHandler.sendEmptyMessageDelayed(USER_NAME_CHECKED, nTimeout);
		}
	}

	private void ShowPage(int index) {
		if (mCurShowIndex != index) {
			// In skip mode a request for page 1 lands on page 0 instead.
			if (index == 1 && noCodeRegister) {
				index = 0;
			}
			ShowError(null);
			Animation rInAnim = AnimationUtils.loadAnimation(this, com.ui.libs.R.anim.push_left_in);
			Animation rOutAnim = AnimationUtils.loadAnimation(this, com.ui.libs.R.anim.push_left_out);
			mViewFlipper.setInAnimation(rInAnim);
			mViewFlipper.setOutAnimation(rOutAnim);
			mViewFlipper.setDisplayedChild(index);

			// The old page must be hidden before mCurShowIndex is overwritten, since it still
			// holds the previous index here.
			mPages[mCurShowIndex].setVisibility(View.INVISIBLE);
			mPages[index].setVisibility(View.VISIBLE);

			mCurShowIndex = index;
		}
	}

	/**
	 * null clears the line, an empty string shows the localized network error (this is what an
	 * empty SDK error lookup produces), and any other text is shown as it is.
	 */
	void ShowError(String str) {
		String infoString;
		if (null == str) {
			infoString = "";
		} else if (str.equals("")) {
			infoString = FunSDK.TS("Net_Error");
		} else {
			infoString = str;
		}
		mErrorInfo.setText(infoString);
	}

	// 获取验证码
	void GetRegCode() {
		ShowError(null);
		int netAvailable = CheckNetWork.NetWorkUseful(this);
		// A result of 0 from NetWorkUseful means no network, so nothing is sent.
		if (netAvailable == 0) {
			ShowError(FunSDK.TS("net_disabled"));
		} else {
			mPhoneNum = GetEditText(R.id.register_mobile).replace(" ", "");

			boolean isEmpty = XUtils.isEmpty(mPhoneNum);
			// Email-only builds accept only an email address; phone builds first try an email,
			// then a phone number, and otherwise show an error.
			if (!MacroUtils.requestIsPhone(this)) {// 输入邮箱
				if (isEmpty || !XUtils.isEmail(mPhoneNum)) {
					ShowError(FunSDK.TS("Invalid_Email"));
					return;// 返回不发送
				} else {
					isRegWithEmail = true;
				}
			} else {// 输入手机号码
				if (!isEmpty && XUtils.isEmail(mPhoneNum)) {// 输入邮箱,可能的
					isRegWithEmail = true;
				} else if (isEmpty || !XUtils.isPhoneNum(mPhoneNum)) {
					ShowError(FunSDK.TS("PhoneOrEmailError"));
					return;// 返回不发送
				} else {
					isRegWithEmail = false;
				}
			}

			// A fresh send cancels skip mode, clears the code and the info text, makes older
			// replies stale through nCheckSeq and stops any running countdown.
			noCodeRegister = false;
			SetValue(R.id.etRegCode, "");// 清空验证码
			SetValue(R.id.tvSendInfo, "");// 清空提示信息
			nCheckSeq++;
			mHandler.removeMessages(SECOND_TIMES);
			SetViewVisibility(R.id.btn_jump_code, View.INVISIBLE);
			SetViewVisibility(R.id.btn_jump_code1, View.INVISIBLE);
			if (isRegWithEmail) {
				FunSDK.SysSendEmailCode(GetId(), mPhoneNum, nCheckSeq);
			} else {
				FunSDK.SysSendPhoneMsg(GetId(), "", mPhoneNum, nCheckSeq);
			}
			// The loading dialog is dismissed at the top of OnFunSDKResult for every reply.
			getLoadingDlg().show();
		}
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.register_page_title:
			finish();
			break;
		case R.id.btnTimeout:
			GetRegCode();
			break;
		case R.id.btn_next_step:
			// Moving on only requires a non-empty code; the code is not verified here and is only
			// sent with the registration request.
			numCode = GetEditText(R.id.etRegCode).replace(" ", "");
			if (XUtils.isEmpty(numCode)) {
				ShowError(FunSDK.TS("hint_captcha"));
			} else {
				ShowPage(2);
			}
			break;
		case R.id.btn_jump_code1:
		case R.id.btn_jump_code:
			noCodeRegister = true;
			ShowPage(2);
			break;
		case R.id.btn_get_code:
			mPhoneNum = GetEditText(R.id.register_mobile).replace(" ", "");
			// Same contact while the countdown runs: the code already sent is reused and page 1 is
			// shown.
			if (mPhoneNumSend.equals(mPhoneNum) && mSendTimesout > 0) {// 如果phonenum与输入
				// 没有改变
				ShowPage(1);
			} else {
				GetRegCode();
			}
			break;
		case R.id.register_ok_btn:
			if (IsParamsRight()) {
				numCode = GetEditText(R.id.etRegCode).replace(" ", "");
				// A code is required unless the user chose to skip it.
				if (!noCodeRegister && XUtils.isEmpty(numCode)) {
					ShowError(FunSDK.TS("register_code_null"));
				} else {
					// Pending availability checks are cancelled and their replies made stale, so
					// they cannot change the error line during registration.
					nCheckUseNameSeq++;
					mHandler.removeMessages(USER_NAME_CHECKED);
					getLoadingDlg().show();
					getLoadingDlg().setCanceledOnTouchOutside(false);
					ShowError(null);
					// Three routes: skip calls SysRegUserToXM without code or contact, email calls
					// SysRegisteByEmail, and phone calls SysRegUserToXM with code and number.
					if (noCodeRegister) {
						FunSDK.SysRegUserToXM(GetId(), mUserName, mPsd, "", "", 0);
					} else {
						if (isRegWithEmail) {
							FunSDK.SysRegisteByEmail(GetId(), mUserName, mPsd, mPhoneNum, numCode, 0);
						} else {
							FunSDK.SysRegUserToXM(GetId(), mUserName, mPsd, numCode, mPhoneNum, 0);
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 检查输入参数是否正确
	 * 
	 * @return 参数正确返回true
	 */
	private boolean IsParamsRight() {
		// Checks run in order and only the first failure is shown; the space-stripped username and
		// the untrimmed password are saved into the fields that registration uses. Outside skip
		// mode, mPhoneNum from the last get-code must be a mobile number or an email, and only the
		// error text differs by build.
		String psd2;
		mUserName = GetEditText(R.id.et_reg_username).replace(" ", "");
		mPsd = GetEditText(R.id.register_passwd);
		psd2 = GetEditText(R.id.register_passwd2);
		if (XUtils.isEmpty(mUserName)) {
			ShowError(FunSDK.TS("UserNameEmpty"));
		} else if (isUserNameIllegal(mUserName)) {
			ShowError(FunSDK.TS("illegal_username"));
		} else if (XUtils.isEmpty(mPsd)) {
			ShowError(FunSDK.TS("Password_empty"));
		} else if (!XUtils.isCorrectPassword(mPsd)) {// 简单密码，退出
			ShowError(FunSDK.TS("edit_pwd_error5"));
		} else if (!psd2.equals(mPsd)) {
			ShowError(FunSDK.TS("EE_ACCOUNT_PASSWORD_NOT_SAME"));
		} else {
			if (!MacroUtils.requestIsPhone(this)) {
				if (!noCodeRegister && !XUtils.isMobileNO(mPhoneNum) && !XUtils.isEmail(mPhoneNum)) {
					ShowError(FunSDK.TS("Invalid_Email"));
				} else {
					return true;
				}
			} else {
				if (!noCodeRegister && !XUtils.isMobileNO(mPhoneNum) && !XUtils.isEmail(mPhoneNum)) {
					ShowError(FunSDK.TS("moblie_error"));
				} else {
					return true;
				}
			}
		}
		return false;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/*********************
			 * 倒计时重新获取验证码
			 *********************************************/
			case SECOND_TIMES:
				// At zero the skip button appears only if no code was typed, and resend is
				// re-enabled; otherwise the label shows the seconds left and the tick is
				// re-posted, so starting from 120 the first label reads 119.
				if (mSendTimesout > 0) {
					--mSendTimesout;
				}
				if (mSendTimesout <= 0) {
					String tempString = GetEditText(R.id.etRegCode).replace(" ", "");
					if (tempString.length() == 0) {
						SetViewVisibility(R.id.btn_jump_code1, View.VISIBLE);
					}
					SetEnable(R.id.btnTimeout, true);
					mBtnTimeout.setText(FunSDK.TS("ReGetRegCode"));
				} else {
					mBtnTimeout.setText(FunSDK.TS("ReGetRegCode") + "(" + mSendTimesout + FunSDK.TS("s") + ")");
					mHandler.sendEmptyMessageDelayed(SECOND_TIMES, TIME_ON_SECOND);
				}
				break;
			/*********************
			 * 注册检查用户名合法性
			 *********************************************/
			case USER_NAME_CHECKED:
				// A check is still in flight, so this one retries in 2 s.
				if (mIsCheckingUserName) {
					mHandler.sendEmptyMessageDelayed(USER_NAME_CHECKED, 2 * 1000);
				} else {
					String userName = mUserEdit.getText().toString();
					// 非法用户名，不检查
					if (isUserNameIllegal(userName) || mUserNameChecked.equals(userName)) {
					} else {
						mIsCheckingUserName = true;
						nCheckUseNameSeq++;
						mUserNameChecked = userName;
						ShowError(null);
						mBtnUserCheck.setVisibility(View.INVISIBLE);
						FunSDK.SysCheckUserRegiste(GetId(), mUserNameChecked, nCheckUseNameSeq);
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		getLoadingDlg().dismiss();
		System.out.println("FunSDKError:" + msg.arg1);
		switch (msg.what) {
		case 5010:
		case 5041: {
			// Only the reply to the newest code request counts. On error the skip button is shown
			// unless the message is non-empty and the code is one of the five listed.
			if (nCheckSeq == ex.seq) {
				if (msg.arg1 < 0) {// 发送错误

					ErrorManager.Instance();
					String tempString = ErrorManager.GetSDKStrErrorByNO(msg.arg1);

					if (tempString.equals("") || (msg.arg1 != -604023 && msg.arg1 != -213208 && msg.arg1 != -604021
							&& msg.arg1 != -210104 && msg.arg1 != -214405)) {
						SetViewVisibility(R.id.btn_jump_code, View.VISIBLE);
					}
					ShowError(tempString);
				} else {// 发送成功
					// On success the contact is remembered for reuse, the 120 s countdown starts
					// and page 1 is shown.
					SetValue(R.id.tvSendInfo, FunSDK.TS("RegCode_Send_To") + mPhoneNum);
					mPhoneNumSend = mPhoneNum;
					SetEnable(R.id.btnTimeout, false);
					mSendTimesout = SEND_MAX_TIMEOUT;
					mHandler.sendEmptyMessageDelayed(SECOND_TIMES, TIME_ON_SECOND);
					ShowPage(1);
				}
			}
			break;
		}
		case 5011:
		case 5042:
		case 5048: {

			// Registration replies carry no sequence check.
			if (msg.arg1 < 0) {// 注册失败
				ErrorManager.Instance();
				String tempString = ErrorManager.GetSDKStrErrorByNO(msg.arg1);
				ShowError(tempString);
			} else {// 注册成功
				// The username is saved in settings and returned with result code 1002 under the
				// extra "username".
				SPUtil spUtil = SPUtil.getInstance(this);
				spUtil.setSettingParam("user_username", mUserName);
				APP.ShowToast(FunSDK.TS("Register_Success"));
				Intent it = new Intent();
				it.putExtra("username", mUserName);
				setResult(RegisterResultCode, it);
				finish();
			}
			break;
		}
		case 5046: {
			// Cleared for any reply, even a stale one, so the handler's retry loop stops.
			mIsCheckingUserName = false;
			if (nCheckUseNameSeq == ex.seq) {

				String userName = mUserEdit.getText().toString();
				// Applied only if the field still holds the checked name: -213706 shows the error
				// with an unchecked mark, a non-negative result shows a checked mark, and other
				// errors leave the UI as it is.
				if (mUserNameChecked.equals(userName)) {
					if (msg.arg1 == -213706) {// 用户存在
						ErrorManager.Instance();
						String tempString = ErrorManager.GetSDKStrErrorByNO(msg.arg1);
						ShowError(tempString);
						mBtnUserCheck.setVisibility(View.VISIBLE);
						mBtnUserCheck.Checked(false);
					} else if (msg.arg1 >= 0) {
						ShowError(null);
						mBtnUserCheck.setVisibility(View.VISIBLE);
						mBtnUserCheck.Checked(true);
					}
				}
			}
			break;
		}

		default:
			break;
		}
		return 0;
	}

}
