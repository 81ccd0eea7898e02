/*
 * Base activity that reads and writes a list of device configs through FunSDK, one request at a
 * time. Subclasses register ConfigParam entries. GetConfig sends the first read with sequence
 * number 100, and each read reply in OnFunSDKResult triggers the next read with seq + 1 and passes
 * the JSON to updateUI. SaveConfig first calls the subclass's setValues and then chains writes the
 * same way, closing the activity after the last write succeeds. Since seq minus 100 is the list
 * index, the lists must keep their order while a chain runs.
 */
package com.mobile.myeye.setting;

import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.goodeye.R;
import com.mobile.myeye.base.BaseActivity;
import com.ui.base.APP;
import com.ui.base.ErrorManager;

import java.util.ArrayList;

public abstract class DevConfigBase extends BaseActivity {
	/**
	 * An entry's position is its request index (seq - 100) in the read chain; the next list plays
	 * the same role for the write chain.
	 */
	public ArrayList<ConfigParam> _pGetCfg = new ArrayList<ConfigParam>();
	public ArrayList<ConfigParam> _pSetCfg = new ArrayList<ConfigParam>();

	public void SetTitle(String title) {
		TextView tv_title = (TextView) findViewById(R.id.tv_config_title);
		if (tv_title != null) {
			tv_title.setText(FunSDK.TS(title));
		}
	}

	public void AddGetCfg(ConfigParam cfg) {
		_pGetCfg.add(cfg);
	}

	public void AddSetCfg(ConfigParam cfg) {
		_pSetCfg.add(cfg);
	}

	/**
	 * The same object goes into both lists, so whatever updateUI parses into it is what setValues
	 * edits and SaveConfig sends.
	 */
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
	 * Removes the same position from both lists. This names the same config only while both lists
	 * hold the same entries in the same order.
	 */
	public void removeGetAndSet(int index) {
		removeGet(index);
		removeSet(index);
	}

	@Override
	public void OnClicked(int res) {
		switch (res) {
		case R.id.iv_dev_video_setting_back_btn:
			finish();
			break;
		case R.id.iv_dev_video_setting_save_btn:
			SaveConfig();
			break;
		default:
			break;
		}
	}

	public void GetConfig() {
		GetConfig(true);
	}
	
	/**
	 * With showDialog false no progress dialog is shown. With an empty list only the current
	 * activity is set and no request is sent.
	 */
	public void GetConfig(boolean showDialog) {
		APP.SetCurActive(this);
		if (_pGetCfg.isEmpty()) {
			return;
		}
		if(showDialog) {
			APP.setProgressCancelable(false);
			APP.ShowProgess(FunSDK.TS("Loading_Cfg2"));	
		}
		ConfigParam cfg = _pGetCfg.get(0);
		// 这两类配置不区分通道
		if("Status.NatInfo".equals(cfg.name) || cfg.name.equals("Consumer.ConsSensorAlarm")){
			// The channel is overwritten in the shared ConfigParam, so a later save of the same
			// entry also sends channel -1.
			cfg.channel = -1;
		}
		System.out.println("GetConfig--->" + cfg.name +"-"+cfg.channel);
		// Sequence 100 marks index 0; OnFunSDKResult subtracts 100 from the reply's seq to find
		// the entry.
		FunSDK.DevGetConfigByJson(GetId(), cfg.devId, cfg.name, 4096,cfg.channel,cfg.timeout, 100);
	}

	public void SaveConfig() {
		if (_pSetCfg.isEmpty()) {
			return;
		}
		// A nonzero setValues result aborts the save before any dialog or request.
		if (setValues() != 0)
			return ;
		APP.ShowProgess(FunSDK.TS("Saving2"));
		
		ConfigParam cfg = _pSetCfg.get(0);
		FunSDK.DevSetConfigByJson(GetId(),cfg.devId, cfg.name, cfg.icb.getSendMsg(),
				cfg.channel,cfg.timeout, 100);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		int optIndex;
		if (msg.what == 5128) {			
			if(ex.pData != null) {
				System.out.println("ex.str,msg.what-->"+ex.str+"GetConfig--->" + G.ToString(ex.pData)+"msg.arg1-->"+msg.arg1+","+msg.arg2);
			}
			// Replies outside the current range are ignored. For example, with three entries only
			// seq 100 to 102 are accepted.
			if(ex.seq < 100 || ex.seq >= _pGetCfg.size()+100) {
				return 0;
			}
			/*
			 * 确保返回的命令字和发送出去的命令字是否一致
			 */
			optIndex = ex.seq - 100;
			ConfigParam cfg = _pGetCfg.get(optIndex);
			final boolean nameMatches = cfg.name.equals(ex.str);
			System.out.println(" booleanget"+nameMatches);
			// If the reply name differs from the entry name, nothing else happens for this reply,
			// so the chain does not advance.
			if (nameMatches) {
				if (msg.arg1 >= 0) {
					cfg.bInitSuccess = true;
				} else {
					APP.HideProgess();
					if(_pGetCfg.size() == 1) {
						ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str,true);
					}				
				}
				// updateUI runs whenever data came back, even when arg1 reported failure.
				if(ex.pData != null) {
					updateUI(G.ToString(ex.pData), ex.str);
				}
				
				if ((optIndex + 1) == _pGetCfg.size()) {
					APP.HideProgess();
				} else {
					cfg = _pGetCfg.get(optIndex + 1);
					// 这两类配置不区分通道
					if("Status.NatInfo".equals(cfg.name) || cfg.name.equals("Consumer.ConsSensorAlarm")){
						cfg.channel = -1;
					}	
					FunSDK.DevGetConfigByJson(GetId(),cfg.devId, cfg.name, 4096, cfg.channel, cfg.timeout,
							ex.seq + 1);
				}
			}		
		} else if (msg.what == 5129) {
			optIndex = ex.seq - 100;
			if (optIndex >= 0 && optIndex < _pSetCfg.size()) {
				ConfigParam cfg = _pSetCfg.get(optIndex);
				if (ex.pData != null) {
					System.out.println(" booleanset"+cfg.name.equals(ex.str)+"json--->" + G.ToStringJson(ex.pData));
				}
				if (cfg.name.equals(ex.str)) {
					// -11401 is treated as a success that needs a device reboot, so the chain goes
					// on as after any success.
					if(msg.arg1 == -11401) {//配置成功，设备需重启
						Toast.makeText(this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
					}
					// Any other failure shows an error and stops the chain, so later entries are
					// not sent. -11301 on ModifyPassword gets its own message instead of the error
					// dialog.
					if (msg.arg1 < 0 && msg.arg1 != -11401) {
						if(msg.arg1 == -11301 && cfg.name.equals("ModifyPassword")){
							Toast.makeText(this, FunSDK.TS("Pwd_or_UserName_error"), Toast.LENGTH_SHORT).show();
							APP.HideProgess();
							return 0;
						}
						APP.HideProgess();
						ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str,false);
					} else if ((optIndex + 1) == _pSetCfg.size()) {
						APP.HideProgess();
						finish();
					} else {
						cfg = _pSetCfg.get(optIndex + 1);
						FunSDK.DevSetConfigByJson(GetId(), cfg.devId, cfg.name,
								cfg.icb.getSendMsg(), cfg.channel, cfg.timeout,ex.seq + 1);
					}
				}
			}
		}
		return 0;
	}
	
	@Deprecated
	public abstract void updateUI(int which,boolean success);
	
	public abstract void updateUIByJson(String json, boolean success);

	public abstract void updateUI(String json, String key);
	
	public abstract int setValues();
}
