/*
 * Sets up the process-wide state when the app starts: crash reporting, the database, fisheye
 * support, media folder paths, the native SDK, language, the logging service, decoding mode and
 * the cloud platform. Much of the later work reads a value that an earlier step set. DEFAULT_PATH
 * has to exist before the other paths and the password path are built. util has to exist before
 * any language setup runs. The instance is published through getInstance only near the end of
 * onCreate. Activities that register through addActivity are kept in a list so that exit can
 * finish all of them before it shuts the SDK down.
 */
package com.mobile.myeye;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.WindowManager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.app.Application;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.decoder.DecoderManaer;
import com.lib.sdk.struct.SInitParam;
import com.mobile.goodeye.R;
import com.mobile.myeye.data.fisheye.FishEyeParamsCache;
import com.mobile.myeye.data.fisheye.SpecialFunction;
import com.mobile.myeye.service.LoggingService;
import com.mobile.myeye.utils.MacroUtils;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.wxapi.WXEntryActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * AppLication
 */
public class MyEyeApplication extends Application {

    
    public static String DEFAULT_PATH; // 默认路径
    public static String PATH_PHOTO;
    public static String PATH_PHOTO_TEMP;
    public static String PATH_VIDEO;
    public static String PATH_PUSH_PHOTO;

    // bugly的appid 
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    
    /**
     * Assigned near the end of onCreate, so getInstance returns null until then.
     */
    private static MyEyeApplication application;    
    public static int serverVersion = 2;    

    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    /**
     * Created in onCreate, and created lazily by addActivity if it is still null; exit walks this
     * list.
     */
    private List<Activity> actList;    
    
    private SPUtil util;
    public static String adName;
    private int initVal = -1;
    public static IWXAPI wxapi;

    public static MyEyeApplication getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This runs before every other init step, so crash reporting is already active if one of
        // them throws.
        CrashReport.initCrashReport(getApplicationContext(), BUGLY_APP_ID, false);

        // 注册数据库
        ActiveAndroid.initialize(this);
        new MacroUtils();
        // 检查是否支持微信登录
        if (MacroUtils.isSuportWXLogin(this)) {
            // 注册微信
            wxapi = WXEntryActivity.initWX(this, "YOUR_WECHAT_APP_ID");
        }
        /*
         * 鱼眼解析算法librayploader初始化
         */
        SpecialFunction.getInstance().init(this);
        /*
         * 鱼眼参数初始化
         */
        String offsetCachePath = getFilesDir().getAbsolutePath() + "/fe.json";
        // The cache file lives in the app's private files directory, and the current versionName
        // is passed in with its path.
        FishEyeParamsCache.getInstance().init(offsetCachePath, getVersion());

        actList = new ArrayList<Activity>();

        // DEFAULT_PATH ends with a separator, so the suffixes are appended directly. For example,
        // "/m/App/" gives PATH_PHOTO "/m/App/snapshot" and PATH_PUSH_PHOTO "/m/App/push/img" on a
        // "/" separator.
        DEFAULT_PATH = getDefaultPath();
        PATH_PHOTO = DEFAULT_PATH + "snapshot";
        PATH_PHOTO_TEMP = DEFAULT_PATH + "temp_images";
        PATH_VIDEO = DEFAULT_PATH + "videorecord";
        PATH_PUSH_PHOTO = DEFAULT_PATH + "push" + File.separator + "img";

        // 初始化SDK
        SInitParam param = new SInitParam();
        param.st_0_nAppType = SInitParam.LOGIN_TYPE_XM030;
        G.SetValue(param.st_1_nSource, "xmshop");
        G.SetValue(param.st_2_language, Locale.getDefault().getLanguage());
        // The filled struct is flattened to bytes by G.ObjToBytes, and the result of Init is kept
        // in initVal.
        initVal = FunSDK.Init(0, G.ObjToBytes(param));
        // This must be assigned before InitLanguage, which reads settings through util.
        // onConfigurationChanged also depends on it.
        util = SPUtil.getInstance(this);
        InitLanguage();
        // 启动服务
        startService(new Intent(this, LoggingService.class));
        application = this;
    	adName = "/xmeye/";
        // 是否开启设备硬解码
        boolean hardDecode = SPUtil.getInstance(this).getSettingParam("device_decoding_type", true);
        DecoderManaer.SetEnableHDec(hardDecode);
        FunSDK.SetFunStrAttr(10, DEFAULT_PATH + "ConfigPath"
                + "/password.txt");

        // 初始化云平台
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // These come from the manifest's application meta-data. A missing string key yields
            // null, and a missing int key yields 0.
            String APP_UUID = appInfo.metaData.getString("APP_UUID");
            String APP_KEY = appInfo.metaData.getString("APP_KEY");
            String APP_SECRET = appInfo.metaData.getString("APP_SECRET");
            int APP_MOVECARD = appInfo.metaData.getInt("APP_MOVECARD");

            FunSDK.XMCloundPlatformInit(APP_UUID, APP_KEY, APP_SECRET, APP_MOVECARD);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies the language from the "is_language_auto" setting, which defaults to 0. It passes
     * true here, while onConfigurationChanged passes false.
     */
    public void InitLanguage() {
        MyUtils.setLanguage(
                this,
                util.getSettingParam("is_language_auto", 0), true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the stored language choice after every configuration change.
        MyUtils.setLanguage(
                this,
                util.getSettingParam("is_language_auto", 0), false);
    }

    public WindowManager.LayoutParams getMywmParams() {
        return wmParams;
    }

    public void addActivity(Activity act) {
        if (actList == null) {
            actList = new ArrayList<Activity>();
        }
        actList.add(act);
    }

    /**
     * Builds two candidate folders under the media path, named after app_name as resolved in zh-CN
     * and in English resources. The Chinese-named folder is used only if it already exists.
     * Otherwise the English one is returned, whether or not it exists yet.
     */
    private String getDefaultPath() {

        String zhPath = MyUtils.getMediaPath(this) + File.separator
                + getResourcesByLocale(
                getResources(),
                new Locale("zh", "CN")).getString(R.string.app_name) + File.separator;
        String enPath = MyUtils.getMediaPath(this)
                + File.separator
                + getResourcesByLocale(
                getResources(), Locale.ENGLISH
        ).getString(R.string.app_name) + File.separator;

        return isDirExist(zhPath) ? zhPath : enPath;
    }

    /**
     * 返回指定语言的Resources
     */
    Resources getResourcesByLocale(Resources r, Locale locale) {
        // Works on a copy of the configuration, so the Resources passed in keep their own locale.
        // The new Resources shares the same assets and display metrics.
        android.content.res.Configuration conf = new Configuration(
                r.getConfiguration());
        conf.locale = locale;

        Resources res = new Resources(r.getAssets(), r.getDisplayMetrics(),
                conf);
        return res;
    }

    /**
     * Returns true for any existing path, whether file or directory, and returns false if the
     * check throws.
     */
    private boolean isDirExist(String path) {
        boolean ret = false;
        try {
            File f = new File(path);
            if (f.exists()) {
                ret = true;
            }
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * 退出程序关闭所有Activity，释放资源
     */
    public void exit() {
        // Finishes each registered activity in order, then uninitializes the network SDK.
        for (Activity act : actList) {
            act.finish();
        }
        // 销毁SDK
        FunSDK.MyUnInitNetSDK();
    }

    /**
     * Returns the package versionName, or "" if the lookup fails.
     */
    public String getVersion() {
        String version = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

}
