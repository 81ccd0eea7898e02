/*
 * Gathers app-wide constants: channel and device limits, server endpoints, view id tables,
 * translated label tables and nested tables of integer codes. Each label table is built by
 * FunSDK.TS calls inside static initializers, so its strings are fetched once, when Config is
 * first initialized, and are not refreshed later. The nested types carry only constants and act as
 * named code sets. The only values that can change at run time are the non-final arrays and
 * APK_DOWNLOAD_URL.
 */
package com.mobile.myeye.config;

import com.lib.FunSDK;
import com.mobile.goodeye.R;

public class Config {

	/**
	 * 最大的通道数是64
	 */
	public static final int CHN_MAX = 64;
	/**
	 * 配置的是否是16个接入设备的最大值
	 */
	public static final int DEV_MAX = 16;
	public static final int SEND_MSG_TIMES = 120;
	/**
	 * The value is in milliseconds: 30 * 1000 = 30000.
	 */
	public static final int RECTIME = 30 * 1000; // 30s

	/**
	 * Three host names are packed into one string with semicolons between them rather than held in
	 * an array, so it has to be split on ';' to get single hosts.
	 */
	public static final String SERVER_IP = "srv.vendor.example;srv1.vendor.example;srv2.vendor.example";

	public static final String SERVER_IP2 = "203.0.113.188";

	public static final int SERVER_PORT = 15010;

	public static final String UPDATE_SERVERAPK = "vendor.apk";

	/**
	 * Not final and starts empty, so it holds no usable address until something assigns it at run
	 * time.
	 */
	public static String APK_DOWNLOAD_URL = "";

	/**
	 * layout_id, btn_id and tv_id each hold four ids in the order 1 to 4, so one index picks the
	 * matching layout, button and text view.
	 */
	public static int[] layout_id = { R.id.layout_1, R.id.layout_2,
			R.id.layout_3, R.id.layout_4 };
	public static int[] btn_id = { R.id.btn_1, R.id.btn_2, R.id.btn_3,
			R.id.btn_4 };
	public static int[] tv_id = { R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4 };

	public static String[] wndnums_string_id = { FunSDK.TS("About_XMEye"),
			FunSDK.TS("About_XMEye"), FunSDK.TS("About_XMEye"),
			FunSDK.TS("About_XMEye") };

	/**
	 * Despite the _id suffix this holds translated strings; index 0 is the all-types label and
	 * indexes 1 to 4 are the specific record kinds.
	 */
	public static String[] videotype_id = { FunSDK.TS("all"),
			FunSDK.TS("record_alarm"), FunSDK.TS("record_detect"),
			FunSDK.TS("record_regular"), FunSDK.TS("record_manual") };

	public final static String ADVERT_URL = "www.vendor.example";

	/**
	 * Interface fields are implicitly public static final; the codes run from 0 to 13 without
	 * gaps.
	 */
	public interface PTZ_ControlType {
		int TILT_UP = 0;
		int TILT_DOWN = 1;
		int PAN_LEFT = 2;
		int PAN_RIGHT = 3;
		int PAN_LEFTTOP = 4;
		int PAN_LEFTDOWN = 5;
		int PAN_RIGTHTOP = 6;
		int PAN_RIGTHDOWN = 7;
		int ZOOM_OUT = 8;
		int ZOOM_IN = 9;
		int FOCUS_FAR = 10;
		int FOCUS_NEAR = 11;
		int IRIS_OPEN = 12;
		int IRIS_CLOSE = 13;
	}

	/**
	 * AlarmEvent has 11 entries and PushEvent has 9, in different orders, so one index names a
	 * different event in each table: index 2 is net_alarm here but Motion_detection in PushEvent.
	 */
	public final static String[] AlarmEvent = { FunSDK.TS("init"),
			FunSDK.TS("local_alarm"), FunSDK.TS("net_alarm"),
			FunSDK.TS("manual_alarm"), FunSDK.TS("Motion_detection"),
			FunSDK.TS("video_loss"), FunSDK.TS("Video_block"),
			FunSDK.TS("storage_not_exist"), FunSDK.TS("storage_not_exist"),
			FunSDK.TS("low_space"), FunSDK.TS("net_abort") };

	public final static String[] PushEvent = { FunSDK.TS("init"),
			FunSDK.TS("local_alarm"), FunSDK.TS("Motion_detection"),
			FunSDK.TS("video_loss"), FunSDK.TS("Video_block"),
			FunSDK.TS("storage_not_exist"), FunSDK.TS("low_space"),
			FunSDK.TS("storage_error"), FunSDK.TS("net_abort") };
	/**
	 * Indexed by a 0/1 status, with 0 giving the end label and 1 the start label.
	 */
	public final static String[] AlarmStatus = { FunSDK.TS("end"),
			FunSDK.TS("start") };

	/**
	 * Six levels, from index 0 as the lowest to index 5 as the highest.
	 */
	public final static String[] QUALITY = { FunSDK.TS("very_poor"),
			FunSDK.TS("poor"), FunSDK.TS("commonly"), FunSDK.TS("good"),
			FunSDK.TS("very_good"), FunSDK.TS("best") };

	/******* SOCKET管理 ***************/
	public class SocketStyle {
		public final static int TCPSOCKET = 0;
		public final static int UDPSOCKET = 1;
		/**
		 * Equals the number of socket kinds above (0 and 1), so it can size a per-kind array.
		 */
		public final static int SOCKETNR = 2;

	}

	// 通道和设备状态说明
	public class DevStatus {
		/**
		 * Codes 0 to 4 report the outcomes of login or playback attempts; codes 5 to 10 describe
		 * the current login and playback state.
		 */
		public final static int DevLoginSuc = 0;// 设备登陆成功
		public final static int DevLoginFai = 1;// 设备登陆失败
		public final static int ChnOpenSuc = 2;// 通道播放成功
		public final static int ChnOpenFai = 3;// 通道播放失败
		public final static int RECONNECTION = 4;// 重连接

		public final static int DevLogining = 5;// 设备正在登陆中
		public final static int DevLogined = 6;// 设备已经登陆成功
		public final static int DevNotLogin = 7;// 设备未登陆

		public final static int ChnOpening = 8;// 通道正在播放中
		public final static int ChnOpened = 9;// 通道已经播放
		public final static int ChnNotOpen = 10;// 通道未播放

	}

	// 主界面消息机标识
	public class MAINMENU {
		public final static int MAIN_MENU_DEVICELIST_FLAG = 0;
		public final static int MAIN_MENU_VIDEO_FLAG = 1;
		public final static int MAIN_MENU_PICTURE_FLAG = 2;
		public final static int MIAIN_MENU_PUSH_FLAG = 3;
		public final static int MAIN_MENU_SETTING_FLAG = 4;
	}

	// handler消息标志值
	public class LOGINVALUE {
		public final static int WHAT_LOGIN_BACKONE_FLAG = 0;
		public final static int WHAT_LOGIN_BACKTWO_FLAG = 1;
		public final static int WHAT_LOGIN_FIRSTLOGIN_FLAG = 2;
		public final static int WHAT_LOGIN_NOFIRSTLOGIN_FLAG = 3; // 不是第一次登陆
		public final static int LOGIN_FAILED = 4;

	}

	/**
	 * Mixes integer message codes with intent action strings; ACTION_BOOT equals Android's
	 * boot-completed broadcast action.
	 */
	public class SERVICE_MSG {
		public final static int START_SERVER = 0;
		public final static int SET_CALLBACK = 1;

		public final static String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";

		public final static String ACTION_SERVICE_DESTROY = "com.mobile.myeye.pushservice.destroy";
	}

	public class AutoTask {
		public final static int Swtich = 0;
		public final static int Light = 1;
		public final static int Usb = 2;
	}
	
	public class OTHER {
		/**
		 * The four limits are 1, 4, 9 and 16, the squares of 1 to 4; the largest equals DEV_MAX.
		 */
		public final static int WINDOW_ONE_NUM_MAX = 1;
		public final static int WINDOW_FOUR_NUM_MAX = 4;
		public final static int WINDOW_NINE_NUM_MAX = 9;
		public final static int WINDOW_SIXTEEN_NUM_MAX = 16;
		
	}
}
