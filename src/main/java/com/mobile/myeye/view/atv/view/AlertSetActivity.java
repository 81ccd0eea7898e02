/*
 * Edits one smart-analysis rule on a device and sends it back: a tripwire line, a perimeter area,
 * a stolen-goods region or a retained-goods region, chosen by the "type" extra (0 to 3). It works
 * on element 0 of the DetectAnalyze list passed in the intent, and changes it in place through
 * direction clicks, setAlertDirection and saveConfig. The preview fragment draws the shape and
 * reports undo availability through changeRevokeState. saveConfig copies the drawn points into the
 * rule and sends it as JSON through FunSDK. The reply reaches OnFunSDKResult, which on message
 * 5129 returns the edited list with RESULT_OK.
 */
package com.mobile.myeye.view.atv.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.DetectAnalyze;
import com.lib.bean.Endpt;
import com.lib.bean.HandleConfigData;
import com.lib.bean.Points;
import com.lib.bean.Startpt;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.activity.SmartAnalyzeActivity;
import com.mobile.myeye.base.NoListenBaseActivity;
import com.ui.base.APP;
import com.ui.base.ErrorManager;
import com.ui.controls.XTitleBar;
import com.ui.controls.drawgeometry.model.GeometryInfo;
import com.ui.controls.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Function: 智能分析警戒区域、警戒线、遗留物品检测、可疑物品检测界面
 */
public class AlertSetActivity extends NoListenBaseActivity implements XTitleBar.OnLeftClickListener {
	private FragmentManager mFragmentManager;
	private AlertSetPreviewFragment mPreviewFragment;
	private AlertSetFunctionFragment mFunctionFragment;
	// 设置类型
	private int mRequestType;
	/**
	 * Rule configs supplied by the caller. Only element 0 is read or changed, and this same list
	 * is put in the result on success.
	 */
	private ArrayList<DetectAnalyze> mDetectAnalyze;
	private XTitleBar mTitleBar;
	private RelativeLayout mDialog;
	/**
	 * Wraps the edited rule into the JSON payload that saveConfig sends.
	 */
	private HandleConfigData mConfigData = new HandleConfigData();

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_alert_set);
		// Type 0 is line, 1 area, 2 stolen goods and 3 retained goods. A missing extra falls back
		// to 0, the line rule.
		mRequestType = getIntent().getExtras().getInt("type", 0);
		mDetectAnalyze = (ArrayList<DetectAnalyze>) getIntent().getExtras().getSerializable("DetectAnalyze");
		mFragmentManager = getSupportFragmentManager();
		// Both fragments are declared in the layout, so they can be looked up right after
		// setContentView.
		mPreviewFragment = (AlertSetPreviewFragment) mFragmentManager.findFragmentById(R.id.fragment_alert_set_preview);
		mFunctionFragment = (AlertSetFunctionFragment) mFragmentManager.findFragmentById(R.id.fragment_alert_set_function);
		mTitleBar = (XTitleBar) findViewById(R.id.title_bar);
		mDialog = (RelativeLayout) findViewById(R.id.dialog_select);
		// Tapping the dialog's backdrop hides it without changing the direction.
		mDialog.setOnClickListener(this);
		findViewById(R.id.enter_alert_area).setOnClickListener(this);
		findViewById(R.id.quit_alert_area).setOnClickListener(this);
		findViewById(R.id.double_direction_alert).setOnClickListener(this);

		mTitleBar.setLeftClick(this);
		// Any type outside 0 to 3 leaves the title unset.
		switch (mRequestType) {
		case 0:
			mTitleBar.setTitleText(FunSDK.TS("type_alert_line"));
			break;
		case 1:
			mTitleBar.setTitleText(FunSDK.TS("type_alert_area"));
			break;
		case 2:
			mTitleBar.setTitleText(FunSDK.TS("type_stolen_goods"));
			break;
		case 3:
			mTitleBar.setTitleText(FunSDK.TS("type_goods_retention"));
			break;
		}
	}

	@Override
	public void OnClicked(int id) {
		switch(id){
			case R.id.dialog_select:
				mDialog.setVisibility(View.GONE);
				break;
			case R.id.enter_alert_area:
				// Direction limit codes are 1 for entering, 2 for leaving and 0 for both ways.
				// showAlertDirectionDialog reads the same codes back. Each choice also closes the
				// dialog.
				mDetectAnalyze.get(0).getRuleconfig().getPearule().getPerimeterrule().getLimitpara().setDirectionlimit(1);
				mDialog.setVisibility(View.GONE);
				break;
			case R.id.quit_alert_area:
				mDetectAnalyze.get(0).getRuleconfig().getPearule().getPerimeterrule().getLimitpara().setDirectionlimit(2);
				mDialog.setVisibility(View.GONE);
				break;
			case R.id.double_direction_alert:
				mDetectAnalyze.get(0).getRuleconfig().getPearule().getPerimeterrule().getLimitpara().setDirectionlimit(0);
				mDialog.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// A negative arg1 is shown as an error unless it is -11401, which falls through to the
		// success branch below.
		if (msg.arg1 < 0 && msg.arg1 != -11401) {
			APP.DismissWait();
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
		}else if(msg.what == 5129) {
			APP.DismissWait();
			APP.ShowToastShort(FunSDK.TS("EE_DVR_OPT_REBOOT"));
			Intent intent = new Intent(AlertSetActivity.this, SmartAnalyzeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("DetectAnalyze", mDetectAnalyze);
			intent.putExtra("bundle", bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
		return 0;
	}

	public int getType(){
		return mRequestType;
	}

	@Override
	public void onLeftclick() {
		// Returns no data, but edits already made to mDetectAnalyze stay on that list object.
		setResult(RESULT_CANCELED);
		finish();
	}

	public void setShapeType(int type){
		mPreviewFragment.setDrawGeometryType(type);
	}

	public void revokeStep(){
		mPreviewFragment.revokeStep();
	}

	public void saveConfig(){
		// Must run before building the JSON, or the payload would lack the newly drawn points.
		dealWithData();
		getLoadingDlg().show(FunSDK.TS("Waiting2"));
		getLoadingDlg().setCancelable(false);
		String json = mConfigData.getSendData(getFullName("Detect.Analyze"), mDetectAnalyze.get(0));
		// The reply arrives later in OnFunSDKResult.
		FunSDK.DevSetConfigByJson(GetId(), DataCenter.Instance().strOptDevID, "Detect.Analyze", json, -1, 5000, 0);
	}

	private void dealWithData() {
		// Points come already scaled from view pixels to a 0 to 8192 grid.
		List<Points> points = mPreviewFragment.getConvertPoint();
		switch (mRequestType) {
		// Turning the tripwire on switches the perimeter off. The first two vertices become the
		// line's end and start points, so at least two points must be drawn.
		case 0:
			mDetectAnalyze.get(0).getRuleconfig().getPearule().setTripwireenable(1);
			mDetectAnalyze.get(0).getRuleconfig().getPearule().setPerimeterenable(0);
			mDetectAnalyze.get(0).getRuleconfig().getPearule().getTripwirerule().getTripwire().get(0).getLine().setEndpt(new Endpt(points.get(0).getX(), points.get(0).getY()));
			mDetectAnalyze.get(0).getRuleconfig().getPearule().getTripwirerule().getTripwire().get(0).getLine().setStartpt(new Startpt(points.get(1).getX(), points.get(1).getY()));
			break;
		case 1:
			// The area rule stores every vertex along with their count. The tripwire is switched
			// off so only one rule is active.
			mDetectAnalyze.get(0).getRuleconfig().getPearule().setPerimeterenable(1);
			mDetectAnalyze.get(0).getRuleconfig().getPearule().setTripwireenable(0);
			mDetectAnalyze.get(0).getRuleconfig().getPearule().getPerimeterrule().getLimitpara().getBoundary().setPointnum(points.size());
			mDetectAnalyze.get(0).getRuleconfig().getPearule().getPerimeterrule().getLimitpara().getBoundary().setPoints(points);
			break;
		case 2:
			// The stolen-goods and retained-goods flags are set as opposites, so only one region
			// rule is enabled at a time.
			mDetectAnalyze.get(0).getRuleconfig().getOscrule().setStolenenable(1);
			mDetectAnalyze.get(0).getRuleconfig().getOscrule().setAbandumenable(0);
			mDetectAnalyze.get(0).getRuleconfig().getOscrule().getStolenrule().getSpclrgs().get(0).getOscrg().setPointnu(points.size());
			mDetectAnalyze.get(0).getRuleconfig().getOscrule().getStolenrule().getSpclrgs().get(0).getOscrg().setPoints(points);
			break;
		case 3:
			mDetectAnalyze.get(0).getRuleconfig().getOscrule().setAbandumenable(1);
			mDetectAnalyze.get(0).getRuleconfig().getOscrule().setStolenenable(0);
			mDetectAnalyze.get(0).getRuleconfig().getOscrule().getAbandumrule().getSpclrgs().get(0).getOscrg().setPointnu(points.size());
			mDetectAnalyze.get(0).getRuleconfig().getOscrule().getAbandumrule().getSpclrgs().get(0).getOscrg().setPoints(points);
			break;
		}
	}

	/**
	 * Appends the channel when one is selected. For example, "Detect.Analyze" with channel 2
	 * becomes "Detect.Analyze.[2]", and a negative channel leaves the name unchanged.
	 */
	public static String getFullName(String name) {
		if(DataCenter.Instance().nOptChannel >= 0) {
			name += "." + "[" + DataCenter.Instance().nOptChannel + "]";
		}
		return name;
	}

	/**
	 * Position 0 is one-way up, 1 is two-way and 2 is one-way down. Positions 0 and 2 store the
	 * same isdoubledir value of 0 and differ only in the arrow drawn on the preview.
	 */
	public void setAlertDirection(int position){
		switch (position){
		case 0:
			mDetectAnalyze.get(0).getRuleconfig().getPearule().getTripwirerule().getTripwire().get(0).setIsdoubledir(0);
			mPreviewFragment.setAlertLineDirection(GeometryInfo.LINE_DIRECTION_UP);
			break;
		case 1:
			mDetectAnalyze.get(0).getRuleconfig().getPearule().getTripwirerule().getTripwire().get(0).setIsdoubledir(1);
			mPreviewFragment.setAlertLineDirection(GeometryInfo.LINE_TWO_WAY);
			break;
		case 2:
			mDetectAnalyze.get(0).getRuleconfig().getPearule().getTripwirerule().getTripwire().get(0).setIsdoubledir(0);
			mPreviewFragment.setAlertLineDirection(GeometryInfo.LINE_DIRECTION_DOWN);
			break;
		}
	}

	public void changeRevokeState(boolean enable){
		mFunctionFragment.changeRevokeState(enable);
	}

	public void showAlertDirectionDialog(){
		// Pre-checks the button that matches the stored limit. Any value other than 0, 1 or 2
		// leaves the current check as it is.
		int direction = mDetectAnalyze.get(0).getRuleconfig().getPearule().getPerimeterrule().getLimitpara().getDirectionlimit();
		switch (direction){
		case 0:
			((RadioButton)findViewById(R.id.double_direction_alert)).setChecked(true);
			break;
		case 1:
			((RadioButton)findViewById(R.id.enter_alert_area)).setChecked(true);
			break;
		case 2:
			((RadioButton)findViewById(R.id.quit_alert_area)).setChecked(true);
			break;
		}
		mDialog.setVisibility(View.VISIBLE);
	}
	
	public LoadingDialog getLoadingDlg() {
		// Fetched afresh on each call through LoadingDialog.getInstance, so show and setCancelable
		// act on whatever instance it returns.
		return LoadingDialog.getInstance(this);
	}
}
