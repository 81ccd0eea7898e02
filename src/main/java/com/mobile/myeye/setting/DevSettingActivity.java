/*
 * Builds the device settings menu: each row pairs a translated title with the activity class that
 * a tap opens. After building the list, it asks the device for the "SystemFunction" and
 * "Camera.Param" configs and removes rows the device does not support. mlistItem is the adapter's
 * backing list, so every removal is followed by notifyDataSetChanged.
 */
package com.mobile.myeye.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.HandleConfigData;
import com.lib.bean.SystemFunctionBean;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.activity.NetWorkConfigActivity;
import com.mobile.myeye.activity.RemotePlayActivity;
import com.mobile.myeye.activity.SmartAnalyzeActivity;
import com.mobile.myeye.base.BaseActivity;
import com.ui.base.APP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DevSettingActivity extends BaseActivity {
    private ImageView back_btn;
    private ListView devSetList;
    private SimpleAdapter mAdapter;

    private ArrayList<Map<String, Object>> mlistItem = null;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dev_setting);

        back_btn = (ImageView)findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        mlistItem = new ArrayList<Map<String, Object>>();

        // The adapter shows only the "MoreId" title. The "Class" entry in each map is ignored here
        // and read by the click handler.
        mAdapter = new SimpleAdapter(this, mlistItem, R.layout.more_list_items, new String[] { "MoreId" }, new int[] { com.ui.libs.R.id.text });

        devSetList = (ListView)findViewById(R.id.DevSet_List);

        AddItem(FunSDK.TS("Configure_Encoding"),DevEncodeSettingActivity.class);
        AddItem(FunSDK.TS("Configure_Video"), DevVideoSettingActivity.class);
        AddItem(FunSDK.TS("Configure_Alarm"), DevAlarmSettingActivity.class);
        AddItem(FunSDK.TS("Configure_Image"), DevImageSettingActivity.class);
        AddItem(FunSDK.TS("Smart_Analyze"), SmartAnalyzeActivity.class);
        // The network settings row is left out when the login type is 3.
        if ( DataCenter.Instance().getmLoginSType() != 3){
            AddItem(FunSDK.TS("network_set"), NetWorkConfigActivity.class);
        }

        AddItem(FunSDK.TS("Configure_Memory"), DevMemorySettingActivity.class);
        AddItem(FunSDK.TS("Peripherals_Management"), WirelessModulesActivity.class);
        AddItem(FunSDK.TS("Modify_pwd"), DevModifyPwd.class);
        // The remote view row is left out when the launching intent's flags equal exactly 1.
        if(getIntent().getFlags()!=1){
            AddItem(FunSDK.TS("Remote_View"), RemotePlayActivity.class);
        }
        AddItem(FunSDK.TS("Download"),DevDownloadActivity.class);
        AddItem(FunSDK.TS("About_XMEye"), DevAboutActivity.class);


        devSetList.setAdapter(mAdapter);
        devSetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) mlistItem.get(position);
				if (map != null) {
					Class<?> cl = (Class<?>) map.get("Class");
					if (cl != null) {
						intent.setClass(DevSettingActivity.this, cl);
						startActivity(intent);
					}
				}
			}
		});

        APP.SetCurActive(this);
        // The progress indicator is hidden by the first result that reaches OnFunSDKResult, even
        // though two requests are sent.
        APP.ShowProgress(FunSDK.TS("LOADING"), 2);
        // Both requests pass GetId() as the receiver, so their replies arrive in OnFunSDKResult,
        // where ex.str names the config each reply belongs to.
        FunSDK.DevGetConfigByJson(GetId(), DataCenter.Instance().strOptDevID, "SystemFunction", 0x1000, -1, 5000, 100);
        FunSDK.DevGetConfigByJson(GetId(), DataCenter.Instance().strOptDevID, "Camera.Param", 0x1000, -1, 5000, 100);
    }

    /**
     * Appends one row whose title goes under "MoreId" and whose target activity goes under
     * "Class". Rows appear in the order this is called.
     */
    void AddItem(String title,Class<?> cl) {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("MoreId", title);
        item.put("Class", cl);
        mlistItem.add(item);
    }


    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.back_btn:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Any message hides the progress indicator before its type is checked.
        APP.HideProgress(true);
        switch (msg.what) {
            // Only message 5128 with a non-negative arg1 and non-empty data is processed. Anything
            // else returns 0 without changing the list.
            case 5128:
                if (msg.arg1 >= 0) {
                    if (ex.pData != null && ex.pData.length > 0) {
                        if(ex.str.equals("SystemFunction")){
                            HandleConfigData<SystemFunctionBean> configData= new HandleConfigData<SystemFunctionBean>();

                            // getDataObj returns false when the JSON cannot be turned into a
                            // SystemFunctionBean, and in that case no row is removed.
                            if(configData.getDataObj(G.ToString(ex.pData),SystemFunctionBean.class)){
                                SystemFunctionBean systemFunctionBean =configData.getObj();
                                //判断数字通道功能 SupportSetDigIP
                                if(!systemFunctionBean.OtherFunction.SupportSetDigIP)
                                {
                                    // Rows are matched by their translated title, so each title
                                    // must stay unique and must match the text that AddItem used.
                                    for(int i =0;i<mlistItem.size();i++){
                                        if(mlistItem.get(i).get("MoreId").equals(FunSDK.TS("network_set"))){
                                            mlistItem.remove(i);
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        if(ex.str.equals("Camera.Param")){
                            // A "Camera.Param" reply whose result check fails removes the image
                            // settings row.
                            if(!HandleConfigData.getDataRet(G.ToString(ex.pData))){

                                for(int i =0;i<mlistItem.size();i++){
                                    if(mlistItem.get(i).get("MoreId").equals(FunSDK.TS("Configure_Image"))){
                                        mlistItem.remove(i);
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                }
                break;
        }
        return 0;
    }
}
