package com.mobile.myeye.dialog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.basic.G;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.activity.MyEyeMainActivity;
import com.mobile.myeye.entity.PushDeviceInfo;
import com.mobile.myeye.service.PushService;
import com.mobile.myeye.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm push page of the main screen: the account's devices, each with a switch that turns
 * the pushing of its alarms to this phone on or off (through PushService).
 */
public class PushDlg implements AdapterView.OnItemClickListener {
	private MyEyeMainActivity mActivity;
	private List<PushDeviceInfo> mList = new ArrayList<PushDeviceInfo>();
	private ArrayAdapter<PushDeviceInfo> mAdapter;

	public PushDlg(MyEyeMainActivity activity, View layout) {
		mActivity = activity;
		for (SDBDeviceInfo info : DataCenter.Instance().GetDevList()) {
			String sn = G.ToString(info.st_0_Devmac);
			// Only devices with a serial number are listed, since the push setting is kept by
			// serial number.
			if (MyUtils.isSn(sn)) {
				mList.add(new PushDeviceInfo(sn, info));
			}
		}
		ListView lv = new ListView(activity);
		lv.setBackgroundColor(0xFFFFFFFF);
		// The base adapter fills push_dev_name from toString; getView then sets the name text
		// itself.
		mAdapter = new ArrayAdapter<PushDeviceInfo>(activity, R.layout.item_push_device, R.id.push_dev_name, mList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				PushDeviceInfo info = mList.get(position);
				((TextView) v.findViewById(R.id.push_dev_name)).setText(info.getInfo() != null
						? G.ToString(info.getInfo().st_1_Devname) + "  " + info.getSn() : info.getSn());
				((ImageView) v.findViewById(R.id.push_dev_switch)).setImageResource(
						info.getPush(mActivity, false) ? R.drawable.checked_yes : R.drawable.checked_no);
				return v;
			}
		};
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);
		((ViewGroup) layout).addView(lv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Started when the page is built; onDestory stops it.
		mActivity.startService(new Intent(mActivity, PushService.class));
	}

	/** A switch click: store the choice and let the push service link or unlink the device */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PushDeviceInfo info = mList.get(position);
		// Toggled from the stored value, default off, not from the row image.
		boolean push = !info.getPush(mActivity, false);
		info.setPush(mActivity, push);
		Intent intent = new Intent(mActivity, PushService.class);
		intent.putExtra("pushFlag", push);
		intent.putExtra("sn", info.getSn());
		mActivity.startService(intent);
		mAdapter.notifyDataSetChanged();
	}

	public void addInfo(PushDeviceInfo info) {
		// contains uses PushDeviceInfo.equals, the serial number, so each device is listed once.
		if (!mList.contains(info)) {
			mList.add(info);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void deleteInfo(String sn) {
		// A probe with only the serial number is enough, because equality is by serial number.
		mList.remove(new PushDeviceInfo(sn, null));
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * A device that was added by its IP address changed. The list holds serial numbers only, so the
	 * device joins it once it has one.
	 */
	public void updateInfo(String oldSn, SDBDeviceInfo newInfo) {
		String sn = G.ToString(newInfo.st_0_Devmac);
		if (MyUtils.isSn(sn)) {
			// Only a serial number not yet listed is added.
			addInfo(new PushDeviceInfo(sn, newInfo));
		}
	}

	/** The main screen closes: pushing ends with the session */
	public void onDestory() {
		mActivity.stopService(new Intent(mActivity, PushService.class));
	}
}
