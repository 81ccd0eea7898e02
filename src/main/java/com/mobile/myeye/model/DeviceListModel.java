/*
 * Fetches data for the device list and writes it onto the SDBDeviceInfo entries taken from
 * DataCenter at construction. Loading one device is a chain of calls. getSystemInfoRequest asks
 * for SystemInfo and passes the list position as the sequence number. The 5128 reply updates
 * DataCenter and asks for channel names with that same number. The 5100 reply caches the names in
 * a file keyed by device id, marks the device online and notifies the listener. refreshDeviceList
 * asks for the state of every device, and each 5009 reply sets isOnline for one device.
 */
package com.mobile.myeye.model;

import android.content.Context;
import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.bean.HandleConfigData;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.bean.DEV_SystemInfo_JSON;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.utils.CacheUtil;
import com.ui.base.APP;
import com.ui.base.ErrorManager;

import java.util.HashMap;
import java.util.List;

/***
 * 设备列表获取
 */
public class DeviceListModel implements IFunSDKResult{
    private static final String TAG = "zyy------DeviceListModel   ";
    private Context mContext;
    /**
     * Maps a device id string to its channel names; it is filled from the cache file for the
     * length of one call and set back to null afterwards, so no copy is kept between replies.
     */
    private HashMap<String, SDK_ChannelNameConfigAll> mChannelTitle;
    private List<SDBDeviceInfo> mDeviceList;
    private String mChannelCacheFileName = "ChannelFile";
    private HandleConfigData<DEV_SystemInfo_JSON> mConfigData;
    private int mUserId;
    /**
     * Counts 5009 replies in a refresh round; when it reaches the list size, refreshListResult
     * fires and the count goes back to 0.
     */
    private int mCallbackCount= 0;

    private RequestResultListener mRequestResultListener;

    /**
     * Set by the most recent getSystemInfoRequest and read by the failure paths of both 5128 and
     * 5100, so one quiet request also silences the channel-name reply that follows it.
     */
    private boolean showDialog = true;

    public DeviceListModel(Context context){
        mContext = context;
        // The returned id goes with every request below and lets FunSDK route replies to
        // OnFunSDKResult; onDestroy releases it.
        mUserId = FunSDK.RegUser(this);
        mConfigData = new HandleConfigData<>();
        mDeviceList = DataCenter.Instance().GetDevList();

    }


    /***
     * 开始请求设备配置1:SystemInfo
     * @param infoGroup
     * @param groupPosition
     */
    public void getSystemInfoRequest(SDBDeviceInfo infoGroup, int groupPosition,boolean isShowDialog){
        showDialog = isShowDialog;
        if(isShowDialog) {
            APP.setProgressCancelable(false);
            APP.ShowProgess(FunSDK.TS("Waiting2"));
        }
        // groupPosition travels as the sequence number and returns as msgContent.seq, where it
        // indexes mDeviceList, so the list must keep the same order and size while the request is
        // pending.
        FunSDK.DevGetConfigByJson(mUserId, G.ToString(infoGroup.st_0_Devmac),
                "SystemInfo", 4096, -1, 20000, groupPosition);
    }

    /***
     * 从缓存读取对应通道标题
     */
    @SuppressWarnings("unchecked")
    public boolean loadChannelFromCache(int groupPosition){
        boolean getChannel = false;
        // Returns false when the cache file is absent or has no entry for the device at
        // groupPosition; on a hit the cached names are set on that device with no request sent.
        if(CacheUtil.isExistDataCache(mContext, mChannelCacheFileName)){
            mChannelTitle = (HashMap<String, SDK_ChannelNameConfigAll>)
                    CacheUtil.getObjectFromFile(mContext, mChannelCacheFileName);
            if(mChannelTitle.get(G.ToString(mDeviceList.get(groupPosition).st_0_Devmac)) != null){
                SDK_ChannelNameConfigAll channelData = mChannelTitle.get(G.ToString(mDeviceList.get(groupPosition).st_0_Devmac));
                mDeviceList.get(groupPosition).setChannel(channelData);
                mChannelTitle = null; //数据已获取，置空
                getChannel = true;
            }
            mChannelTitle = null; //数据已获取，置空
        }
        return getChannel;
    }


    /***
     * 更新设备在线状态
     */
    public boolean refreshDeviceList(){
        boolean requested = false;
        SDBDeviceInfo deviceInfo;
        StringBuffer stringBuffer = new StringBuffer();
        for(int i =0; i<mDeviceList.size(); i++) {
            deviceInfo = mDeviceList.get(i);
            // Each id is followed by a semicolon, so two devices give "id1;id2;"; an empty list
            // leaves the buffer empty, sends nothing and returns false.
            stringBuffer.append(G.ToString(deviceInfo.st_0_Devmac)+";");
        }
        if(stringBuffer.length()> 0) {
            FunSDK.SysGetDevState(mUserId, stringBuffer.toString(), 0);
            requested = true;
        }
        return requested;
    }


    @Override
    @SuppressWarnings("unchecked")
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5009: {
                // Every reply raises the count, but a failed one takes its increment back below
                // and asks again for that single device.
                mCallbackCount++;
                System.out.println(TAG+mCallbackCount);
                if(mCallbackCount == mDeviceList.size()) {
                    if(mRequestResultListener!=null) {
                        mRequestResultListener.refreshListResult(true);
                    }
                    mCallbackCount= 0;
                }
                if (msg.arg1 < 0) { //失败时重新查询该设备状态
                    mCallbackCount--;
                    FunSDK.SysGetDevState(mUserId, msgContent.str + ";", 0);
                } else {
                    for(SDBDeviceInfo dev: mDeviceList) {
                        if(G.ToString(dev.st_0_Devmac).equals(msgContent.str)) {
                            // arg1 of 0 sets offline and any other non-negative value sets online,
                            // for every entry whose id equals msgContent.str.
                            dev.isOnline = (msg.arg1 == 0 ? false:true);
                        }
                    }
                }
                break;
            }
            case 5100: {
                APP.HideProgess();
                SDK_ChannelNameConfigAll channel = null;
                // A positive arg1 is the channel count and is stored in nChnCount; zero or
                // negative reports channelResult(false).
                if (msg.arg1 <= 0) {
                    if (mRequestResultListener != null) {
                        mRequestResultListener.channelResult(false, msgContent);
                    }
                    if (showDialog) {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1,
                                msgContent.str, false);
                    }
                    break;
                }
                if (msg.arg1 > 0 && msgContent.pData != null) {
                    channel = DataCenter.Instance().ChannelNameConfigAll(msgContent.pData);
                    channel.nChnCount = msg.arg1;
                    //从缓存读取已保存的通道名称
                    if (mChannelTitle == null) {
                        // Reads the whole map from file or starts an empty one, then replaces only
                        // this device's entry before writing it back, so entries for other devices
                        // in the file are kept.
                        if (CacheUtil.isExistDataCache(mContext, mChannelCacheFileName)) {
                            mChannelTitle = (HashMap<String, SDK_ChannelNameConfigAll>) CacheUtil.getObjectFromFile(mContext, mChannelCacheFileName);
                        } else {
                            mChannelTitle = new HashMap<String, SDK_ChannelNameConfigAll>();
                        }
                    }
                    mChannelTitle.put(G.ToString(mDeviceList.get(msgContent.seq).st_0_Devmac), channel);
                    //保存通道名称及相关设备SN号
                    CacheUtil.saveObjectToFile(mContext, mChannelTitle, mChannelCacheFileName);
                    mChannelTitle = null; //数据存储完毕，置空
                    //通道名称获取成功，设备在线
                    SDBDeviceInfo deviceInfo = mDeviceList.get(msgContent.seq);
                    deviceInfo.setChannel(channel);
                    // A successful channel-name reply is taken as proof that the device is
                    // reachable.
                    deviceInfo.isOnline =true;
                    if (mRequestResultListener != null) {
                        mRequestResultListener.channelResult(true, msgContent);
                    }
                }
                break;
            }
            case 5128: {
                APP.HideProgess();
                // An empty payload or JSON that fails to parse ends the chain with no listener
                // call; only the progress dialog is hidden.
                if (msg.arg1 < 0) {//如果出现异常，直接展示界面（拉取失败）
                    if (mRequestResultListener != null) {
                        mRequestResultListener.systemInfoResult(false, msgContent);
                    }
                    if (showDialog) {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1,
                                msgContent.str, false);
                    }
                    break;
                }
                if (msgContent.pData == null || msgContent.pData.length <= 0) {
                    break;
                }
                if (msgContent.str.equals("SystemInfo")) {
                    if (!mConfigData.getDataObj(G.ToString(msgContent.pData),
                            DEV_SystemInfo_JSON.class)) {
                        break;
                    }
                    DEV_SystemInfo_JSON systemInfoBean = mConfigData.getObj();
                    DataCenter.Instance().UpdateDeviceInfo(systemInfoBean.getSerialNo(),
                            systemInfoBean, msg.arg2);
                    // Reuses the SystemInfo sequence number, so the 5100 reply maps back to the
                    // same list entry.
                    SDBDeviceInfo deviceInfo = mDeviceList.get(msgContent.seq);
                    if (deviceInfo != null) {
                        FunSDK.DevGetChnName(mUserId, G.ToString(deviceInfo.st_0_Devmac),
                                "", "", msgContent.seq);
                    }
                }
                break;
            }
            default:
                break;
        }
        return 0;
    }

    public void setRequestResultListener(RequestResultListener listener){
        mRequestResultListener = listener;
    }

    public void onDestroy(){
        FunSDK.UnRegUser(mUserId);
    }

    /**
     * The model holds one listener and checks it for null before each call, so leaving it unset is
     * allowed.
     */
    public interface RequestResultListener{
        void systemInfoResult(boolean result, MsgContent msgContent);
        void channelResult(boolean result, MsgContent msgContent);
        void refreshListResult(boolean result);
    }
}
