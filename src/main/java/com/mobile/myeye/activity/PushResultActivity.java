/*
 * Lists the alarm records of one device, given by the serial in "sn_val", for the calendar day of
 * searchDate, newest first. onCreate checks the serial, registers with FunSDK, then builds the
 * views, adapter and listeners. Each onResume and each accepted pull-to-refresh sends a search
 * through getPushData, and OnFunSDKResult parses the reply into the shared list that the adapter
 * displays. Tapping a row that has pictures opens PushResultPictureActivity with that record's id
 * and the serial.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.Mps.XPMS_SEARCH_ALARMPIC_REQ;
import com.lib.MsgContent;
import com.mobile.goodeye.R;
import com.mobile.myeye.adapter.PushResultAdapter;
import com.mobile.myeye.entity.AlarmInfo;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.view.MyListView;
import com.ui.base.APP;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 消息推送结果页面
 */
public class PushResultActivity extends FragmentActivity implements View.OnClickListener, IFunSDKResult {
	private TextView tvTitle, tvOpenvideo;
	private ImageView back;
	private MyListView resultList;
	private BaseAdapter	mAdapter;
	/**
	 * Handle from FunSDK.RegUser; searches are sent with it, and it is released in onDestroy.
	 */
	private int mUserId;
	private int totalChannel;
	private List<AlarmInfo> list;
	private XPMS_SEARCH_ALARMINFO_REQ info;
	private XPMS_SEARCH_ALARMPIC_REQ pic_info;
	private	Date searchDate;
	private int searchChannel;
	/**
	 * Time of the last accepted refresh in milliseconds; it starts at 0, so the first pull always
	 * passes the two-second throttle.
	 */
	private long preTimes;
	private String sn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sn = this.getIntent().getCharSequenceExtra("sn_val").toString();
		pic_info = new XPMS_SEARCH_ALARMPIC_REQ();
		totalChannel = this.getIntent().getIntExtra("channel_val", -1);
		// An empty or malformed serial ends the activity before any SDK registration or layout
		// happens.
		if(MyUtils.isEmpty(sn) || !MyUtils.isSn(sn)) {
			this.finish();
			return;
		}
		// Registration must come before initData and the listeners, because onResume runs next and
		// sends the first search with mUserId.
		mUserId = FunSDK.RegUser(this);
		setContentView(R.layout.activity_push_result);
		initLayout();
		initData();
		initListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so coming back to the page
		// reloads the day's alarms.
		getPushData(searchDate, searchChannel);
	}

	@Override
	public void onStart(){
		super.onStart();
	}
	@Override
	protected void onRestart(){
		super.onRestart();
		mAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy() {
		FunSDK.UnRegUser(mUserId);
		super.onDestroy();
	}

	/*
	 * 初始化布局元素.
	 */
	private void initLayout() {

		tvOpenvideo = (TextView) findViewById(R.id.tv_openvideo);
		tvOpenvideo.setOnClickListener(this);
		// When the page is opened with "Notif" set to true, the link to the login page is hidden.
		if(this.getIntent().getBooleanExtra("Notif",false)){
			tvOpenvideo.setVisibility(View.GONE);
		}
		back = (ImageView) findViewById(R.id.iv_push_result_back_btn);
		resultList = (MyListView) findViewById(R.id.lv_push_result);
		tvTitle = (TextView) findViewById(R.id.tv_title);
	}
	
	/*
	 *初始化数据
	 */
	private void initData() {
		searchDate = new Date();
		searchChannel = -1;
		list = new ArrayList<AlarmInfo>();
		mAdapter = new PushResultAdapter(this, list,sn,resultList);
		resultList.setAdapter(mAdapter);
		tvTitle.setText(FunSDK.TS("Push"));
		resultList.setPullLoadEnable(false);
		resultList.setPullRefreshEnable(true);
	}

	/*
	 * 监听事件入口
	 */
	private void initListener() {
		back.setOnClickListener(this);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				if(position-1 >= 0 && position-1 < list.size()){
					AlarmInfo info = list.get(position-1);
					if(info.getPicSize()<=0){
						Toast.makeText(PushResultActivity.this, FunSDK.TS("No_Push_Pic"), Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(PushResultActivity.this, PushResultPictureActivity.class);
						// The id is parsed to a long because the picture page reads "current" as a
						// long and rejects values below zero.
						intent.putExtra("current",Long.parseLong(info.getId()));
						intent.putExtra("current_sn",sn);
						startActivity(intent);
					}
				}
			}
		});
		resultList.setXListViewListener(new MyListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				long curTimes = System.currentTimeMillis();
				// Example: if the last accepted refresh was at 10,000 ms, a pull at 11,500 ms
				// gives 1,500, which is not over 2,000, so only a toast shows and the spinner is
				// stopped.
				if((curTimes - preTimes) > 2 *1000){
					getPushData(searchDate, searchChannel);
					preTimes = curTimes;
				}else{
					Toast.makeText(PushResultActivity.this, FunSDK.TS("Refresh_too_often"), Toast.LENGTH_SHORT).show();
					if(resultList.isRefresh()) resultList.stopRefresh();
				}
				
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	private void getPushData(Date date, int channel) {
		APP.SetCurActive(this);
		APP.setProgressCancelable(false);
		// The dialog cannot be cancelled; OnFunSDKResult hides it on every exit from the 6003 and
		// 6004 branches.
		APP.ShowProgess(FunSDK.TS("Waiting2"));
		info = new XPMS_SEARCH_ALARMINFO_REQ();
		G.SetValue(info.st_00_Uuid, sn);
		initSearchInfo(info, searchDate, channel);
		info.st_06_Number = 0;
		MpsClient.SearchAlarmInfo(mUserId, G.ObjToBytes(info), 0);
	}
	
	/**
	 * Fills a one-day window on the calendar day of date, from 00:00:00 to 23:59:59, plus the
	 * channel (-1 as set by initData). Calendar.MONTH is zero-based, so a March date gives 2 and
	 * is sent as 3.
	 */
	private void initSearchInfo(XPMS_SEARCH_ALARMINFO_REQ info, Date date, int channel){
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		
		
		info.st_02_StarTime.st_0_year = c.get(Calendar.YEAR);
		info.st_02_StarTime.st_1_month = c.get(Calendar.MONTH)+1;
		info.st_02_StarTime.st_2_day = c.get(Calendar.DAY_OF_MONTH);
		info.st_02_StarTime.st_4_hour = 0;
		info.st_02_StarTime.st_5_minute = 0;
		info.st_02_StarTime.st_6_second = 0;
		
		info.st_03_EndTime.st_0_year = c.get(Calendar.YEAR);
		info.st_03_EndTime.st_1_month = c.get(Calendar.MONTH)+1;
		info.st_03_EndTime.st_2_day = c.get(Calendar.DAY_OF_MONTH);
		info.st_03_EndTime.st_4_hour = 23;
		info.st_03_EndTime.st_5_minute = 59;
		info.st_03_EndTime.st_6_second = 59;
		
		info.st_04_Channel = channel;
		
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		switch (msg.what) {
		case 6003:
			// Stops the spinner and empties the list first, so a failed search leaves an empty
			// page rather than the previous results.
			if (resultList.isRefresh())
				resultList.stopRefresh();
			if (null != list && list.size() > 0)
				list.clear();

			if (msg.arg1 < 0){
				Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_LONG).show();
				mAdapter.notifyDataSetChanged();
				APP.HideProgess();
				break;
			}
			
			JSONObject object = null;
			// ex.arg3 records are packed one after another in ex.pData; each read is passed nNext,
			// and the value it holds afterwards becomes nStart for the next record.
			int[] nNext = new int[1];
			nNext[0] = 0;
			int nStart = 0;
			for (int j = 0; j < ex.arg3; j++) {
				String alarmJson = G.ArrayToString(ex.pData, nStart, nNext);
				nStart = nNext[0];
				try {
					object = new JSONObject(alarmJson);
				} catch (JSONException e) {
					try {
						// 假设接口返回的是错误格式的数据
						object = new  JSONObject("{" + alarmJson);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
				
				if (null == object) 
					continue;

				// Records without an "AlarmInfo" object are skipped; ID and picSize come from the
				// outer object and the other fields from AlarmInfo.
				JSONObject alarmObject = object.optJSONObject("AlarmInfo");
				if (null == alarmObject) 
					continue;
				StringBuilder exStr = new StringBuilder();
				if(alarmObject.has("ExtInfo")){
					String extInfo = alarmObject.optString("ExtInfo");
					// Example: "a,b,c" gives "bc" followed by the translated "alarm" text. With
					// fewer than three parts only the first part is used, and an empty ExtInfo
					// still splits into one empty part.
					String[] exInfo = extInfo.split(",");
					if(exInfo.length >= 3){
						exStr.append(exInfo[1]);
						exStr.append(exInfo[2]);
						exStr.append(FunSDK.TS("alarm"));
					}else{
						exStr.append(exInfo[0]);
					}
				}
				
				String eventStr = alarmObject.optString("Event");
				Log.d("TTT", "TTT----->" + eventStr);
				// The label comes from the ExtInfo text if there is any, otherwise from the Event
				// code mapped by MyUtils.GetAlarmType, otherwise it is empty.
				if(exStr.toString() != null && exStr.toString().length() > 0){
					eventStr = exStr.toString(); 
				}else if(eventStr != null && eventStr.length() > 0){
					eventStr = MyUtils.GetAlarmType(eventStr);
	            }else{
	            	eventStr = "";
	            }
 
				AlarmInfo info = new AlarmInfo(object.optString("ID"),
						alarmObject.optInt("Channel"),
						eventStr,
						alarmObject.optString("StartTime"),
						alarmObject.optString("Status"),
						object.optLong("picSize"));
				
				list.add(info);
			}
			
			Collections.sort(list, new Comparator<AlarmInfo>() {

				@Override
				public int compare(AlarmInfo arg0, AlarmInfo arg1) {
				
					
					// The arguments are swapped, so StartTime strings sort in descending text
					// order; this puts the newest first as long as times are written in a
					// fixed-width, year-first form.
					return arg1.getStartTime().compareTo(arg0.getStartTime());
				}
				
			});
			
			// The list is changed in place and never replaced, and the adapter was built on that
			// same list object.
			mAdapter.notifyDataSetChanged();
			
			APP.HideProgess();
			
			break;
		case 6004:
			APP.HideProgess();
			if(msg.arg1 < 0) {
			}else{}
			break;

		default:
			break;
		}

		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_push_result_back_btn:
			finish();
			break;
		// Opens the login page and finishes this activity, so Back does not return here.
		case R.id.tv_openvideo:	
			Intent intent = new Intent(PushResultActivity.this, LoginPageActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}
}
