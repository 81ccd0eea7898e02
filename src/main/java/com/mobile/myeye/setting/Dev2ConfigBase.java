/*
 * Base activity for screens that read and write device configurations as JSON through FunSDK, one
 * named configuration per request. Subclasses register ConfigParam entries, then GetConfig
 * requests the first get entry under sequence 100; each 5128 result for sequence 100+i is parsed
 * into that entry's obj or list and handed to updateUI, and the next entry is requested with the
 * sequence plus one until the last result hides the progress dialog. SaveConfig asks setValues
 * first and, only on 0, walks the set list the same way with 5129 results, finishing the activity
 * after the last success. json2String sets the static jsonType that jsonstr2JavaBean and the
 * result handler then read, so the two must run in that order.
 */
package com.mobile.myeye.setting;

import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.goodeye.R;
import com.mobile.myeye.base.BaseActivity;
import com.ui.base.APP;
import com.ui.base.ErrorManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 设备配置指令基类: <br>
 * 
 * 1. 设置标题(可不写): 在你的XML文件上加入 "@+id/tv_config_title", 然后调用 SetTitle <br>
 * 
 * 2. 初始化配置指令: AddGetCfg / AddSetCfg / AddGetAndSetCfg <br>
 * 
 * 3. 需要实现的方法:<br>
 * (1). updateUI 用获取到的数据更新控件<br>
 * (2). setValues 将控件数据写回配置对象, 返回0时才保存<br>
 * 
 * 4. 调用 GetConfig() 或 SaveConfig() 获取/保存配置<br>
 */
public abstract class Dev2ConfigBase extends BaseActivity {

	public static String TAG = "Dev2ConfigBase";
	/** 配置指令集合 */
	public ArrayList<ConfigParam> _pGetCfg = new ArrayList<ConfigParam>();
	/**
	 * A list position maps to sequence 100 plus the index, so entries should not change while a
	 * chain runs; an entry added by AddGetAndSetCfg is the same object in both lists, so values
	 * loaded by a get are what setValues edits and the save sends.
	 */
	public ArrayList<ConfigParam> _pSetCfg = new ArrayList<ConfigParam>();

	public Config config;

	public class Config<T> {

		public List<T> list;

		public Config(List<T> list) {
			super();
			this.list = list;
		}
	}

	public void SetTitle(String title) {
		// Layouts without tv_config_title simply keep no title.
		TextView titleView = (TextView) this.findViewById(R.id.tv_config_title);
		if (titleView != null) {
			titleView.setText(FunSDK.TS(title));
		}
	}

	/* 获取ID配置指令 */
	public void AddGetCfg(ConfigParam cfg) {
		_pGetCfg.add(cfg);
	}

	/* 保存ID配置命令 */
	public void AddSetCfg(ConfigParam cfg) {
		_pSetCfg.add(cfg);
	}

	/* 读取保存ID配置命令 */
	public void AddGetAndSetCfg(ConfigParam cfg) {
		_pGetCfg.add(cfg);
		_pSetCfg.add(cfg);
	}

	public void removeGet(ConfigParam cfg) {
		_pGetCfg.remove(cfg);
	}

	public void removeGet(int index) {
		_pGetCfg.remove(index);
	}

	public void removeSet(ConfigParam cfg) {
		_pSetCfg.remove(cfg);
	}

	public void removeSet(int index) {
		_pSetCfg.remove(index);
	}

	public void removeGetAndSet(ConfigParam cfg) {
		removeGet(cfg);
		removeSet(cfg);
	}

	/**
	 * Removes the index from each list separately, which hits the same entry only when both lists
	 * hold the same entries in the same order.
	 */
	public void removeGetAndSet(int index) {
		removeGet(index);
		removeSet(index);
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.iv_dev_video_setting_back_btn:
			this.finish();
			break;
		case R.id.iv_dev_video_setting_save_btn:
			SaveConfig();
			break;
		default:
			break;
		}
	}

	/** 更新某个控件的数据(方法1) 禁用 */
	@Deprecated
	public abstract void updateUI(int arg1, boolean bool);

	/** 更新某个控件的数据(方法2) 禁用 */
	@Deprecated
	public abstract void updateUI(String fieldName, String fieldValue);

	/** 外部参数更新内部参数, 返回0时保存 */
	public abstract int setValues();

	/** 更新某个控件的数据 */
	public abstract void updateUI(boolean bInitSuccess, String name, Object obj);

	/** 获取配置 */
	public void GetConfig() {
		GetConfig(true);
	}

	/** 获取配置 */
	public void GetConfig(boolean bshow) {
		APP.SetCurActive(this);
		if (!_pGetCfg.isEmpty()) {
			if (bshow) {
				if (APP.CurActive() == null || APP.CurActive().isFinishing()) {
					APP.SetCurActive(this);
				}
				// The dialog cannot be dismissed by the user; it stays until the last result or an
				// error hides it.
				APP.setProgressCancelable(false);
				APP.ShowProgess(FunSDK.TS("Loading_Cfg2"));
			}

			// Only the first request is sent here; OnFunSDKResult sends each following one when
			// the previous result arrives.
			ConfigParam configParam = _pGetCfg.get(0);
			System.out.println("get,string---> " + configParam.name
					+ " -obj:" + configParam.obj + "-devId:"
					+ configParam.devId + "-chnnel:" + configParam.channel);
			FunSDK.DevGetConfigByJson(GetId(), configParam.devId,
					configParam.name, 4096, configParam.channel,
					configParam.timeout, 100);
		}

	}

	/** 保存数据 */

	public void SaveConfig() {
		if (!_pSetCfg.isEmpty()) {
			// A nonzero result cancels the save without any message from this class.
			if (setValues() == 0) {
				if (APP.CurActive() == null || APP.CurActive().isFinishing()) {
					APP.SetCurActive(this);
				}
				APP.ShowProgess(FunSDK.TS("Saving2"));
				ConfigParam configParam = _pSetCfg.get(0);
				// The object is serialized to JSON at send time, under sequence 100 for index 0.
				FunSDK.DevSetConfigByJson(GetId(), configParam.devId,
						configParam.name,
						JSON.toJSONString(configParam.obj),
						configParam.channel, configParam.timeout, 100);
			}
		}
	}

	/**
	 * Static, so every instance shares it; json2String writes it and the parsing code reads it.
	 */
	public static String jsonType = "Object";

	/**
	 * 可将json的字符串解析成String类型
	 */
	@SuppressWarnings("rawtypes")
	public static String json2String(String s) {
		// For {"Name":{"A":1}} this returns {"A":1} and sets "Object", and for {"Name":[1]} it
		// returns [1] and sets "Array"; the first object or array value met wins, and with none
		// the input comes back unchanged while jsonType keeps its old value.
		JSONObject jObj = JSON.parseObject(s);
		Set kSet = jObj.keySet();
		Iterator it = kSet.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			String className = jObj.get(key).getClass().getName();
			if ("com.alibaba.fastjson.JSONObject".equals(className)) {
				jsonType = "Object";
				System.out.println(";string:" + jsonType + ";param.string:"
						+ jObj.getString(key));
				s = jObj.getString(key);
				break;
			} else if ("com.alibaba.fastjson.JSONArray".equals(className)) {
				jsonType = "Array";
				System.out.println(";string:" + jsonType + ";param.string:"
						+ jObj.getString(key));
				s = jObj.getString(key);
				break;
			}
		}
		return s;
	}

	/**
	 * obj only supplies the target class; for "Array" the result is a List of that class.
	 */
	public static Object jsonstr2JavaBean(String string, Object obj) {
		if (jsonType.equals("Array")) {
			return JSON.parseArray(string, obj.getClass());
		} else {
			return JSON.parseObject(string, obj.getClass());
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		switch (msg.what) {
		case 5128:// 获取配置结果
			// Results whose sequence lies outside 100 to 99 plus the list size are ignored.
			if (ex.seq >= 100 && ex.seq < _pGetCfg.size() + 100) {
				int index = ex.seq - 100;
				ConfigParam configParam = _pGetCfg.get(index);
				if (configParam.name == ex.str
						|| ex.str.equals(configParam.name)) {
					// A non-negative arg1 with data counts as success.
					if (msg.arg1 >= 0 && ex.pData != null) {
						String s = G.ToStringJson(ex.pData);
						String string = json2String(s);
						configParam.bInitSuccess = true;
						if (jsonType.equals("Object")) {
							configParam.obj = jsonstr2JavaBean(string,
									configParam.obj);
							updateUI(configParam.bInitSuccess, ex.str,
									configParam.obj);
						} else if (jsonType.equals("Array")) {
							@SuppressWarnings("unchecked")
							List<Object> list = (List<Object>) jsonstr2JavaBean(
									string, configParam.obj);
							configParam.list = List.class.cast(list);
							updateUI(configParam.bInitSuccess, ex.str,
									configParam.list);
						}
					} else {
						APP.HideProgess();
						// Of these three codes, -607 is shown only when a single entry is loaded,
						// and -10005 and -11300 are never shown; every other failure code is
						// shown.
						if (msg.arg1 == -607 || msg.arg1 == -10005
								|| msg.arg1 == -11300) {
							if (_pGetCfg.size() == 1
									&& msg.arg1 != -10005
									&& msg.arg1 != -11300) {
								ErrorManager.Instance().ShowError(msg.what,
										msg.arg1, ex.str, false);
							}
						} else {
							ErrorManager.Instance().ShowError(msg.what,
									msg.arg1, ex.str, false);
						}
					}

					// The chain continues after a failed get too, so one failed configuration does
					// not stop the rest from loading.
					if (index + 1 == _pGetCfg.size()) {
						APP.HideProgess();
					} else {
						configParam = _pGetCfg.get(index + 1);
						FunSDK.DevGetConfigByJson(GetId(), configParam.devId,
								configParam.name, 4096,
								configParam.channel, configParam.timeout,
								ex.seq + 1);
					}
				}
			}
			break;
		case 5129:// 保存配置结果
			int index = ex.seq - 100;
			if (index >= 0 && index < _pSetCfg.size()) {
				ConfigParam configParam = _pSetCfg.get(index);
				if (configParam.name == ex.str
						|| ex.str.equals(configParam.name)) {
					// -11401: saved, the device needs a reboot; the chain goes on as after any success.
					if (msg.arg1 == -11401) {
						Toast.makeText(this,
								FunSDK.TS("Configure_success_reboot"),
								Toast.LENGTH_SHORT).show();
					}
					// Any other negative code hides the progress, shows the error and sends none
					// of the remaining entries, leaving the activity open.
					if (msg.arg1 < 0 && msg.arg1 != -11401) {
						APP.HideProgess();
						ErrorManager.Instance().ShowError(msg.what, msg.arg1,
								ex.str, true);
					} else {
						// The activity closes only after the last entry saves without error.
						if (index + 1 == _pSetCfg.size()) {
							APP.HideProgess();
							this.finish();
						} else {
							configParam = _pSetCfg.get(index + 1);
							FunSDK.DevSetConfigByJson(GetId(),
									configParam.devId, configParam.name,
									JSON.toJSONString(configParam.obj),
									configParam.channel, configParam.timeout,
									ex.seq + 1);
						}
					}
				}
			}
			break;
		}
		return 0;
	}

}
