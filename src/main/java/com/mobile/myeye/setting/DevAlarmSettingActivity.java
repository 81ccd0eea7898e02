/*
 * Shows and edits four alarm configs of one device channel, named by the constants below.
 * MyOnCreate builds a CommonAlarmConfig for each config and registers it in both the read and
 * write lists of DevConfigBase. It then binds the checkboxes and starts the read chain. Each reply
 * reaches updateUI under its config name. A successful parse fills that config's checkboxes; a
 * failed parse drops the config from the save list and hides its section. On save, setValues
 * copies the checkboxes back into all four objects before the base class sends the ones still in
 * the write list.
 */
package com.mobile.myeye.setting;

import android.os.Bundle;
import android.view.View;

import com.lib.DevSDK;
import com.lib.FunSDK;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.entity.CommonAlarmConfig;
import com.mobile.myeye.other.ConsSensorAlarm;

public class DevAlarmSettingActivity extends DevConfigBase{
	/**
	 * These strings are both the config names sent to the device and the keys updateUI switches
	 * on, since the base class passes the matched reply name as the key.
	 */
	public final static String MOTIONDETECT = "Detect.MotionDetect";
	public final static String BLINDDETECT = "Detect.BlindDetect";
	public final static String LOSSDETECT = "Detect.LossDetect";
	public final static String SENSORDETECT = "Consumer.ConsSensorAlarm";
	
	private ConfigParam mMotionConfig;
	private ConfigParam mBlindConfig;
	private ConfigParam mLossConfig;
	private ConfigParam mSensorConfig;
	private CommonAlarmConfig mMotion;
	private CommonAlarmConfig mBlind;
	private CommonAlarmConfig mLoss;
	private CommonAlarmConfig mSensor;
	private ConsSensorAlarm mSensorAlarm;
	
	/**
	 * Read once when the activity is constructed. It is the channel passed to DevSDK.SetSelectHex
	 * for every record and snapshot mask in setValues.
	 */
	private int _chn = DataCenter.Instance().nOptChannel;
	/**
	 * Counts configs whose reply failed to parse. Each of the four can fail at most once per read
	 * chain, so reaching 4 means none could be shown.
	 */
	private int failedCount; 
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dev_alarm_setting);
		SetTitle("Configure_Alarm");
		String[] quality = new String[] {
				FunSDK.TS("Alarm_Anvanced"), 
				FunSDK.TS("Alarm_Middle"),
				FunSDK.TS("Alarm_Lower"),
				};
		// 6, 3 and 1 are the only levels that updateUI shows after folding and that setValues
		// writes back, so the spinner and the device agree on these three values.
		int[] qualityValues = new int[] {6, 3, 1};
		InitSpinnerText(R.id.motion_alarm_grade, quality,qualityValues);
		// Reset before registering and reading, so a fresh read chain starts its failure count at
		// zero.
		failedCount = 0;
		mMotion = new CommonAlarmConfig(MOTIONDETECT);
		mMotionConfig = new ConfigParam<CommonAlarmConfig>(MOTIONDETECT, mMotion);
		// Registration order is the order of both chains: motion, blind, loss, sensor. Each next
		// request is sent only after the previous reply arrives.
		AddGetAndSetCfg(mMotionConfig);
		
		mBlind = new CommonAlarmConfig(BLINDDETECT);
		mBlindConfig = new ConfigParam<CommonAlarmConfig>(BLINDDETECT, mBlind);
		AddGetAndSetCfg(mBlindConfig);
		
		mLoss = new CommonAlarmConfig(LOSSDETECT);
		mLossConfig = new ConfigParam<CommonAlarmConfig>(LOSSDETECT, mLoss);
		AddGetAndSetCfg(mLossConfig);
		
		mSensor = new CommonAlarmConfig(SENSORDETECT);
		mSensorConfig = new ConfigParam<CommonAlarmConfig>(SENSORDETECT, mSensor);
		AddGetAndSetCfg(mSensorConfig);
		
		InitImageCheck(R.id.loss_st_0_bEnable);
		InitImageCheck(R.id.motion_st_0_bEnable);
		InitImageCheck(R.id.motion_record_bEnable);
		InitImageCheck(R.id.motion_image_bEnable);
		InitImageCheck(R.id.motion_pushmsg_bEnable);
		InitImageCheck(R.id.blind_st_0_bEnable);
		InitImageCheck(R.id.blind_record_bEnable);
		InitImageCheck(R.id.blind_image_bEnable);
		InitImageCheck(R.id.blind_pushmsg_bEnable);
		InitImageCheck(R.id.wireless_module_st_0_bEnable);
		InitImageCheck(R.id.wireless_module_pushmsg_bEnable);
		InitImageCheck(R.id.wireless_module_image_bEnable);
		
		// Sends the first read request with a progress dialog; the other three follow from
		// OnFunSDKResult.
		GetConfig();		
	}
	
	@Override
	public void updateUI(String json, String key) {
		switch (key) {
		case MOTIONDETECT:
			// A parse result of 100 counts as success; any other value is handled as a failure
			// below.
			if (mMotion.onParse(json) == 100) {
				SetValue(R.id.motion_st_0_bEnable, mMotion.getEnable());
				
				//设备端等级1-6映射为界面的1、3、6三档
				int level = -1;
				// Folds device levels in pairs. For example, 2 becomes 1, 4 becomes 3 and 5
				// becomes 6. Any other level leaves it at -1.
				switch (mMotion.getLevel()) {
				case 1:
				case 2:
					level = 1;
					break;
				case 3:
				case 4:
					level = 3;
					break;
				case 5:
				case 6:
					level = 6;
					break;
				default:
					break;	
				}
				// The folded value replaces the device level in mMotion. For example, device level
				// 4 shows as 3, and a later save writes 3 back even if the spinner was not
				// touched.
				mMotion.setLevel(level);
				
				SetValue(R.id.motion_st_0_bEnable, mMotion.getEnable());
				SetValue(R.id.motion_record_bEnable, mMotion.isRecord());
				SetValue(R.id.motion_image_bEnable, mMotion.isSnap());
				SetValue(R.id.motion_pushmsg_bEnable, mMotion.getMessage());
				SetValue(R.id.motion_alarm_grade, mMotion.getLevel());
			} else {
				failedCount++;
				// Only the save list loses this entry. The read list keeps it, so the sequence
				// numbers of the replies still in flight map to the same indexes.
				removeSet(mMotionConfig);
				findViewById(R.id.ll_dev_alarm_main).setVisibility(View.GONE);
			}
			break;
		case BLINDDETECT:
			if (mBlind.onParse(json) == 100) {

				SetValue(R.id.blind_st_0_bEnable,mBlind.getEnable());
				SetValue(R.id.blind_record_bEnable,mBlind.isRecord());
				SetValue(R.id.blind_image_bEnable,mBlind.isSnap());
				SetValue(R.id.blind_pushmsg_bEnable,mBlind.getMessage());
			} else {
				failedCount++;
				removeSet(mBlindConfig);
				findViewById(R.id.ll_blind_record_layout).setVisibility(View.GONE);
			}
			break;
		case LOSSDETECT:
			if (mLoss.onParse(json) == 100) {

				SetValue(R.id.loss_st_0_bEnable,mLoss.getEnable());
			} else {
				failedCount++;
				removeSet(mLossConfig);
				findViewById(R.id.rl_dev_alarm_video_loss_alarm).setVisibility(View.GONE);
			}
			break;
		case SENSORDETECT:
			if (mSensor.onParse(json) == 100) {

				// The sensor section appears only after a successful parse, and then only when
				// isFishEye reports false.
				if (!DataCenter.s_instance.isFishEye(this)) {
					findViewById(R.id.ll_wireless_module_alarm_layout).setVisibility(View.VISIBLE);
				}
				SetValue(R.id.wireless_module_st_0_bEnable,mSensor.getEnable());
				SetValue(R.id.wireless_module_image_bEnable,mSensor.isSnap());
				SetValue(R.id.wireless_module_pushmsg_bEnable,mSensor.getMessage());
			} else {
				failedCount++;
				removeSet(mSensorConfig);
				findViewById(R.id.ll_wireless_module_alarm_layout).setVisibility(View.GONE);
			}
			
			break;
		default:
			break;
		}
		// Checked after every reply, so the activity closes as soon as the fourth failure is
		// counted, whatever the order of the replies.
		if (failedCount == 4) {
			finish();
		}
		
	}
	

	@Override
	public int setValues() {
		mSensor.setEnable(GetIntValue(R.id.wireless_module_st_0_bEnable) != 0 ? true : false);
		mSensor.setMessage(GetIntValue(R.id.wireless_module_pushmsg_bEnable) != 0 ? true : false);
		mSensor.setSnap(GetIntValue(R.id.wireless_module_image_bEnable) != 0 ? true : false);
		// The snapshot mask bit for this channel follows the snapshot checkbox, as for motion and
		// blind below.
		mSensor.setSnapShotMask(DevSDK.SetSelectHex(mSensor.getSnapShotMask(), _chn, mSensor.isSnap()));
		
		mLoss.setEnable(GetIntValue(R.id.loss_st_0_bEnable) != 0 ? true : false);
		
		
		mMotion.setEnable(GetIntValue(R.id.motion_st_0_bEnable) != 0 ? true :false);
		mMotion.setRecord(GetIntValue(R.id.motion_record_bEnable) != 0 ? true : false);
		mMotion.setMessage(GetIntValue(R.id.motion_pushmsg_bEnable) != 0 ?true : false);
		
		//界面档位1、3、6直接作为设备端等级
		if (GetIntValue(R.id.motion_alarm_grade) == 1) {
			// Spinner value 1 or 3 is saved as is. Any other value, including 6, saves level 6.
			mMotion.setLevel(1);
		} else if (GetIntValue(R.id.motion_alarm_grade) == 3) {
			mMotion.setLevel(3);
		} else {
			mMotion.setLevel(6);
		}
		
		// Runs after setRecord so the mask is computed from the new record flag. The old mask,
		// _chn and the flag go to SetSelectHex, and its result is stored.
		mMotion.setRecordMask(DevSDK.SetSelectHex(mMotion.getRecordMask(), _chn, mMotion.isRecord()));
		// Must be set before the next line reads isSnap for the snapshot mask.
		mMotion.setSnap(GetIntValue(R.id.motion_image_bEnable) != 0 ? true : false);
		mMotion.setSnapShotMask(DevSDK.SetSelectHex(mMotion.getSnapShotMask(), _chn, mMotion.isSnap()));
		
		mBlind.setEnable(GetIntValue(R.id.blind_st_0_bEnable) != 0 ? true : false);
		mBlind.setRecord(GetIntValue(R.id.blind_record_bEnable) != 0 ? true : false);
		mBlind.setMessage(GetIntValue(R.id.blind_pushmsg_bEnable) != 0 ? true : false);
		mBlind.setRecordMask(DevSDK.SetSelectHex(mBlind.getRecordMask(),_chn,mBlind.isRecord()));
		mBlind.setSnap(GetIntValue(R.id.blind_image_bEnable) != 0 ? true : false);
		mBlind.setSnapShotMask(DevSDK.SetSelectHex(mBlind.getSnapShotMask(), _chn, mBlind.isSnap()));
		
		return 0;
	}
	
	private int getIntFromHex(String value) {
		int returnValue = 0;
		if ((value != null) && (value.length() > 2) && value.startsWith("0x")) {
			String nValue = value.substring(2, value.length());
			returnValue = Integer.parseInt(nValue, 16);
		} else if ((value != null) && !value.isEmpty()) {
			returnValue = Integer.parseInt(value);
		}
		return returnValue;
	}
	
	private String getHexFromInt(int value) {
		return "0x" + Integer.toHexString(value);
	}

	@Override
	@Deprecated
	public void updateUI(int id, boolean success) {
		
	}

	@Override
	public void updateUIByJson(String json, boolean success) {
		
	}

}
