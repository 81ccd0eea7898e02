/*
 * Cuts a day of per-ten-minute rows into timeline ticks of mTimeUnit minutes. setData fills mList
 * with mCount/2 empty padding maps on each side, and between them one map per tick holding its
 * "data" rows and a "time" label. changeInterval rebuilds the list from the stored rows.
 */
package com.mobile.myeye.model;

import com.mobile.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayBackByTimeModel {

	/**设置时间轴 0:每一格60秒*/
	public static final int TIME_UNIT = 60;
	/**设置时间轴  1:时间轴格数*/
	public static final int MN_COUNT = 8;
	
	public static final int HRS_UNIT = 60;
	public static final int MIN_UNIT = 10;
	public static final int DAY_MINUTES = HRS_UNIT * 24;

	/**
	 * One row per ten minutes: 1440 / 10 = 144 rows.
	 */
	public char[][] mDatas = new char[DAY_MINUTES / MIN_UNIT][];//分钟数据量
	
	public int mTimeUnit = TIME_UNIT; //单位时间

	public int mCount = MN_COUNT;//画面格数
	
	private int mTotalTime;

	public int mMinutes = 0;
	public int mSecond = 0;
	public Map<String, Object> mMap;
	public List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	
	public int getTotalTime() {
		return mTotalTime;
	}

	public void setTotalTime(int totalTime) {
		this.mTotalTime = totalTime;
	}

	public void setData(char[][] minutes ) {
		if(mList != null){
			mList.clear();
		}
		this.mDatas = minutes;
		// With mTimeUnit 60, count is 24 ticks and mn is 6, so tick i takes rows 6i to 6i+5; with
		// mCount 8 the list holds 4 + 24 + 4 = 32 maps, and minutes needs at least count * mn
		// rows.
		int count = DAY_MINUTES / mTimeUnit;//刻度实际总数量
		int mn = mTimeUnit / MIN_UNIT;//每个刻度包含的数据条数
		for(int m=0; m<mCount/2; m++){//左侧空
			mMap = new HashMap<String, Object>();
			mList.add(mMap);
		}
		for(int i=0; i<count; i++){
			String time = TimeUtils.formatTimes(mTimeUnit * i * 60);
			System.out.println("time:" + time);
			char[][] data = new char[mn][];
			mMap = new HashMap<String, Object>();
			for(int j=0; j<mn; j++){
				data[j] = minutes[mn * i + j];
			}
			mMap.put("data", data);
			mMap.put("time", time);
			mList.add(mMap);
		}
		for(int m=0; m<mCount/2; m++){//右侧空
			mMap = new HashMap<String, Object>();
			mList.add(mMap);
		}
	}
	
	public char[][] getData(){
		return this.mDatas;
	}
	
	public void clearData(){
		this.mList.clear();
		this.mDatas = new char[DAY_MINUTES / MIN_UNIT][MIN_UNIT / 2];
	}

	public void changeInterval(int interval) {
		mTimeUnit = interval;
		this.mList.clear();
		setData(mDatas);
	}

	public int getTimes() {
		// 2 minutes and 5 seconds give 125.
		return this.mMinutes*60 +mSecond;
	}

}
