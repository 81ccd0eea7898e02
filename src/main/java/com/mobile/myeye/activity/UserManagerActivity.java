/*
 * Builds the account management menu: a list of titled rows, each tied to an activity class that a
 * tap opens. The password row is added at once. When DataCenter's login type is 1, the stored user
 * name and password are sent to FunSDK to fetch the user's info, and that reply decides whether a
 * binding row is added. The list is attached to the ListView only from OnFunSDKResult, after that
 * reply or on an error code.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.utils.StringUtils;
import com.mobile.utils.XUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManagerActivity extends BaseActivity{
    private SimpleAdapter mAdapter;
    private ListView mUser_manager_list;
    /**
     * Each row keeps its shown title under "MoreId" and its target activity under "Class"; the
     * adapter binds only MoreId to the row's text view.
     */
    private ArrayList<Map<String, Object>> mlistItem = null;
    
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_manager);
        mlistItem = new ArrayList<Map<String, Object>>();
        // SimpleAdapter keeps a reference to mlistItem, so rows that AddItem adds before the
        // adapter is attached still show.
        mAdapter = new SimpleAdapter(this,mlistItem,R.layout.more_list_items,new String[]{"MoreId"},new int[]{com.ui.libs.R.id.text});
        mUser_manager_list = (ListView)findViewById(R.id.user_manager_List);

        // 修改设备密码
        AddItem(FunSDK.TS("Change_DEVPassword"), ModifyUserPwdActivity.class);
        
        if (DataCenter.Instance().mLoginSType == 1) {
	        // 从本地获取用户名和密码
	        String localname = SPUtil.getInstance(this).getSettingParam("user_username", "");
	        String localpwd = SPUtil.getInstance(this).getSettingParam("user_password", "");
	        
	        FunSDK.SysGetUerInfo(GetId(), localname, localpwd, 0);
        }
	}
	
	@Override
	public void setListener() {
		findViewById(R.id.user_manager_back).setOnClickListener(this);
	}
	
    void AddItem(String title,Class<?>cl){
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("MoreId", title);
        item.put("Class", cl);
        mlistItem.add(item);
    }

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// -214313 is handled like an error: in both cases the list is shown without the binding
		// check.
		if (msg.arg1 != -214313 && msg.arg1 >= 0) {
			switch (msg.what) {
			case 5049:
				String phone = null;
				String email = null;
				try {
					JSONObject object = new JSONObject(ex.str);
					JSONObject data = object.getJSONObject("data");
					// Each field falls back to a second key when the first is empty; optString
					// gives an empty string for a missing key.
					phone = data.optString("phone");
					email = data.optString("mail");
					if (TextUtils.isEmpty(phone)) {
						phone = data.optString("mobile_phone");
					}
					if (TextUtils.isEmpty(email)) {
						email = data.optString("email");
					}

					//判断email是否为固定域名
					if (email.matches("\\w+@vendor.example")) {
						// An address on that fixed domain counts as no email, so the binding row
						// can still appear.
						email = null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//未绑定手机或邮箱时显示绑定入口
				if ((StringUtils.isStringNULL(phone) && StringUtils.isStringNULL(email))
						|| (StringUtils.isStringNULL(email)) && !XUtils.isMobileNO(phone)) {
					// Reached when the email counts as empty to StringUtils.isStringNULL and the
					// phone is either empty too or fails XUtils.isMobileNO. For example, email ""
					// with phone "abc" adds the row.
					AddItem(FunSDK.TS("binding_account"), BindngPhoneActivity.class);
				}
				SetMyAdapter();
				break;
			default:
				break;
			}
		} else {
			SetMyAdapter();
		}
		return 0;
	}
	
    @Override
    public void OnClicked(int id){
    	// The id is ignored: any click that reaches here closes the screen.
    	finish();
    }

    public void SetMyAdapter(){
        mUser_manager_list.setAdapter(mAdapter);
        mUser_manager_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // The position indexes mlistItem directly, in the adapter's order; a row without a
                // class opens nothing.
                Intent intent = new Intent();
                @SuppressWarnings("unchecked")
                HashMap<String, Object> item = (HashMap<String, Object>) mlistItem
                        .get(position);
                if (item != null)
                {
                    Class<?> cls = (Class<?>) item.get("Class");
                    if (cls != null)
                    {
                        intent.setClass(UserManagerActivity.this, cls);
                        startActivity(intent);
                    }
                }
            }
        });
    }
}
