/*
 * Keeps device alarm push notifications running in the background. On creation it registers with
 * FunSDK and initialises MpsClient with stored credentials and the push token. It then builds
 * baseVector from the device list, either at once or after doLogin fetches the list. bindDevice
 * periodically links each device not yet in openedVector or closedVector, and SDK results arriving
 * in OnFunSDKResult either move devices between those two vectors by their baseVector index or
 * turn alarm messages into notifications. The three vectors and userId are static, so
 * onStartCommand, the static helpers and DeviceUpdateReceiver all work on the same state.
 */
package com.mobile.myeye.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfo;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ALARM_INFO;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.activity.PushResultActivity;
import com.mobile.myeye.config.Config;
import com.mobile.myeye.entity.PushDeviceInfo;
import com.mobile.myeye.thread.BaseThreadPool;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service implements IFunSDKResult {
    private static final int PUSH_DEVICE_REFRESH_TIME = 60;
    /**
     * Devices eligible for push. Their indexes serve as request sequence numbers, and the list is
     * rebuilt by initPushList.
     */
    private static Vector<PushDeviceInfo> baseVector;
    /**
     * Devices whose push is off or was switched off; bindDevice skips them.
     */
    public static Vector<PushDeviceInfo> closedVector;
    /**
     * Devices whose link or alarm setting succeeded; bindDevice skips them and onDestroy undoes
     * them.
     */
    public static Vector<PushDeviceInfo> openedVector;
    private Notification.Builder mBuilder;
    private NotificationManager manager;
    private Notification notification;
    private SPUtil util;
    /**
     * Handle returned by FunSDK.RegUser with this object as the result listener, and passed to
     * every SDK call; -1 until onCreate runs.
     */
    private static int userId = -1;
    public List<SDBDeviceInfo> mDeviceList = new ArrayList();
    private String mPushName;

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        baseVector = DataCenter.Instance().getPushVector();
        openedVector = new Vector<>();
        closedVector = new Vector<>();
        this.util = SPUtil.getInstance(this);
        userId = FunSDK.RegUser(this);
        Log.e("PushService", "PushService onCreate-->" + userId);
        this.manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        this.mDeviceList = DataCenter.Instance().GetDevList();
        SMCInitInfo push = new SMCInitInfo();
        // The stored user name and password go into the init info unless the login type is 2; the
        // token is set in either case.
        if (DataCenter.Instance().mLoginSType != 2) {
            G.SetValue(push.st_0_user, SPUtil.getInstance(this).getSettingParam("user_username", ""));
            G.SetValue(push.st_1_password, SPUtil.getInstance(this).getSettingParam("user_password", ""));
        }
        String token = MyUtils.getPushToken(this);
        G.SetValue(push.st_2_token, token);
        MpsClient.Init(userId, G.ObjToBytes(push), 0);
        FunSDK.DevGetAlarmState(userId, 0);
        // With no device list yet, doLogin requests one, and the lists are built in the 5000
        // branch of OnFunSDKResult when it arrives. Otherwise they are built now, in this order,
        // because initVectorData reads baseVector and bindDevice reads closedVector.
        if (this.mDeviceList.isEmpty()) {
            doLogin();
        } else {
            initPushList();
            initVectorData();
            bindDevice();
        }
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, and then nothing changes. A
        // true pushFlag clears the device from both vectors so the next bindDevice pass relinks
        // it; false sends the unlink or alarm-off request.
        if (intent != null) {
            boolean push = intent.getBooleanExtra("pushFlag", false);
            String sn = intent.getStringExtra("sn");
            if (push) {
                addBindDevice(sn);
            } else {
                removeBindDevice(sn);
            }
        }
        return super.onStartCommand(intent, 3, startId);
    }

    private void bindDevice() {
        // Runs on the pool every PUSH_DEVICE_REFRESH_TIME seconds. A device
        // is linked only if it is in neither openedVector nor closedVector. Its index in
        // baseVector goes as the sequence, so the result can find it again.
        BaseThreadPool.getInstance().doTask(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (PushService.baseVector != null && PushService.baseVector.size() > 0) {
                    for (int i = 0; i < PushService.baseVector.size(); i++) {
                        PushDeviceInfo info = PushService.baseVector.get(i);
                        if (!PushService.openedVector.contains(info) && !PushService.closedVector.contains(info)) {
                            // Serial-number devices are linked through MpsClient; other devices
                            // get alarm attribute value 1 through FunSDK.
                            if (MyUtils.isSn(G.ToString(info.getInfo().st_0_Devmac))) {
                                MpsClient.LinkDev(PushService.userId, G.ToString(info.getInfo().st_0_Devmac), G.ToString(info.getInfo().st_4_loginName), G.ToString(info.getInfo().st_5_loginPsw), i);
                            } else {
                                byte[] nConfig = {1};
                                FunSDK.DevSetAttrAlarm(PushService.userId, G.ToString(info.getInfo().st_0_Devmac), 2, nConfig, nConfig.length, 1, 10000, i);
                            }
                        }
                    }
                }
            }
        }, 0L, PUSH_DEVICE_REFRESH_TIME);
    }

    /**
     * Removes the first entry with this serial number from closedVector and from openedVector,
     * making the device eligible for the next periodic bindDevice pass. Breaking right after
     * removeElement keeps each iterator from being used after its vector changed.
     */
    private static void addBindDevice(String sn) {
        if (!MyUtils.isEmpty(sn)) {
            Iterator<PushDeviceInfo> it = closedVector.iterator();
            while (true) {
                if (it.hasNext()) {
                    PushDeviceInfo info = it.next();
                    if (info.getSn().equals(sn)) {
                        closedVector.removeElement(info);
                        break;
                    }
                } else {
                    break;
                }
            }
            Iterator<PushDeviceInfo> it2 = openedVector.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                PushDeviceInfo info_dev = it2.next();
                if (info_dev.getSn().equals(sn)) {
                    openedVector.removeElement(info_dev);
                    break;
                }
            }
        }
    }

    /**
     * Sends an unlink for serial-number devices or an alarm value of 0 for others, with the
     * device's baseVector index as the sequence. This method leaves the vectors alone; the result
     * handler moves the device by that index.
     */
    private static void removeBindDevice(String sn) {
        if (!MyUtils.isEmpty(sn)) {
            for (int i = 0; i < baseVector.size(); i++) {
                PushDeviceInfo info_dev = baseVector.get(i);
                if (info_dev.getSn().equals(sn)) {
                    if (MyUtils.isSn(sn)) {
                        MpsClient.UnlinkDev(userId, G.ToString(info_dev.getInfo().st_0_Devmac), i);
                    } else {
                        byte[] nConfig = {0};
                        FunSDK.DevSetAttrAlarm(userId, G.ToString(info_dev.getInfo().st_0_Devmac), 2, nConfig, nConfig.length, 1, 10000, i);
                    }
                }
            }
        }
    }

    /**
     * Puts each device whose stored push flag is off into closedVector so bindDevice never links
     * it. Devices with the flag on stay in neither vector until their link result arrives.
     */
    private void initVectorData() {
        for (PushDeviceInfo info_dev : baseVector) {
            if (!info_dev.getPush(this, false)) {
                closedVector.addElement(info_dev);
            }
        }
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Undoes every successful link with seq -1. Results for seq -1 fail the index checks in
     * OnFunSDKResult and leave the vectors unchanged.
     */
    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        if (openedVector != null && openedVector.size() > 0) {
            for (PushDeviceInfo info : openedVector) {
                if (MyUtils.isSn(info.getSn())) {
                    MpsClient.UnlinkDev(userId, info.getSn(), -1);
                } else {
                    byte[] nConfig = {0};
                    FunSDK.DevSetAttrAlarm(userId, info.getSn(), 2, nConfig, nConfig.length, 1, 10000, -1);
                }
            }
        }
    }

    private String TS(String ts) {
        return FunSDK.TS(ts);
    }

    @Override // com.lib.IFunSDKResult
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        String pushType;
        String alarmType;
        PushDeviceInfo info_dev = null;
        System.out.println("PushService,msg.what--->" + msg.what + ";msg.arg1:" + msg.arg1 + ";ex.str:" + ex.str);
        switch (msg.what) {
            case 5000:
                // The result payload is a device list. After DataCenter stores it, the lists are
                // built in the same order as in onCreate.
                this.mDeviceList = DataCenter.Instance().UpdateData(ex.pData);
                initPushList();
                initVectorData();
                bindDevice();
                break;
            case 5110:
                // A non-negative arg1 counts as success, and ex.seq is read as the baseVector
                // index set by bindDevice or removeBindDevice. An arg2 above 0 moves the device to
                // openedVector; otherwise it moves to closedVector.
                if (msg.arg1 >= 0) {
                    if (baseVector != null && ex.seq >= 0 && baseVector.size() > ex.seq) {
                        info_dev = baseVector.get(ex.seq);
                    }
                    if (msg.arg2 > 0) {
                        if (info_dev != null) {
                            addOrRemoveElement(openedVector, closedVector, info_dev);
                            break;
                        }
                    } else if (info_dev != null) {
                        addOrRemoveElement(closedVector, openedVector, info_dev);
                        break;
                    }
                }
                break;
            case 5132:
                // Decodes the raw alarm struct, with the serial number in ex.str. Nothing is shown
                // unless that device's device_push_ setting is true.
                SDK_ALARM_INFO pAlarmInfo = new SDK_ALARM_INFO();
                G.BytesToObj(pAlarmInfo, ex.pData);
                String devSn = ex.str;
                int notificationId = 0;
                if (!MyUtils.isEmpty(devSn) && this.util.getSettingParam("device_push_" + devSn, false)) {
                    // Uses the device's baseVector index as the notification id and builds
                    // mPushName from its name and serial. If no entry matches, id 0 is used and
                    // mPushName keeps its last value.
                    int i = 0;
                    while (true) {
                        if (i >= baseVector.size()) {
                            break;
                        } else if (!baseVector.get(i).getSn().equals(devSn)) {
                            i++;
                        } else {
                            notificationId = i;
                            this.mPushName = G.ToString(baseVector.get(i).getInfo().st_1_Devname) + "(" + FunSDK.TS("Serial_Number2") + devSn + ")";
                            break;
                        }
                    }
                    // Event codes not listed give null, which showNotification replaces with the
                    // generic ON_AlarmCb text.
                    switch (pAlarmInfo.st_1_iEvent) {
                        case 4:
                            alarmType = "Push_Motion";
                            break;
                        case 5:
                            alarmType = "Video_Loss";
                            break;
                        case 6:
                            alarmType = "Push_Blind";
                            break;
                        case 10:
                            alarmType = "Storage_NotExist";
                            break;
                        case 11:
                            alarmType = "Storage_Failure";
                            break;
                        case 12:
                            alarmType = "Storage_LowSpace";
                            break;
                        case 25:
                            alarmType = "Video_Analyze";
                            break;
                        case 26:
                            alarmType = "IPC_Alarm";
                            break;
                        default:
                            alarmType = null;
                            break;
                    }
                    System.out.println("strId_EUIMSG.DEV_GET_LAN_ALARM-->" + alarmType);
                    showNotification(alarmType, "", devSn, true, notificationId);
                    break;
                }
                break;
            case 6000:
                // A success with a valid sequence moves the device to openedVector; 6001 below
                // does the reverse.
                if (msg.arg1 >= 0 && baseVector != null && ex.seq >= 0 && baseVector.size() > ex.seq) {
                    addOrRemoveElement(openedVector, closedVector, baseVector.get(ex.seq));
                    break;
                }
                break;
            case 6001:
                if (msg.arg1 >= 0 && baseVector != null && ex.seq >= 0 && baseVector.size() > ex.seq) {
                    addOrRemoveElement(closedVector, openedVector, baseVector.get(ex.seq));
                    break;
                }
                break;
            case 6005:
                // Clears the serial number in ex.str from both vectors so the next periodic pass
                // relinks it.
                addBindDevice(ex.str);
                break;
            case 6007:
            case 6008:
                // The payload is JSON whose AlarmInfo.Event names the alarm. A parse failure or a
                // missing Event leaves pushType null, which shows as the generic text.
                StringBuilder extraInfo = new StringBuilder();
                String alarmSn = ex.str;
                JSONObject jsonChild = null;
                int push_pos = 1;
                try {
                    JSONObject jsonParent = new JSONObject(G.ToStringJson(ex.pData));
                    if (jsonParent != null) {
                        jsonChild = jsonParent.optJSONObject("AlarmInfo");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonChild != null && jsonChild.has("Event")) {
                    if (jsonChild.optString("Event").equals("ConsSensorAlarm") && jsonChild.has("ExtInfo")) {
                        // For example, ExtInfo "a,b,c" gives From_Wirelese + "b" + Alarm_Wireless
                        // as extraInfo, which showNotification prefers over pushType. Fewer than
                        // three parts leave it empty.
                        String[] arr = jsonChild.optString("ExtInfo").split(",");
                        if (arr.length >= 3) {
                            extraInfo.append(FunSDK.TS("From_Wirelese")).append(arr[1]).append(FunSDK.TS("Alarm_Wireless"));
                            pushType = null;
                        } else {
                            pushType = null;
                        }
                    } else if (jsonChild.optString("Event").equals("MotionDetect") || jsonChild.optString("Event").equals("VideoMotion")) {
                        pushType = TS("Push_Motion");
                    } else if (jsonChild.optString("Event").equals("BlindDetect") || jsonChild.optString("Event").equals("VideoBlind")) {
                        pushType = TS("Push_Blind");
                    } else if (jsonChild.optString("Event").equals("StorageNotExist")) {
                        pushType = TS("Storage_NotExist");
                    } else if (jsonChild.optString("Event").equals("StorageFailure")) {
                        pushType = TS("Storage_Failure");
                    } else if (jsonChild.optString("Event").equals("LocalIO") || jsonChild.optString("Event").equals("LocalAlarm")) {
                        pushType = TS("Local_Alarm");
                    } else if (jsonChild.optString("Event").equals("StorageLowSpace") || jsonChild.optString("Event").equals("StorrageLowSpace")) {
                        pushType = TS("Storage_LowSpace");
                    } else if (jsonChild.optString("Event").equals("VideoAnalyze")) {
                        pushType = TS("Video_Analyze");
                    } else if (jsonChild.optString("Event").equals("IPCAlarm")) {
                        pushType = TS("IPC_Alarm");
                    } else {
                        // Any other Event value falls back to the Video_Loss text.
                        pushType = TS("Video_Loss");
                    }
                } else {
                    pushType = null;
                }
                // Same lookup as the 5132 branch, except that a device not found uses notification
                // id 1.
                if (!MyUtils.isEmpty(alarmSn) && this.util.getSettingParam("device_push_" + alarmSn, false)) {
                    int i2 = 0;
                    while (true) {
                        if (i2 >= baseVector.size()) {
                            break;
                        } else if (!baseVector.get(i2).getSn().equals(alarmSn)) {
                            i2++;
                        } else {
                            push_pos = i2;
                            this.mPushName = baseVector.get(i2).getInfo().getDeviceName() + "(" + FunSDK.TS("Serial_Number2") + alarmSn + ")";
                            break;
                        }
                    }
                    showNotification(pushType, extraInfo.toString(), alarmSn, true, push_pos);
                    break;
                }
                break;
        }
        return 0;
    }

    /**
     * Appends obj to addedVector, then removes the first element equal to obj from deleteVector.
     * Example: with deleteVector [a, d], moving d leaves addedVector ending in d and deleteVector
     * as [a]. A null vector skips its half of the move.
     */
    public static <T> void addOrRemoveElement(Vector<T> addedVector, Vector<T> deleteVector, T obj) {
        int index = -1;
        if (addedVector != null) {
            addedVector.addElement(obj);
        }
        if (deleteVector != null && deleteVector.size() > 0) {
            int i = 0;
            while (true) {
                if (i >= deleteVector.size()) {
                    break;
                } else if (deleteVector.get(i).equals(obj)) {
                    index = i;
                    break;
                } else {
                    i++;
                }
            }
        }
        if (index >= 0) {
            deleteVector.remove(index);
        }
    }

    private void showNotification(String strId, String exInfo, String sn, boolean isRedirect, int notificationId) {
        String text;
        // Non-empty extra info is used as the title first, then strId, then the generic ON_AlarmCb
        // text; the device label in mPushName becomes the body.
        if (!exInfo.equals("") && exInfo != null) {
            text = exInfo;
        } else if (strId == null) {
            text = FunSDK.TS("ON_AlarmCb");
        } else {
            text = strId;
        }
        this.mBuilder = new Notification.Builder(this);
        this.mBuilder.setSmallIcon(R.drawable.myeye);
        this.mBuilder.setContentTitle(text);
        this.mBuilder.setWhen(System.currentTimeMillis());
        if (isRedirect) {
            ComponentName cName = new ComponentName(getPackageName(), PushResultActivity.class.getName());
            Intent actIntent = new Intent();
            actIntent.setClass(this, PushResultActivity.class);
            actIntent.setComponent(cName);
            actIntent.setAction("android.intent.action.VIEW");
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service.
            actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            actIntent.putExtra("sn_val", sn);
            actIntent.putExtra("channel_val", -1);
            actIntent.putExtra("Notif", true);
            actIntent.putExtra("Test", "test");
            // The random request code keeps each notification's PendingIntent separate.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, UUID.randomUUID().hashCode(), actIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            this.mBuilder.setContentIntent(pendingIntent);
        } else {
            this.mBuilder.setContentIntent(null);
        }
        this.mBuilder.setContentText(this.mPushName);
        this.notification = this.mBuilder.build();
        // Reusing notificationId replaces the earlier notification for that device.
        this.notification.flags = Notification.FLAG_AUTO_CANCEL;
        this.notification.defaults = Notification.DEFAULT_SOUND;
        this.manager.notify(notificationId, this.notification);
    }

    /**
     * The login type defaults to 2, which reads devices from the local database file. Type 1
     * initialises the network servers and requests the account's list, and any other type requests
     * nothing.
     */
    private void doLogin() {
        int type = SPUtil.getInstance(this).getSettingParam("user_login_type", 2);
        String pwd = SPUtil.getInstance(this).getSettingParam("user_password", "");
        String name = SPUtil.getInstance(this).getSettingParam("user_username", "");
        if (type == 2) {
            String dbPath = MyUtils.getMediaPath(this) + "/DBFile.db";
            FunSDK.SysInitLocal(dbPath);
            FunSDK.SysGetDevList(userId, "", "", 0);
        } else if (type == 1) {
            FunSDK.SysInitNet("arsp.xmeye.net;arsp1.xmeye.net;arsp2.xmeye.net", Config.SERVER_PORT);
            FunSDK.SysGetDevList(userId, name, pwd, 0);
        }
    }

    private void initPushList() {
        // Rebuilt from scratch each time. Entries with an empty serial and duplicates under
        // PushDeviceInfo.equals are skipped, so indexes shift when the device list changes.
        baseVector.removeAllElements();
        for (SDBDeviceInfo dev : this.mDeviceList) {
            String sn = G.ToString(dev.st_0_Devmac);
            if (MyUtils.notEmpty(sn)) {
                PushDeviceInfo info_dev = new PushDeviceInfo(sn, dev);
                if (!baseVector.contains(info_dev)) {
                    baseVector.addElement(info_dev);
                }
            }
        }
    }

    /**
     * Exposes the SDK handle to other classes; it is -1 before the service has been created.
     */
    public static int getId() {
        return userId;
    }

    /**
     * Handles device add and delete broadcasts through the static state, so it acts on the
     * service's vectors without a reference to the service.
     */
    public static class DeviceUpdateReceiver extends BroadcastReceiver {
        /**
         * Flag 0 appends a known device to baseVector for the next bindDevice pass. Flag 1 unlinks
         * it or switches its alarm off with seq -1, so the result does not move it between
         * vectors. Other flags are ignored.
         */
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            int updateFlag = intent.getIntExtra("device_update_flag", -1);
            String sn = intent.getStringExtra("device_sn");
            if (updateFlag == 0) {
                SDBDeviceInfo deviceInfo = DataCenter.Instance().GetDBDeviceInfo(sn);
                if (deviceInfo != null && PushService.baseVector != null) {
                    PushDeviceInfo info_dev = new PushDeviceInfo(sn, deviceInfo);
                    if (!PushService.baseVector.contains(info_dev)) {
                        PushService.baseVector.add(info_dev);
                    }
                }
            } else if (updateFlag == 1) {
                if (MyUtils.isSn(sn)) {
                    MpsClient.UnlinkDev(PushService.userId, sn, -1);
                } else {
                    byte[] nConfig = {0};
                    FunSDK.DevSetAttrAlarm(PushService.userId, sn, 2, nConfig, nConfig.length, 1, 10000, -1);
                }
            }
        }
    }
}
