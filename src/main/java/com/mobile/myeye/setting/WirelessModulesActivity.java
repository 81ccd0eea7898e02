/*
 * Reads the sensor-alarm config into a CommonAlarmConfig and shows its three switches only when
 * parsing succeeds; otherwise a not-supported note is shown. On save, setValues copies the
 * switches back into that same object, which the base class then sends.
 */
package com.mobile.myeye.setting;

import android.os.Bundle;
import android.view.View;

import com.lib.DevSDK;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.entity.CommonAlarmConfig;

/**
 * Peripherals: what the device's wireless sensors do when they raise an alarm (alarm on/off,
 * snapshot of this channel, push message), the "Consumer.ConsSensorAlarm" config.
 */
public class WirelessModulesActivity extends DevConfigBase {
	private CommonAlarmConfig mSensor;
	private ConfigParam mSensorConfig;
	/**
	 * Taken when the screen is created; it is the channel whose snapshot bit setValues changes.
	 */
	private int _chn = DataCenter.Instance().nOptChannel;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_wireless_modules);
		SetTitle("Peripherals_Management");
		mSensor = new CommonAlarmConfig(DevAlarmSettingActivity.SENSORDETECT);
		mSensorConfig = new ConfigParam<CommonAlarmConfig>(DevAlarmSettingActivity.SENSORDETECT, mSensor);
		// Registered for both reading and saving, so the same object is filled by the reply and
		// sent on save.
		AddGetAndSetCfg(mSensorConfig);
		InitImageCheck(R.id.wireless_module_st_0_bEnable);
		InitImageCheck(R.id.wireless_module_image_bEnable);
		InitImageCheck(R.id.wireless_module_pushmsg_bEnable);
		GetConfig();
	}

	@Override
	public void updateUI(String json, String key) {
		// 100 is the only parse result treated as success.
		if (mSensor.onParse(json) == 100) {
			findViewById(R.id.ll_wireless_module_alarm_layout).setVisibility(View.VISIBLE);
			SetValue(R.id.wireless_module_st_0_bEnable, mSensor.getEnable());
			SetValue(R.id.wireless_module_image_bEnable, mSensor.isSnap());
			SetValue(R.id.wireless_module_pushmsg_bEnable, mSensor.getMessage());
		} else {
			// The device has no wireless sensors to set up.
			removeSet(mSensorConfig);
			findViewById(R.id.TxtNotSupport).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int setValues() {
		// The snap switch must be copied before the mask line below, which reads it back through
		// isSnap().
		mSensor.setEnable(GetIntValue(R.id.wireless_module_st_0_bEnable) != 0);
		mSensor.setMessage(GetIntValue(R.id.wireless_module_pushmsg_bEnable) != 0);
		mSensor.setSnap(GetIntValue(R.id.wireless_module_image_bEnable) != 0);
		// The value DevSDK.SetSelectHex returns for the old mask, _chn and the snap switch becomes
		// the new snapshot mask.
		mSensor.setSnapShotMask(DevSDK.SetSelectHex(mSensor.getSnapShotMask(), _chn, mSensor.isSnap()));
		return 0;
	}

	@Override
	public void updateUI(int which, boolean success) {
	}

	@Override
	public void updateUIByJson(String json, boolean success) {
	}
}
