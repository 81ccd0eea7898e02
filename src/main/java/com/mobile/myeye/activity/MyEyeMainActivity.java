package com.mobile.myeye.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.adapter.LeftAdapter;
import com.mobile.myeye.config.Config;
import com.mobile.myeye.dialog.FavoriteDlg;
import com.mobile.myeye.dialog.NewDeviceList;
import com.mobile.myeye.dialog.PictureListDlg;
import com.mobile.myeye.dialog.PushDlg;
import com.mobile.myeye.dialog.SettingDlg;
import com.mobile.myeye.dialog.VideoListDlg;
import com.mobile.myeye.dialog.VideoSquareDlg;
import com.mobile.myeye.entity.PushDeviceInfo;
import com.mobile.myeye.service.ListenNetStateService;
import com.mobile.myeye.service.PushService;
import com.mobile.myeye.service.UpdateService;
import com.mobile.myeye.slidingmenu.SlidingMenu;
import com.mobile.myeye.swipebacklayout.SwipeBackLayout;
import com.mobile.myeye.utils.Define;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.MyWifiManager;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.ui.base.APP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main screen after login. A left sliding menu lists one row per content panel, and each panel is
 * driven by its own dialog object. The activity also registers with FunSDK to receive results.
 */
public class MyEyeMainActivity extends FragmentActivity implements View.OnClickListener, IFunSDKResult {
	private SlidingMenu sMenu;
	public static final String MYLOG = "MyEyeMainActivity";
	private final String LIST_TITLE = "title";
	/**
	 * Menu row titles, one map per row keyed by LIST_TITLE. initNewItemLayout appends to this list
	 * and SlideView together, so row index i always names panel i.
	 */
	private List<Map<String, Object>> list;
	private ListView listview_show;
	private Button cancellation_btn;
	private TextView txt_choose;
	private LeftAdapter lvAdapter;
	/**
	 * Content panels parallel to list. onShowLayout makes only the panel at the chosen index
	 * visible.
	 */
	private List<RelativeLayout> SlideView = new ArrayList<RelativeLayout>();
	private NewDeviceList mNewDeviceList;
	private TextView directory;
	private Button btn_showmenu;
	private WifiManager mWifiManager;
	private PushService.DeviceUpdateReceiver mReceiver;
	private PushDlg mPushDlg;
	private VideoListDlg mVideoListDlg;
	private PictureListDlg mPictureListDlg;
	private VideoSquareDlg mVideoSquareDlg;
    private SettingDlg mSettingDlg;
    private FavoriteDlg mFavoriteDlg;
	/**
	 * Handle returned by FunSDK.RegUser in initData and passed to FunSDK.UnRegUser in onDestroy.
	 */
	private int mUser;
	private MyWifiManager manager;
	private SwipeBackLayout mSwipeBackLayout;
	private boolean mWifiStateReceived;
	/**
	 * Back-button double-press flag. It is true for 3000 ms after the first qualifying Back press;
	 * a second press inside that window exits the app.
	 */
	private boolean mExit = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_above);
		// 用于判断该Activity是否在前台显示
		APP.SetCurActive(this);

		// The update_device receiver is registered unconditionally here, and onDestroy unregisters
		// it unconditionally, so the two calls must stay paired.
		mReceiver = new PushService.DeviceUpdateReceiver();
		IntentFilter inf = new IntentFilter();
		inf.addAction("com.mobile.myeye.update_device");
		registerReceiver(mReceiver, inf);

		// Order matters. initView builds list and creates mNewDeviceList. initListView hands that
		// list to the adapter, and initListener attaches to mNewDeviceList, so neither can run
		// before initView.
		initSlidingMenu();
		initView();
		initListView();
		initListener();
		initData();
		//进入初始化网络监听
		 startService(new Intent(this,ListenNetStateService.class));
		// Runs after all panels exist, so every non-SeekBar leaf view under the root gets this
		// activity as click listener. onClick acts only on the menu button and the logout button.
		MyListenAllBtns(GetRootLayout(), this);
		MyEyeApplication.getInstance().InitLanguage();
		MyEyeApplication.getInstance().addActivity(this);
		// The Wi-Fi/connectivity receiver is registered only for login type 3. onDestroy
		// unregisters it only if mWifiStateReceived was set.
		if (DataCenter.Instance().getmLoginSType() == 3)
	       {
              IntentFilter mWifiFilter = new IntentFilter();
              mWifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
              mWifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
              registerReceiver(mWifiConnectReceiver, mWifiFilter);
           }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 用于判断该Activity是否在前台显示
		APP.SetCurActive(this);

		if ((mNewDeviceList != null)) {
			mNewDeviceList.checkList(); // 只要退出到前台就启动检查
		}
	}

	/**
	 * 处理跳转传入的设备信息，添加设备
	 */
	@Override
	protected void onNewIntent(Intent it) {
		super.onNewIntent(it);
		// Login type 3 ignores incoming devices. Otherwise the serialized "info" extra goes to the
		// device list. An "AddFragmentDismiss" extra with that same string value also closes the
		// add-device panel.
		if (it != null && DataCenter.Instance().getmLoginSType() != 3) {
			SDBDeviceInfo info = (SDBDeviceInfo) it
					.getSerializableExtra("info");
			if (mNewDeviceList != null) {
				mNewDeviceList.addDevResult(info);
				String addFragmentDismiss = it
						.getStringExtra("AddFragmentDismiss");
				if (addFragmentDismiss != null&& addFragmentDismiss.equals("AddFragmentDismiss")) {
					mNewDeviceList.setAddDevShow(false);
				}
			}
		}
	}

	private void initSlidingMenu() {
		sMenu = new SlidingMenu(this);
		sMenu.setMode(SlidingMenu.LEFT);
		sMenu.setShadowWidth(R.dimen.menu_width);
		sMenu.setShadowWidthRes(R.dimen.shadow_width);
		sMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sMenu.setFadeDegree(0.35f);
		sMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		sMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		sMenu.setBehindScrollScale(0.0f);
		sMenu.attachToActivity(this,
				SlidingMenu.SLIDING_CONTENT);
		sMenu.setMenu(R.layout.activity_main_slidingmenu);
	}

	private void initView() {
		listview_show = (ListView) findViewById(R.id.listview_listshow);
		cancellation_btn = (Button) findViewById(R.id.cancellationbtn);
		// FunSDK.TS turns a text key such as "Logout" into the displayed string; every visible
		// label on this screen goes through it.
		cancellation_btn.setText(FunSDK.TS("Logout"));
		directory = (TextView) findViewById(R.id.txt_list);
		directory.setText(FunSDK.TS("Menu"));
		txt_choose = (TextView) findViewById(R.id.txt_choose); // 文字框
		btn_showmenu = (Button) findViewById(R.id.btn_showmenu);

		// GET_STATE_TIME_DELAY is a static field of Define, so the value chosen here applies to
		// all its readers: 200 for login type 3, 5000 for any other type.
		if(DataCenter.Instance().getmLoginSType() != 3)
		{
			Define.GET_STATE_TIME_DELAY = 5000 ;
		}else
		{
			Define.GET_STATE_TIME_DELAY = 200 ;
		}
		// The order of these initNewItemLayout calls sets the menu row positions: device list 0,
		// video 1, photo 2, then push 3 only for login type 1. Settings is therefore 3 or 4
		// depending on the login type, and the video square follows it.
		mNewDeviceList = new NewDeviceList(this, initNewItemLayout(
				R.id.relativeLayout_new_device_list, "DeviceList"));
		mVideoListDlg = new VideoListDlg(this, initNewItemLayout(
				R.id.relativeLayout_video, "Local_Records"));
		mPictureListDlg = new PictureListDlg(this, initNewItemLayout(
				R.id.relativeLayout_photo, "LocalAlbum"));

		// 仅登录类型为1时创建推送对话框
		if (DataCenter.Instance().getmLoginSType() == 1) {
			mPushDlg = new PushDlg(this, initNewItemLayout(
					R.id.relativeLayout_push, "Push"));
		}

		mSettingDlg = new SettingDlg(this, initNewItemLayout(
				R.id.relativeLayout_setting, "Settings"));
		mVideoSquareDlg = new VideoSquareDlg(this, initNewItemLayout(
				R.id.relativeLayout_video_square, "Video_Square"));
	}

	private void initListView() {
		// list is already filled by initView at this point, and the adapter receives that same
		// list object, so its rows match SlideView by index.
		lvAdapter = new LeftAdapter(this, listview_show, list);
		listview_show.setAdapter(lvAdapter);
		listview_show.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listview_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// 判断是否为相同的选项
				if (listview_show.getTag() != null&& listview_show.getTag() == v) {
					sMenu.showContent();
				} else {
					// 清除上一个选项的背景
					((View) listview_show.getTag()).setBackgroundColor(0);
					listview_show.setTag(v);
					txt_choose.setText(list.get(position).get(LIST_TITLE).toString());

					// Valid because position indexes both list and SlideView; for example,
					// position 1 shows the video panel. onShowLayout(…, true) also toggles the
					// menu closed.
					onShowLayout(position, true);
				}
			}
		});
	}

	private void initListener() {
		btn_showmenu.setOnClickListener(this);
		cancellation_btn.setOnClickListener(this);

		// Device list events are wired up only outside login type 3.
		if (DataCenter.Instance().getmLoginSType() != 3) {
			// 监听设备列表的添加、更新与删除
			mNewDeviceList
					.setOnDeviceListChangeListener(new NewDeviceList.OnDeviceListChangeListener() {
						@Override
						public void onAddDevice(SDBDeviceInfo info) {
							// Only devices whose id passes MyUtils.isSn get a push entry, and only
							// when mPushDlg exists, which means login type 1.
							if (MyUtils.isSn(G.ToString(info.st_0_Devmac))) {
								// 添加报警推送
								if (mPushDlg != null) {
									mPushDlg.addInfo(new PushDeviceInfo(G
											.ToString(info.st_0_Devmac), info));
								}
							}
						}

						@Override
						public void onDeleteDevice(SDBDeviceInfo info) {
							if (mPushDlg != null) {
								mPushDlg.deleteInfo(G.ToString(info.st_0_Devmac));
							}
						}

						@Override
						public void onUpdateDevice(SDBDeviceInfo oldInfo,
								SDBDeviceInfo newInfo) {
							// The push list is updated only when the old id passes MyUtils.isIP.
							// The entry is found by the old id and replaced with newInfo.
							if (oldInfo != null) {
								if (MyUtils.isIP(G.ToString(oldInfo.st_0_Devmac)) && mPushDlg != null) {
									mPushDlg.updateInfo(G.ToString(oldInfo.st_0_Devmac), newInfo);
								}
							}

						}

						@Override
						public void onTitleChange(String name) {
							txt_choose.setText(name);
						}
					});
		}
	}

	private void initData() {
		// initData also runs again when Back closes the add or edit panel. That reassigns mUser
		// and resets the title to the device list.
		mUser = FunSDK.RegUser(this);
		manager = MyWifiManager.getInstance(this);

		txt_choose.setText(FunSDK.TS("DeviceList"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_showmenu:
			setMenuShow();
			break;
		case R.id.cancellationbtn:
			// The "test" preferences hold a Downloading count. A positive count asks for
			// confirmation first, and confirming clears every entry in that file before logging
			// out.
			final SharedPreferences sharedPreferences = getSharedPreferences("test", 0);
			int downloading = sharedPreferences.getInt("Downloading", 0);
			System.out.println("1downloading--->"+downloading);
			if(downloading > 0){
				//弹窗提示用户
				new SweetAlertDialog(this)
				.setTitleText(FunSDK.TS("Logout"))
				.setContentText(FunSDK.TS("Download_Logout"))
				.setConfirmText(FunSDK.TS("OK"))
				.setCancelText(FunSDK.TS("Cancel"))
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								 sharedPreferences.edit().clear().commit(); 
								existLogout();
								sweetAlertDialog.dismiss();
							}
						}).show();
			}else{
				existLogout();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Shuts down the network SDK, finishes this activity, resets the login type to 0 and opens the
	 * login page with LoginInSide set to true.
	 */
	public void existLogout() {
		FunSDK.MyUnInitNetSDK();
		finish();
		Intent intent = new Intent(this, LoginPageActivity.class);
		intent.putExtra("LoginInSide", true);
		DataCenter.Instance().setmLoginSType(0);
		startActivity(intent);
	}


	/**
	 * 新布局添加左边ListVIew中对应各个布局
	 * 
	 * @param resId
	 *            各个布局的layout ID
	 * @param strId
	 *            各个布局对应的标题的key
	 * @return resId对应的layout View
	 */
	private View initNewItemLayout(int resId, String strId) {
		// Lists are created lazily. Each call appends exactly one title and one panel, so call
		// order decides menu position.
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
		}
		if (SlideView == null) {
			SlideView = new ArrayList<RelativeLayout>();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(LIST_TITLE, FunSDK.TS(strId));

		list.add(map);

		View view = findViewById(resId);
		// The cast requires every panel id passed in to be a RelativeLayout in the layout.
		SlideView.add((RelativeLayout) view);
		return view;
	}

	/**
	 * bToggle flips the sliding menu. The video and picture lists are hidden before panels switch.
	 * With login type 1 there are six panels; for pos 4 (settings), panel 4 is visible and the
	 * other five are set to GONE.
	 */
	private void onShowLayout(int pos, boolean bToggle) {
		if (bToggle) {
			sMenu.toggle();
		}
		hidePicVideoList();
		for (int i = 0; i < SlideView.size(); i++) {
			if (i == pos) {
				SlideView.get(i).setVisibility(View.VISIBLE);
			} else {
				SlideView.get(i).setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, and requestCode is not checked. The "core_result" string is
		// accepted as a scanned serial number only if MyUtils.isSn passes; otherwise a toast is
		// shown.
		switch (resultCode) {
		case Activity.RESULT_OK:
			String result = data.getStringExtra("core_result");
			if (MyUtils.isSn(result)) {
				mNewDeviceList.setScanResult(result);
			} else {
				Toast.makeText(this, FunSDK.TS("Invaild_SerialNum"),
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			setMenuShow();
			break;
		// Back is handled in priority order: close the add panel, else close the edit panel, else
		// open the hidden menu and hide both lists, else run the double-press exit.
		case KeyEvent.KEYCODE_BACK:
			final SharedPreferences sharedPreferences = getSharedPreferences("test", 0);
			if ((mNewDeviceList != null) && mNewDeviceList.isAddDevShowing()) {
				// 退出添加设备的界面
				mNewDeviceList.setAddDevShow(false);
				initData();
			} else if ((mNewDeviceList != null)
					&& mNewDeviceList.isEditDevShowing()) {
				// 退出编辑设备的界面
				mNewDeviceList.setEditDevShow(false);
				initData();
			} else if ((sMenu != null) && !sMenu.isMenuShowing()) {
				// Menu未显示时，点击Back按钮显示Menu并关闭视频列表和图片列表
				sMenu.toggle();
				mVideoListDlg.onHideDial();
				mPictureListDlg.onHideDial();
			} else {
				// 默认双击Back按钮退出APP
				if (!mExit) {
					mExit = true;
					int downloading = sharedPreferences.getInt("Downloading", 0);
					System.out.println("2downloading--->"+downloading);
					if(downloading > 0){
						//弹窗提示用户
						new SweetAlertDialog(this)
						.setTitleText(FunSDK.TS("Logout"))
						.setContentText(FunSDK.TS("Download_Logout"))
						.setConfirmText(FunSDK.TS("OK"))
						.setCancelText(FunSDK.TS("Cancel"))
						.setConfirmClickListener(
								new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										 sharedPreferences.edit().clear().commit();
										MyEyeApplication.getInstance().exit();
										sweetAlertDialog.dismiss();
									}
								}).show();
					}else{
						Toast.makeText(this,FunSDK.TS("Press_again_exit"), Toast.LENGTH_SHORT).show();	
					}
					// A new Timer is created per first press; its task only clears mExit after
					// 3000 ms.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							mExit = false;
						}
					}, 3000);
				} else {
					sharedPreferences.edit().clear().commit(); 
					SPUtil.getInstance(this).setSettingParam("is_newly_open_app", false);
					MyEyeApplication.getInstance().exit();
				}
			}
			break;
		}

		return false;
	}

	/**
	 * 获得Activity的根布局
	 * 
	 * @return 根布局
	 */
	ViewGroup GetRootLayout() {
		// Prefers the layoutRoot view. Failing that, it climbs from the focused view through its
		// parents and returns the topmost one cast to ViewGroup. It returns null when nothing has
		// focus, which MyListenAllBtns treats as nothing to do.
		ViewGroup layout = (ViewGroup) findViewById(R.id.layoutRoot);
		if (layout == null) {
			View v = getCurrentFocus();
			if (v == null) {
				return null;
			} else {
				ViewParent vp = v.getParent();
				if (vp == null) {
					return (ViewGroup) v;
				} else {
					layout = (ViewGroup) vp;
					while (vp != null) {
						vp = vp.getParent();
						if (vp == null) {
							return layout;
						}
						layout = (ViewGroup) vp;
					}
				}
			}
		}
		return layout;
	}

	/**
	 * 为布局中的Button控件等事件监听
	 * 
	 * @param layout
	 *            根布局
	 * @param listener
	 *            单击监听
	 */
	public void MyListenAllBtns(ViewGroup layout, View.OnClickListener listener) {
		if (layout == null) {
			return;
		}

		// Recursion descends into every ViewGroup without giving the group itself the listener.
		// Only leaf views receive it, apart from SeekBars.
		int count = layout.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = layout.getChildAt(i);
			if (v instanceof ViewGroup) {
				MyListenAllBtns((ViewGroup) v, listener);
			} else {
				if (v instanceof SeekBar) {
					// SeekBar不设置单击监听
				} else {
					v.setOnClickListener(listener);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Tears down in order: stop UpdateService, unregister receivers, broadcast
		// ACTION_SERVICE_DESTROY, destroy the device list and push dialogs, release the FunSDK
		// handle, then call super last.
		stopService(new Intent(this, (UpdateService.class)));
		unregisterReceiver(mReceiver); // 取消设备更新广播接收器
		if(mWifiStateReceived)
		{
	        unregisterReceiver(mWifiConnectReceiver);
		}
		Intent intent = new Intent();
		intent.setAction(Config.SERVICE_MSG.ACTION_SERVICE_DESTROY);
		sendBroadcast(intent);

		if (mNewDeviceList != null) {
			mNewDeviceList.onDestroy();
		}
		if (mPushDlg != null) {
			mPushDlg.onDestory();
		}
		FunSDK.UnRegUser(mUser);

		super.onDestroy();
	}

	public void setMenuShow() {
		// If the menu is showing, this toggles it closed. Otherwise it shows the menu and hides
		// the video and picture lists.
		if (sMenu.isMenuShowing()) {
			sMenu.toggle();
		} else {
			sMenu.showMenu();
			hidePicVideoList(); // 显示Menu时，隐藏视频列表和图片列表
		}
	}

	// 监听网络是否改变，通过ACTION_CONNECTIVITY_CHANGE广播接收器进行监听
	private BroadcastReceiver mWifiConnectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The WifiManager field is refreshed on every broadcast received.
			mWifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			// 监听网络连接的状态改变的广播
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				// Both actions are registered, but only CONNECTIVITY_ACTION gets past this check;
				// NETWORK_STATE_CHANGED_ACTION broadcasts are received and ignored.
				WifiInfo mNetInfo = mWifiManager.getConnectionInfo();
				// 网络连接的广播
				if (mNetInfo != null) {
					NetworkInfo info = intent
							.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
					onNetWorkState(info.getState(), info.getType(),
							mNetInfo.getSSID());
					// This becomes true only after a connectivity broadcast with Wi-Fi connection
					// info has been handled. onDestroy unregisters the Wi-Fi receiver only when
					// it is set.
					mWifiStateReceived = true;
				}
			}
		}
	};

	/**
	 * Only two cases act. A Wi-Fi disconnect under login type 3 shows a toast, opens the login
	 * page, resets the login type to 0 and finishes. A mobile-data connection shows a data-usage
	 * notice. Every other state/type pair is ignored.
	 */
	protected void onNetWorkState(NetworkInfo.State state, int type, String ssid) {
		if (state == NetworkInfo.State.DISCONNECTED) {
			// WiFi断开时返回登录界面
			if (DataCenter.Instance().getmLoginSType() == 3) {
				if (type == ConnectivityManager.TYPE_WIFI) {
					Toast.makeText(this, FunSDK.TS("Equipment_Break"),
							Toast.LENGTH_LONG).show();
					startActivity(new Intent(this, LoginPageActivity.class));
            		DataCenter.Instance().setmLoginSType(0);
					finish();
				}
			}
		} else if (state == NetworkInfo.State.CONNECTED) { // 网络连接已连接
			if (type == ConnectivityManager.TYPE_MOBILE) {
				Toast.makeText(this, FunSDK.TS("Notice_Flow"), Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Calls onDestory on the video and picture list dialogs when they exist. This runs on every
	 * panel switch and whenever the menu opens.
	 */
	public void hidePicVideoList() {
		if (mVideoListDlg != null) {
			mVideoListDlg.onDestory();
		}
		if (mPictureListDlg != null) {
			mPictureListDlg.onDestory();
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		System.out.println("MyeyeMainActivity,msg.what--->"+msg.what+";msg.arg1:"+msg.arg1+";ex.str:"+ex.str);
		return 0;
	}
}
