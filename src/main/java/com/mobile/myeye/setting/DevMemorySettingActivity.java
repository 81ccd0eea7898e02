/*
 * Shows how much storage a device has in total and how much is left, and lets the user choose
 * whether recording overwrites old data or stops when the disk is full. MyOnCreate registers a
 * read-only "StorageInfo" config and a read-write "General.General" config with the base class,
 * then calls GetConfig. The replies come back through the updateUI overloads, which fill the size
 * labels and the overwrite toggle. setValues works the other way: it turns the toggle state back
 * into a word in generalJSON.
 */
package com.mobile.myeye.setting;

import android.os.Bundle;
import android.view.View;

import com.basic.G;
import com.lib.ECONFIG;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDK_CONFIG_NORMAL;
import com.lib.sdk.struct.SDK_DriverInformation;
import com.lib.sdk.struct.SDK_StorageDeviceInformationAll;
import com.mobile.bean.DEV_GeneralBoth_JSON;
import com.mobile.bean.DEV_Partition_JSON;
import com.mobile.bean.DEV_StorageInfo_JSON;
import com.mobile.goodeye.R;
import com.mobile.myeye.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备存储空间
 */
public class DevMemorySettingActivity extends Dev2ConfigBase {


    private SDK_StorageDeviceInformationAll sdInfo = new SDK_StorageDeviceInformationAll();
    private SDK_CONFIG_NORMAL sdNormal = new SDK_CONFIG_NORMAL();
    private ConfigParam sdConfig, sdNormalConfig;
    DEV_StorageInfo_JSON storageInfoJSON = new DEV_StorageInfo_JSON();
    DEV_GeneralBoth_JSON generalJSON = new DEV_GeneralBoth_JSON();
    List<DEV_StorageInfo_JSON> list = new ArrayList<DEV_StorageInfo_JSON>();


    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_memory_setting);
        SetTitle(FunSDK.TS("Configure_Memory"));
        sdConfig = new ConfigParam("StorageInfo", storageInfoJSON, list);
        sdConfig.channel = -1;
        AddGetCfg(sdConfig);

        sdNormalConfig = new ConfigParam("General.General", generalJSON, null);
        sdNormalConfig.channel = -1;

        AddGetAndSetCfg(sdNormalConfig);
        InitImageCheck(R.id.iv_dev_memory_is_cover);
        GetConfig();
        findViewById(R.id.iv_dev_video_setting_back_btn).setOnClickListener(this);
        findViewById(R.id.iv_dev_video_setting_save_btn).setOnClickListener(this);
        findViewById(R.id.iv_dev_memory_is_cover).setOnClickListener(this);
    }

    @Override
    public void updateUI(String json, String key) {

    }


    @Override
    public void updateUI(int id, boolean isSuccess) {
        if (id == ECONFIG.DISK_INFO) {
            if (isSuccess) {
                // Takes the smaller of the reported disk count and the array length, so the loop
                // never indexes past the array. For example, iDiskNumber 3 with two array entries
                // gives 2.
                int diskNum = sdInfo.st_1_vStorageDeviceInfoAll.length >= sdInfo.st_0_iDiskNumber ? sdInfo.st_0_iDiskNumber : sdInfo.st_1_vStorageDeviceInfoAll.length;
                int totalSpace = 0;
                int remainSpace = 0;
                for (int i = 0; i < diskNum; i++) {
                    // Every partition of every counted disk is added to the totals, so a device
                    // with several disks shows one combined figure.
                    for (SDK_DriverInformation di : sdInfo.st_1_vStorageDeviceInfoAll[i].st_2_diPartitions) {
                        totalSpace += di.st_03_uiTotalSpace;
                        remainSpace += di.st_04_uiRemainSpace;
                    }
                }
                SetValue(R.id.tv_dev_memory_total, MyUtils.getFileSizeByMB(totalSpace));
                SetValue(R.id.tv_dev_memory_remain, MyUtils.getFileSizeByMB(remainSpace));
            }
        } else if (id == ECONFIG.SYSNORMAL) {
            if (isSuccess) {
                // The overwrite toggle takes the device's integer flag directly as its value.
                SetValue(R.id.iv_dev_memory_is_cover, sdNormal.st_02_iOverWrite);
            } else {
                // If the setting cannot be read, the whole overwrite row is hidden, so the user
                // cannot save a value that was never loaded.
                findViewById(R.id.rl_dev_memory_is_cover).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int setValues() {
        // A toggle value of 0 is saved as "StopRecord" and any other value as "OverWrite". These
        // are the same words the General.General reply handler accepts.
        generalJSON.setOverWrite(GetIntValue(R.id.iv_dev_memory_is_cover) == 0?"StopRecord":"OverWrite");
        return 0;
    }

    @Override
    public void updateUI(boolean isSuccess, String key, Object object) {
        System.out.println("key--->"+key);
        if (key.equals("StorageInfo")) {
            // The list is replaced with the reply object before isSuccess is checked, so a failed
            // reply still swaps in whatever object the base class passed.
            list = ((List<DEV_StorageInfo_JSON>) object);
            if (isSuccess) {
                int diskNum = list.size();
                int totalSpace = 0;
                int remainSpace = 0;
                for (int i = 0; i < diskNum; i++) {
                    for (DEV_Partition_JSON di : list.get(i).getPartition()) {
                        // Partition sizes arrive as strings and are converted with G.string16ToInt
                        // before they are added up.
                        totalSpace += G.string16ToInt(di.getTotalSpace());
                        remainSpace += G.string16ToInt(di.getRemainSpace());
                    }
                }
                SetValue(R.id.tv_dev_memory_total, MyUtils.getFileSizeByMB(totalSpace));
                SetValue(R.id.tv_dev_memory_remain, MyUtils.getFileSizeByMB(remainSpace));
            }
        } else if (key.equals("General.General")) {
            generalJSON = (DEV_GeneralBoth_JSON) object;
            System.out.println("generalJSON--->"+generalJSON.getOverWrite());
             if (isSuccess) {
                 // The device may report the flag either as "0"/"1" or as
                 // "StopRecord"/"OverWrite", and both forms are accepted. "0" and "StopRecord" map
                 // to toggle 0, the other value of each pair maps to 1, and any other string
                 // leaves the toggle unchanged.
                 if((generalJSON.getOverWrite().equals("0")) || (generalJSON.getOverWrite().equals("1"))) {
                    SetValue(R.id.iv_dev_memory_is_cover,generalJSON.getOverWrite().equals("0")?0:1);
                }
                if((generalJSON.getOverWrite().equals("StopRecord")) || (generalJSON.getOverWrite().equals("OverWrite"))) {
                    SetValue(R.id.iv_dev_memory_is_cover,generalJSON.getOverWrite().equals("StopRecord")?0:1);
                }

            } else {
                // Same rule as the integer path: if the general config cannot be read, the
                // overwrite row is hidden.
                findViewById(R.id.rl_dev_memory_is_cover).setVisibility(View.GONE);
            }
        }
    }
}
