/*
 * Builds the rows of a settings panel inside a given view, ties each row to a saved preference,
 * and checks through FunSDK whether a newer app version exists. The constructor runs init, which
 * appends rows with addItem, then registers this object with FunSDK and, unless the login type is
 * 3, starts a silent update check. Spinner and checkbox rows write straight to SPUtil keys when
 * changed, while tappable rows carry a SettingType tag that onClick switches on. The update reply
 * reaches OnFunSDKResult, which parses its JSON, compares versions with isNewer and keeps the
 * resulting dialog so a later tap on the update row can show it. The Context must be an Activity,
 * since the update row and the result handler cast it.
 */
package com.mobile.myeye.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.decoder.DecoderManaer;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.activity.LoggingActivity;
import com.mobile.myeye.activity.LoginPageActivity;
import com.mobile.myeye.activity.UserManagerActivity;
import com.mobile.myeye.config.Config;
import com.mobile.myeye.service.UpdateService;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.view.MyAlertDialog;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.ui.base.APP;
import com.ui.base.ErrorManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingDlg implements View.OnClickListener, IFunSDKResult {
	// ================= 拓展内容 ===================
	private ImageView icon;
	private TextView title;
	private LinearLayout setting;
	private MyAlertDialog dialog;
	private String versionName;
	/**
	 * Taps on the icon needed inside the 5-second window opened by the first tap before the
	 * logging screen opens.
	 */
	private static final int MAX_PRESS_TO_LOG_COUNT = 8;
	/**
	 * Start of the current tap window in milliseconds; later taps inside the window do not move
	 * it.
	 */
	private long pressTime;
	private int pressCount;

	/**
	 * 默认数据流类型
	 */
	private Spinner sp_stream;
	private ArrayAdapter<CharSequence> adapter_stream;

	/**
	 * 默认语言设置
	 */
	private Spinner sp_lan;
	private ArrayAdapter<CharSequence> adapter_lan;

	/**
	 * 设备升级方式
	 */
	private Spinner sp;
	private ArrayAdapter<CharSequence> adapter;
	// 是否显示更新弹框
	private boolean isShowDlg;

	// 发送日志到邮箱
	private SweetAlertDialog mSendEmailDlg;
	private final int Start_Send = 0;// 发送异常日志旋转
	private final int Send_Ok = 1;// 发送成功
	private final int Send_Failed = 2;// 发送失败

	/**
	 * 检查更新所用的AppID
	 */
	private final String APPId = "YOUR_FIR_APP_ID";

	/**
	 * Switches mSendEmailDlg between its progress, success and failure looks by message code; each
	 * case does nothing while the dialog is null.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Start_Send: {
					if (mSendEmailDlg != null) {
						mSendEmailDlg.setTitleText(FunSDK.TS("Waiting2"))
								.showCancelButton(false).showContentText(false)
								.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
					}
				}
				break;
				case Send_Ok: {
					if (mSendEmailDlg != null) {
						mSendEmailDlg.showContentText(false)
								.setConfirmText(FunSDK.TS("OK"))
								.showCancelButton(false)
								.setCancelClickListener(null)
								.setConfirmClickListener(null);
						mSendEmailDlg.setTitleText(
								FunSDK.TS("Send_Message_Success"))
								.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					}
				}
				break;
				case Send_Failed: {
					if (mSendEmailDlg != null) {
						mSendEmailDlg.showContentText(false)
								.setConfirmText(FunSDK.TS("OK"))
								.showCancelButton(false)
								.setCancelClickListener(null)
								.setConfirmClickListener(null);
						mSendEmailDlg.setTitleText(
								FunSDK.TS("Send_Message_Failure"))
								.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					}
				}
				break;
			}
		}
	};
	// =====================================

	private Context mContext;
	private View mView;

	private LayoutInflater inflater;
	private SPUtil util;

	public SettingDlg(Context context, View v) {
		mContext = context;
		mView = v;
		inflater = LayoutInflater.from(mContext);
		util = SPUtil.getInstance(mContext);
		// init runs before RegUser, so mUserId is still 0 during init; CheckUpdate sends mUserId
		// and is therefore called only after registration.
		init();
		mUserId = FunSDK.RegUser(this);

		mSendEmailDlg = new SweetAlertDialog(mContext);

		if (DataCenter.Instance().getmLoginSType() != 3) {
			CheckUpdate(false);
		}
	}

	/**
	 * Id returned by FunSDK.RegUser for this listener and passed with the update request.
	 */
	private int mUserId;

	private void init() {
		icon = (ImageView) mView.findViewById(R.id.myeye);
		icon.setTag(SettingType.LOG_SETTING);
		icon.setOnClickListener(this);
		title = (TextView) mView.findViewById(R.id.title);
		setting = (LinearLayout) mView.findViewById(R.id.ll_settings);

		// The update row exists only when the login type is not 3, the same condition under which
		// the constructor runs the silent check.
		if (DataCenter.Instance().getmLoginSType() != 3) {
			addItem(SettingType.UPDATE, FunSDK.TS("Check_Update"), true, null);// 检查版本更新
		}
		adapter = new ArrayAdapter<CharSequence>(mContext, android.R.layout.simple_spinner_dropdown_item);
		adapter.addAll(FunSDK.TS("Device_Update_Never"),
				FunSDK.TS("Device_Update_Wifi"),
				FunSDK.TS("Device_Update_Auto"));
		sp = new Spinner(mContext);
		sp.setAdapter(adapter);
		// The stored upgrade type defaults to 1; 0 and 1 select their own entries, and any other
		// stored value, out-of-range ones included, selects the third.
		if (util.getSettingParam("auto_dl_upgrade_type", 1) == 0) {
			sp.setSelection(0, true);
		} else if (util.getSettingParam("auto_dl_upgrade_type", 1) == 1) {
			sp.setSelection(1, true);
		} else {
			sp.setSelection(2, true);
		}
		// The listener is set after the saved selection is restored, so restoring does not write
		// back; the list index is stored as the value.
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				util.setSettingParam("auto_dl_upgrade_type", position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		adapter_stream = new ArrayAdapter<CharSequence>(mContext, android.R.layout.simple_spinner_dropdown_item);
		adapter_stream.addAll(FunSDK.TS("Device_Stream_Auto"),
				FunSDK.TS("Sub_stream"), FunSDK.TS("Main_stream"));
		sp_stream = new Spinner(mContext);
		sp_stream.setAdapter(adapter_stream);
		// Same mapping as the upgrade spinner, but the default here is 0, the automatic entry.
		if (util.getSettingParam("auto_dl_stream_type", 0) == 0) {
			sp_stream.setSelection(0, true);
		} else if (util.getSettingParam("auto_dl_stream_type", 0) == 1) {
			sp_stream.setSelection(1, true);
		} else {
			sp_stream.setSelection(2, true);
		}
		sp_stream
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						util.setSettingParam("auto_dl_stream_type",
								position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		adapter_lan = new ArrayAdapter<CharSequence>(mContext, android.R.layout.simple_spinner_dropdown_item);
		adapter_lan.addAll(FunSDK.TS("Device_Stream_Auto"),
				FunSDK.TS("Chinese"),
				FunSDK.TS("Traditional_Chinese"),
				FunSDK.TS("English"),
				FunSDK.TS("Korean"),
				FunSDK.TS("Portuguese"),
				FunSDK.TS("French"),
				FunSDK.TS("Turkish"),
				FunSDK.TS("Spanish"),
				FunSDK.TS("Russian"),
				FunSDK.TS("Italian"));
		sp_lan = new Spinner(mContext);
		sp_lan.setAdapter(adapter_lan);

		int lastSelectLan = util.getSettingParam("is_language_auto", 0);
		// A stored index outside the 11 entries falls back to 0; for example, a stored 11 selects
		// the first entry.
		if (lastSelectLan < 0 || lastSelectLan >= adapter_lan.getCount()) {
			lastSelectLan = 0;
		}
		sp_lan.setSelection(lastSelectLan, true);
		sp_lan
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						// Choosing the language already stored does nothing; a new choice is saved
						// and applied, then LoginPageActivity starts with NEW_TASK and CLEAR_TASK,
						// which clears the existing task.
						if (util.getSettingParam("is_language_auto", 0) != position) {
							util.setSettingParam("is_language_auto", position);
							MyUtils.setLanguage(mContext, position, true);

							Intent intent = new Intent(mContext, LoginPageActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							mContext.startActivity(intent);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// These rows are tagged STREAM_CLICK and the later ones NONE_CLICK; onClick has no case
		// for either, so tapping the row itself does nothing.
		addItem(SettingType.STREAM_CLICK, FunSDK.TS("Device_Default_Stream"), false, sp_stream);
		addItem(SettingType.STREAM_CLICK, FunSDK.TS("Default_Language"), false, sp_lan);
		addItem(SettingType.NONE_CLICK, FunSDK.TS("Device_Update_Type"), false, sp);
		addItem(SettingType.NONE_CLICK, FunSDK.TS("Auto_Highlight"), false, getCheckedImage(util.getSettingParam("is_auto_brightest", true), new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each call flips the stored flag and swaps the image to match; returning false
				// leaves the event unconsumed.
				if (util.getSettingParam("is_auto_brightest", true)) {
					util.setSettingParam("is_auto_brightest", false);
					((ImageView) v).setImageDrawable(mContext.getResources().getDrawable(R.drawable.checked_no));//checked_no
				} else {
					util.setSettingParam("is_auto_brightest", true);
					((ImageView) v).setImageDrawable(mContext.getResources().getDrawable(R.drawable.checked_yes));
				}
				return false;
			}
		}));
		//硬解码控制开关
		addItem(SettingType.NONE_CLICK, FunSDK.TS("Hard_decoding"), false, getCheckedImage(util.getSettingParam("device_decoding_type", true), new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean harddec = true;
				if (util.getSettingParam("device_decoding_type", true)) {
					util.setSettingParam("device_decoding_type", false);
					((ImageView) v).setImageDrawable(mContext.getResources().getDrawable(R.drawable.checked_no));//checked_no
					harddec = false;
				} else {
					util.setSettingParam("device_decoding_type", true);
					((ImageView) v).setImageDrawable(mContext.getResources().getDrawable(R.drawable.checked_yes));
					harddec = true;
				}
				// The new value is passed to DecoderManaer.SetEnableHDec as well as being stored.
				DecoderManaer.SetEnableHDec(harddec);
				return false;
			}
		}));
		// The user manager row is added only for login type 1.
		if (DataCenter.Instance().mLoginSType == 1) {
			addItem(SettingType.USER, FunSDK.TS("user_manager"), true, null);
		}

		// If the package lookup fails, versionName stays null and the title text is left
		// unchanged.
		try {
			versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (MyUtils.notEmpty(versionName)) {
			// A "v" is added unless the name already starts with v or V; for example, "2.3.1"
			// becomes "v2.3.1".
			if (!versionName.toLowerCase().startsWith("v")) {
				versionName = "v" + versionName;
			}
			title.setText(mContext.getString(R.string.app_name) + " " + versionName);
		}
	}
	/**
	 * 检查版本更新
	 */
	private void CheckUpdate(boolean isShowDlg) {
		// Records whether the reply should open a dialog: false for the silent check from the
		// constructor, true when the update row is tapped.
		this.isShowDlg = isShowDlg;
		System.out.println("Packname--->" + MyUtils.getPackageName(mContext));
		FunSDK.FirLatest(mUserId, MyUtils.getPackageName(mContext), APPId, 0);
	}

	/** Whether version is newer than installed, comparing their dot-separated numbers in turn. */
	private static boolean isNewer(String version, String installed) {
		// Missing parts of the shorter version count as empty, non-digits are removed, and the "0"
		// prefix turns an empty part into 0; BigInteger handles parts of any length. "1.10"
		// against "1.9" gives 10 > 9, so true, while "1.2" against "1.2.0" ends with all parts
		// equal.
		String[] a = version.split("\\."), b = installed.split("\\.");
		for (int i = 0; i < a.length || i < b.length; i++) {
			String x = i < a.length ? a[i].replaceAll("\\D", "") : "", y = i < b.length ? b[i].replaceAll("\\D", "") : "";
			int d = new java.math.BigInteger("0" + x).compareTo(new java.math.BigInteger("0" + y));
			if (d != 0) {
				return d > 0;
			}
		}
		// Equal versions are not newer, so no update is offered.
		return false;
	}

	/**
	 * Type 1 adds a Cancel button. OK starts UpdateService unless the title is the "newest
	 * version" text, and the update dialog's title is the changelog.
	 */
	private MyAlertDialog CreateDlg(int type) {
		final MyAlertDialog dialog = new MyAlertDialog(mContext);
		dialog.setPositiveButton(FunSDK.TS("OK"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.getTitle() != null) {
					if (!dialog.getTitle().equals(FunSDK.TS("Version_newest"))) {
						Intent downIntent = new Intent(mContext, UpdateService.class);
						mContext.startService(downIntent);
					}
				}
				dialog.dismiss();
			}
		});
		if (type == 1) {
			dialog.setNegativeButton(FunSDK.TS("Cancel"), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		dialog.setCancelable(true);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		Object type = v.getTag();
		if (type == null) {
			return;
		}
		if (type instanceof SettingType) {
			Intent intent = new Intent();
			switch ((SettingType) type) {
				case LOG_SETTING:
					// A tap more than 5000 ms after the window start opens a new window with a
					// count of 1. For example, eight taps within 5 s of the first show the toast,
					// open LoggingActivity and reset the count to 0.
					if (System.currentTimeMillis() - pressTime > 5000) {
						pressTime = System.currentTimeMillis();
						pressCount = 1;
					} else {
						pressCount++;
						if (pressCount == MAX_PRESS_TO_LOG_COUNT) {
							Toast.makeText(mContext, FunSDK.TS("Log_pattern"), Toast.LENGTH_SHORT).show();
							intent.setClass(mContext, LoggingActivity.class);
							mContext.startActivity(intent);
							pressCount = 0;
						}
					}
					break;
				case UPDATE: {
					// A dialog kept from an earlier reply is shown directly with no new check;
					// otherwise a current activity is set if none is live, a cancelable progress
					// indicator is shown and a check runs with its dialog enabled.
					if (dialog != null) {
						dialog.show();
					} else {
						if (APP.CurActive() == null || APP.CurActive().isFinishing()) {
							APP.SetCurActive((Activity) mContext);
						}
						APP.setProgressCancelable(true);
						APP.ShowProgess(FunSDK.TS("Check_Update"));
						CheckUpdate(true);
					}

				} break;
				case USER: {
					intent = new Intent(mContext, UserManagerActivity.class);
					mContext.startActivity(intent);
				} break;
			}
		}
	}

	/**
	 * 添加设置项
	 *
	 * @param type    设置项类型(作为tag)
	 * @param name    标题
	 * @param isPress 是否有按下效果
	 * @param val     设置值控件
	 */
	private View addItem(SettingType type, CharSequence name, boolean isPress, View val) {
		// The row is inflated against setting for its layout params but not attached, so the
		// separator can be added before it below.
		View v = inflater.inflate(R.layout.item_setting, setting, false);
		TextView title = (TextView) v.findViewById(R.id.tv_setting_title);
		FrameLayout value = (FrameLayout) v.findViewById(R.id.fl_setting_val);

		title.setText(name);
		if (val != null) {
			value.addView(val);
		}
		v.setTag(type);

		// Grey on press and white on release; returning false lets the click listener set below
		// still fire.
		if (isPress) {
			v.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							v.setBackgroundColor(mContext.getResources().getColor(R.color.little_grey));
							break;
						case MotionEvent.ACTION_UP:
							v.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
							break;
						default:
							break;
					}
					return false;
				}
			});
		}
		v.setOnClickListener(this);
		// A separator goes only before rows after the first, so lines appear between rows and
		// never at the top.
		if (setting.getChildCount() > 0) {
			setting.addView(addLine());
		}
		setting.addView(v);
		return v;
	}

	/**
	 * 添加分隔线
	 */
	private View addLine() {
		return inflater.inflate(R.layout.line, setting, false);
	}

	/**
	 * 创建勾选状态图片
	 */
	private ImageView getCheckedImage(boolean defaultVal, View.OnTouchListener mOnTouchListener) {
		ImageView checkedImage = new ImageView(mContext);
		if (defaultVal) {
			checkedImage.setImageResource(R.drawable.checked_yes);
		} else {
			checkedImage.setImageResource(R.drawable.checked_no);
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The margins are 8 sp converted to pixels, while the padding is 10 raw pixels.
		lp.topMargin = MyUtils.sp2px(mContext, 8);
		lp.bottomMargin = MyUtils.sp2px(mContext, 8);
		checkedImage.setLayoutParams(lp);
		checkedImage.setPadding(10, 10, 10, 10);
		checkedImage.setOnTouchListener(mOnTouchListener);
		return checkedImage;
	}

	/**
	 * onClick acts only on LOG_SETTING, UPDATE and USER; every other constant falls through with
	 * no effect.
	 */
	public enum SettingType {
		LOG_SETTING, ALARM, UPDATE, ENCODING, DEVICE_UPDATE_TYPE, AUTO_LIGHT, DECODING_TYPE, NONE_CLICK, STREAM_CLICK, SEND_LOG, CACHE, USER
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// The context is cast to Activity, and results that arrive after it begins finishing are
		// ignored.
		Activity activity = (Activity) mContext;
		if (activity.isFinishing()) {
			return 0;
		}
		switch (msg.what) {
			// 检查更新
			case 5007: {
				// This code only hides the progress indicator.
				APP.HideProgess();
				break;
			}
			case 6800: {
				APP.HideProgess();
				// A negative arg1 is reported through ErrorManager, and nothing is parsed.
				if (msg.arg1 < 0) {
					ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
				} else {
					if (ex.str != null) {
						// Parsing starts at the first "{", so any text before it is skipped; a
						// reply with no brace shows nothing at all.
						int index = ex.str.indexOf("{");
						if (index < ex.str.length() && index != -1) {
							if (index < 0 || ex.str.substring(index) == null) {

							} else {
								try {
									JSONObject obj = new JSONObject(ex.str.substring(index));
									// An update is offered only when the reply has both installUrl
									// and versionShort and versionShort is newer than the installed
									// version, number by number: "1.10" is newer than "1.9".
									if (obj.has("installUrl") && obj.has("versionShort") && isNewer(obj.optString("versionShort"), MyUtils.getVersion(mContext))) {
										// The download URL goes into the shared Config field
										// before the dialog is built.
										Config.APK_DOWNLOAD_URL = obj.getString("installUrl");
										if (obj.has("changelog") && obj.optString("changelog") != null) {
											this.dialog = CreateDlg(1);
											String changelog = obj.optString("changelog");
											// The changelog is split on "English": Chinese locales
											// get the text before the word and other locales the
											// text after it. For example, "修复English Fix bugs"
											// gives "修复" or " Fix bugs", and text without the word
											// is used whole.
											String[] changelogParts = changelog.split("English");
											if (changelogParts.length > 1) {
												if (MyUtils.isZh()) {
													changelog = changelogParts[0];
												} else {
													changelog = changelogParts[1];
												}
											}
											// The dialog is kept even when isShowDlg is false, so
											// a later tap on the update row shows it without a new
											// request.
											this.dialog.setTitle(changelog);
											if (isShowDlg) {
												this.dialog.show();
											}
											// This break leaves the switch and skips the "newest
											// version" dialog below.
											break;
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// 没有可用的更新日志时提示已是最新版本
								if (isShowDlg) {
									// This point is also reached after a JSON error or when the
									// reply offers no newer version; a silent check never replaces
									// the kept dialog here.
									this.dialog = CreateDlg(0);
									this.dialog.setTitle(FunSDK.TS("Version_newest"));
									this.dialog.show();
								}
							}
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
