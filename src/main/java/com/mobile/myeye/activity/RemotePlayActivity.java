/*
 * Plays back a device's recordings for one chosen day in one or four windows, with a draggable
 * timeline showing where recordings exist and where playback is. Each window gets its own
 * DevRecordPlayer. Each player's file search is tagged with its window index plus SEQ_VALUE.
 * searchResult caches that day's record table by index, loads it into mModel and the adapter, and
 * seeks the player. Timeline drags write mModel.mMinutes and mSecond, then a Handler message seeks
 * the selected player, while the isScroll flag keeps player progress reports from moving the
 * timeline. Changing the date or the window mode destroys the players and searches again.
 */
package com.mobile.myeye.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.PlayInformation;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.adapter.HorizontalListViewAdapter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.dialog.DeviceListDialog;
import com.mobile.myeye.entity.PlayInfo;
import com.mobile.myeye.media.XMMediaPlayer;
import com.mobile.myeye.media.playback.DevRecordPlayer;
import com.mobile.myeye.media.playback.RecordPlayer;
import com.mobile.myeye.media.playback.SearchFile;
import com.mobile.myeye.model.PlayBackByTimeModel;
import com.mobile.myeye.widget.NewMultiWinLayout;
import com.mobile.myeye.widget.SwitchFishEyeView;
import com.mobile.myeye.xinterface.MultiWinClickListener;
import com.mobile.myeye.xinterface.OnPageChangeListener;
import com.mobile.utils.TimeUtils;
import com.ui.base.APP;
import com.ui.controls.HorizontalListViewXmeye;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives callbacks from the window layout, the players, the timeline list and the time-unit
 * radio group; most handlers act on the player at mSurface.getSelectedId().
 */
public class RemotePlayActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, NewMultiWinLayout.OnMultiWndListener,
		SearchFile.OnSearchResultListener, RecordPlayer.OnPlayInfoListener,
		com.mobile.myeye.xinterface.OnPlayStateListener, MultiWinClickListener,
		HorizontalListViewXmeye.OnScrollListener, OnPageChangeListener {

	private static final String TAG = "playback ";
	private FrameLayout mLayout;
	private FrameLayout mCursorLayout;
	private LinearLayout adjustPlaySpeed;
	private TextView mTimePicker;
	private TextView mControlSpeed;
	private DeviceListDialog mDeviceListDialog;
	private List<PlayInfo> mPlayInfos;
	private HorizontalListViewXmeye mHorizontalListView;
	private NewMultiWinLayout mSurface;
	private RecordPlayer[] mRecordPlayers;
	private Handler mHandler;
	private FrameLayout.LayoutParams mLayoutParams;
	/**
	 * Window id of the last selection; a single tap on that same view toggles pause, while a tap
	 * on another view only records its id.
	 */
	private int mLastSelected;
	private int mCount;
	private Calendar calendar;
	private DatePickerDialog mDatePickerDialog;
	/**
	 * Search result per window index (seq minus SEQ_VALUE), kept so switching windows or pages can
	 * reload that window's timeline without searching again; emptied by every new search.
	 */
	private Map<Integer,char[][]> mRecordInfo;
	private HorizontalListViewAdapter mAdapter;
	private PlayBackByTimeModel mModel;
	private TextView mShowCurrentPosition;
	/**
	 * True while a finger drags the timeline; onPlayInfo ignores progress reports then. Cleared on
	 * release, either at once or 500 ms after a seek.
	 */
	private boolean isScroll = false;
	private int mScreenWidth;
	private SwitchFishEyeView mFishEyeView;
	private HashMap<String, PlayInformation> mPlayInformation;
	private RadioGroup switchTimeType;
	private ImageView mSwitchWindows;
	/**
	 * Only 1 and 4 are ever stored here, by the switch_window button.
	 */
	private int CurrentWindowsCount = 1;// 当前画面数,默认是单画面
	/**
	 * Added to the window index to form the search sequence number, so a result can be traced back
	 * to its window: window 2 searches with 10002.
	 */
	private final static int SEQ_VALUE = 10000;  

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.remote_activity);
		// Starts with one entry, the device and channel currently chosen in DataCenter, so mCount
		// is 1 and one window is shown.
		mPlayInfos = new ArrayList<PlayInfo>();
		mPlayInfos.add(new PlayInfo(DataCenter.Instance().nOptChannel,
				DataCenter.Instance().strOptDevID));
		mCount = mPlayInfos.size();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (dm != null) {
			mScreenWidth = dm.widthPixels;
		}
		// initView must run first: initData uses mTimePicker, mSurface and mHorizontalListView,
		// which are found there.
		initView();
		initData();
	}

	private void initView() {
		mSurface = (NewMultiWinLayout) findViewById(R.id.mywndviews);
		switchTimeType = (RadioGroup) findViewById(R.id.switch_time_type);
		mSwitchWindows = (ImageView) findViewById(R.id.switch_window);
		switchTimeType.setOnCheckedChangeListener(this);
		mCursorLayout = (FrameLayout) findViewById(R.id.banner_fl);
		mTimePicker = (TextView) findViewById(R.id.time_pick);
		mLayout = (FrameLayout) findViewById(R.id.fl);
		mShowCurrentPosition = (TextView) findViewById(R.id.tv_tip);
		adjustPlaySpeed = (LinearLayout) findViewById(R.id.control_speed_bar);
		// 水平方向进度条
		mHorizontalListView = new HorizontalListViewXmeye(this, null);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mHorizontalListView.setLayoutParams(layoutParams);
		// Inserted at index 0 so the list is drawn beneath the banner's other children.
		mCursorLayout.addView(mHorizontalListView, 0);
		mHorizontalListView.setOnScrollListener(this);
		// 设备列表对话框
		mDeviceListDialog = new DeviceListDialog();
		// 播放速度
		mControlSpeed = (TextView) findViewById(R.id.play_speed);
	}

	@Override
	public void setListener() {
		// Reads mRecordPlayers, so initData must have run; the fish-eye switch starts bound to the
		// selected window's player, at the bottom-left.
		mFishEyeView = new SwitchFishEyeView(this);
		mFishEyeView.setCurrentPlayer(mRecordPlayers[mSurface
				.getSelectedId()]);
		mLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
		mLayout.addView(mFishEyeView, mLayoutParams);
	}

	private void initData() {
		// Message 0 seeks the selected player to the timeline time, 1 ends a drag, 2 hands
		// orientation back to the sensor; removeMessages drops queued copies so a burst of
		// requests runs once.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					mHandler.removeMessages(0);
					seekToTime();
					break;
				case 1:
					mHandler.removeMessages(1);
					isScroll = false;
					break;
				case 2:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}
		};
		// 时间选择
		calendar = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1 here and wherever the date is passed to
		// FunSDK.
		mTimePicker.setText(calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH));
		// No date-set callback is given; the button listeners read the picker directly instead.
		mDatePickerDialog = new DatePickerDialog(this, null,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		mDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				FunSDK.TS("Yes"), timePickerDialogListener);
		mDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				FunSDK.TS("Cancel"), timePickerDialogListener);
		mSurface.setViewCount(getWindowsCount(mCount));
		mSurface.setMultiWinClickListener(this);
		// One player per PlayInfo; the array index is the window id used throughout the class.
		mRecordPlayers = new RecordPlayer[mCount];
		mRecordInfo = new HashMap<Integer, char[][]>(4);
		if (mPlayInfos != null && mPlayInfos.size() > 0) {
			for (int i = 0; i < mPlayInfos.size(); i++) {				
				// The search criteria carry only the chosen date, the main stream and the channel.
				H264_DVR_FINDINFO fileInfo = new H264_DVR_FINDINFO();
				fileInfo.st_2_startTime.st_0_dwYear = calendar
						.get(Calendar.YEAR);
				fileInfo.st_2_startTime.st_1_dwMonth = calendar
						.get(Calendar.MONTH) + 1;
				fileInfo.st_2_startTime.st_2_dwDay = calendar
						.get(Calendar.DAY_OF_MONTH);
				fileInfo.st_6_StreamType = 0;// 0 main 1 extra
				fileInfo.st_0_nChannelN0 = mPlayInfos.get(i).getChannel();
				mRecordPlayers[i] = new DevRecordPlayer(this, 1, null,
						fileInfo, mPlayInfos.get(i).getDevId(), mPlayInfos
								.get(i).getChannel());
				mRecordPlayers[i].setOnSearchResultListener(this);
				mRecordPlayers[i].setOnPlayInfoListener(this);
				mRecordPlayers[i].setOnPlayStateListener(this);				
			}
		}
		mSurface.bindingPlayer(mRecordPlayers);
		mSurface.setOnMultiWndListener(this);
		mSurface.setOnPageChangeListener(this);
		mModel = new PlayBackByTimeModel();
		// adapter
		mAdapter = new HorizontalListViewAdapter(RemotePlayActivity.this,
				mModel.mList, mScreenWidth, mModel.mCount, mModel.mTimeUnit);
		mHorizontalListView.setAdapter(mAdapter);
		// The list gets the timeline's pixels per 15 seconds for the current unit (see
		// getScrollParameter).
		mHorizontalListView.setScrollParameter(getScrollParameter());
	}

	/**
	 * Called from searchResult: only the player whose search carried this seq seeks, e.g. seq
	 * 10001 moves window 1. The absolute target is midnight of the chosen date as a FunSDK time
	 * value plus the model's seconds offset.
	 */
	private void seekToTime(int seq) {
		int startTime[] = { calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0 };
		int startTimeType = FunSDK.ToTimeType(startTime) + mModel.getTimes();
		for (int i = 0; i < mRecordPlayers.length; i++) {			
			if (seq == i + SEQ_VALUE) {				
				mRecordPlayers[i].seekToTime(mModel.getTimes(), startTimeType);
			}
		}
		updateTime(mModel.getTimes());
	}

	/**
	 * Same seek, but for the selected window only; run by handler message 0 after a drag or fling.
	 */
	private void seekToTime() {
		int startTime[] = { calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0 };
		int startTimeType = FunSDK.ToTimeType(startTime) + mModel.getTimes();
		mRecordPlayers[mSurface.getSelectedId()].seekToTime(mModel.getTimes(),
				startTimeType);
		updateTime(mModel.getTimes());
	}

	/**
	 * Splits seconds since midnight into h/m/s and scrolls the timeline so the cursor sits there.
	 * Each list item covers mTimeUnit minutes and is mScreenWidth / mCount pixels wide. Example:
	 * times 3725 gives 1:02:05; with unit 10, width 1080 and mCount 6, index is 62 / 10 = 6 and
	 * offset is (2 + 5/60) * 180 / 10 = 37, so the list scrolls to 6 * 180 + 37 = 1117.
	 */
	public void updateTime(long times) {
		mModel.mSecond = (int) (times % (60));
		int minutes = (int) (times / 60);
		int hour = (int) (times / 3600);
		int minute = (int) (times % 3600 / 60);
		mModel.setTotalTime((int) times);
		int index = minutes / mModel.mTimeUnit;
		int offset = (int) ((minutes % mModel.mTimeUnit + mModel.mSecond / 60.0f)
				* (mScreenWidth / mModel.mCount) / mModel.mTimeUnit);
		mHorizontalListView.scrollTo((mScreenWidth / mModel.mCount) * index
				+ offset);
		String time = TimeUtils.formatTimes(hour, minute, mModel.mSecond);
		mShowCurrentPosition.setText(time);
	}

	/**
	 * Same scroll as above, driven by a player progress report: info holds hours, minutes and
	 * seconds as text, and only the first two characters of the seconds part are parsed.
	 * onPlayInfo ensures there are at least three parts.
	 */
	public void updateTime(String[] info) {
		String hours = info[0];
		String minute = info[1];
		String seconds = info[2].substring(0, 2);
		mModel.mSecond = Integer.parseInt(seconds);
		mModel.mMinutes = Integer.parseInt(hours) * 60
				+ Integer.parseInt(minute);
		// 更新后成员mModel.mTotalTime的变量也更新了
		mModel.setTotalTime(mModel.mMinutes * 60 + mModel.mSecond);
		int index = mModel.mMinutes / mModel.mTimeUnit;
		int offset = (int) ((mModel.mMinutes % mModel.mTimeUnit + mModel.mSecond / 60.0f)
				* (mScreenWidth / mModel.mCount) / mModel.mTimeUnit);
		mHorizontalListView.scrollTo((mScreenWidth / mModel.mCount) * index
				+ offset);
		String time = TimeUtils.formatTimes(hours, minute, seconds);
		mShowCurrentPosition.setText(time);
	}

	/**
	 * Starts a day search on every player, each with its window's sequence number; the results
	 * come back through searchResult or searchError, and both hide the progress dialog.
	 */
	private void searchFile() {
		APP.ShowProgess(FunSDK.TS("Search_File"));
		int startTime[] = { calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH) };
		for (int i = 0; i < mRecordPlayers.length; i++) {
			mRecordPlayers[i].searchFileByTime(startTime, (i + SEQ_VALUE));
		}
		// Drops the previous day's cached tables, so selecting a window without a new result loads
		// nothing old.
		mRecordInfo.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// State 1 means paused; these players get pause(0), the same call the play button uses to
		// switch pause state.
		for (RecordPlayer player : mRecordPlayers) {
			// 1: paused
			if (player.getPlayState(0) == 1) {
				pausePlayBack(player);
			}
		}
		// The fish-eye switch is shown only in single-window mode.
		if (mSurface.isSingleWnd()) {
			mFishEyeView.setFishShow(DataCenter.Instance().strOptDevID,
					DataCenter.Instance().nOptChannel);
		}
	}

	public void pausePlayBack(XMMediaPlayer player) {
		player.pause(0);
	}

	/**
	 * Maps a channel count to a layout size: 1 gives 1, and 2 to 4 give 4. Since only count <= 4
	 * is tested, 0 or less also gives 4. Five or more gives 0.
	 */
	private int getWindowsCount(int count) {
		if (count == 1) {
			return 1;
		} else if (count <= 4) {
			return 4;
		} else {
			return 0;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Searches again each time the activity becomes visible, so returning to it reloads the
		// day.
		searchFile();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Every player is released before the base class tears down.
		for (RecordPlayer player : mRecordPlayers) {
			player.destroy(0);
		}
		super.onDestroy();
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.switch_window:
			// Rebuilds the players for the new mode before updating the icon and the fish-eye and
			// speed controls.
			if (CurrentWindowsCount == 1) {
				setMultiWindows(mPlayInfos, 4);		
				mSwitchWindows.setImageResource(R.drawable.remote_playback_single);
				CurrentWindowsCount = 4;
				setFourWindows();
			} else {
				setMultiWindows(mPlayInfos, 1);
				mSwitchWindows.setImageResource(R.drawable.remote_playback_four);
				CurrentWindowsCount = 1;
				setSingleWindow();
			}
			break;
		case R.id.time_pick:
			// 显示时间对话框
			if (!mDatePickerDialog.isShowing()) {
				mDatePickerDialog.show();
			}
			break;
		// The speed buttons map -8x..8x to steps -3..3, applied only to the selected player.
		case R.id.negative_speed_8:
			controlPlaySpeed(-3);
			mControlSpeed.setText("-8x");
			break;
		case R.id.negative_speed_4:
			mControlSpeed.setText("-4x");
			controlPlaySpeed(-2);
			break;
		case R.id.negative_speed_2:
			mControlSpeed.setText("-2x");
			controlPlaySpeed(-1);
			break;
		case R.id.positive_speed_1:
			mControlSpeed.setText("1x");
			controlPlaySpeed(0);
			break;
		case R.id.positive_speed_2:
			mControlSpeed.setText("2x");
			controlPlaySpeed(1);
			break;
		case R.id.positive_speed_4:
			mControlSpeed.setText("4x");
			controlPlaySpeed(2);
			break;
		case R.id.positive_speed_8:
			mControlSpeed.setText("8x");
			controlPlaySpeed(3);
			break;
		// pause(0) switches the pause state, and the new state picks the icon; going to paused
		// (state 1) also turns sound off.
		case R.id.control_play:
			mRecordPlayers[mSurface.getSelectedId()].pause(0);
			if (mRecordPlayers[mSurface.getSelectedId()].getPlayState(0) == 1) {
				if (mRecordPlayers[mSurface.getSelectedId()].isVoice(0)) {
					mRecordPlayers[mSurface.getSelectedId()].closeVoice(0);
					SetImageViewSrc(R.id.voice_switch,
							R.drawable.btn_voice_normal);
				}
				SetImageViewSrc(R.id.control_play,
						R.drawable.btn_play_highlighted);
			} else {
				SetImageViewSrc(R.id.control_play, R.drawable.btn_play_normal);
			}
			break;
		case R.id.voice_switch:
			if (mRecordPlayers[mSurface.getSelectedId()].isVoice(0)) {
				mRecordPlayers[mSurface.getSelectedId()].closeVoice(0);
				SetImageViewSrc(R.id.voice_switch,
						R.drawable.btn_voice_normal);
			} else {
				mRecordPlayers[mSurface.getSelectedId()].openVoice(0);
				SetImageViewSrc(R.id.voice_switch,
						R.drawable.btn_voice_selected);
			}
			break;
		// The speed bar can only be opened in single-window mode; in four-window mode it is always
		// hidden.
		case R.id.play_speed:
			if (mSurface.isSingleWnd()) {
				if (adjustPlaySpeed.getVisibility() == View.GONE) {
					adjustPlaySpeed.setVisibility(View.VISIBLE);
				} else {
					adjustPlaySpeed.setVisibility(View.GONE);
				}
			} else {
				adjustPlaySpeed.setVisibility(View.GONE);
			}
			break;
		case R.id.capture_picture:
			// 抓图
			if (mRecordPlayers[mSurface.getSelectedId()].capture(0,
					MyEyeApplication.PATH_PHOTO) != null) {
				Toast.makeText(this,
						FunSDK.TS("Catch_image_success") + ":"
								+ MyEyeApplication.PATH_PHOTO,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.record_video:
			montage();
			break;
		default:
			break;
		}
	}

	private long LastTime;

	/**
	 * Toggles recording. If any player is recording, only the first such player is handled: it is
	 * stopped unless recording started under 4000 ms ago, and the method returns either way.
	 * Otherwise recording starts on the selected player if its state is 0.
	 */
	private void montage() {
		for (int i = 0; i < mRecordPlayers.length; i++) {
			// 停止录像
			if (mRecordPlayers[i].isRecord(0)) {
				long CurTime = System.currentTimeMillis();
				if (CurTime - LastTime < 4000) {
					Toast.makeText(RemotePlayActivity.this,
							FunSDK.TS("Record_Time_Too_Short"),
							Toast.LENGTH_SHORT).show();
				} else {
					String filename = mRecordPlayers[i].stopRecord(0);
					SetImageButtonSrc(R.id.record_video, R.drawable.btn_record);
					Toast.makeText(
							this,
							FunSDK.TS("Record_success") + filename,
							Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
		// 开始录像
		if (mRecordPlayers[mSurface.getSelectedId()].getPlayState(0) == 0) {
			if (mRecordPlayers[mSurface.getSelectedId()].startRecord(0,
					MyEyeApplication.PATH_VIDEO)) {
				LastTime = System.currentTimeMillis();
			}
			SetImageButtonSrc(R.id.record_video,
					R.drawable.btn_recording);
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	/**
	 * Acts only when the chosen date differs from calendar; the label is updated in every case.
	 * For a new date the players are destroyed and searchFile runs again. Calendar.set keeps the
	 * time-of-day fields, which the date arrays ignore.
	 */
	private DialogInterface.OnClickListener timePickerDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				int year = mDatePickerDialog.getDatePicker().getYear();
				int monthOfYear = mDatePickerDialog.getDatePicker().getMonth();
				int dayOfMonth = mDatePickerDialog.getDatePicker()
						.getDayOfMonth();
				mTimePicker.setText(year + "-" + (monthOfYear + 1) + "-"
						+ dayOfMonth);
				if (calendar.get(Calendar.YEAR) == year
						&& calendar.get(Calendar.MONTH) == monthOfYear
						&& calendar.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
				} else {
					calendar.set(year, monthOfYear, dayOfMonth);
					for (int i = 0; i < mRecordPlayers.length; i++) {
						mRecordPlayers[i].destroy();
					}
					searchFile();
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				mDatePickerDialog.cancel();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.hours:
			changeInterval(60);
			updateTime(mModel.getTimes());
			break;
		case R.id.minutes:
			changeInterval(10);
			updateTime(mModel.getTimes());
			break;
		default:
			break;
		}
	}

	@Override
	public void onSingleWnd(int id, boolean isSingleWnd) {
	}

	@Override
	public boolean onSelectedWnd(final int id, boolean isSelected) {
		mLastSelected = id;
		if (isSelected) {
			DataCenter.Instance().strOptDevID = mPlayInfos.get(id).getDevId();
			DataCenter.Instance().nOptChannel = mPlayInfos.get(id).getChannel();
			if (mRecordPlayers[id].getPlayState(0) == 0) {
				if (mRecordPlayers[id].isVoice(0)) {
					SetImageButtonSrc(R.id.voice_switch,
							R.drawable.btn_voice_selected);
				} else {
					mRecordPlayers[id].closeVoice(0);
					SetImageButtonSrc(R.id.voice_switch,
							R.drawable.btn_voice_normal);
				}
			}
			if(mRecordInfo.get(id)!=null){
				System.out.println(TAG+mSurface.getSelectedId()); 
				mModel.setData(mRecordInfo.get(id));
				mAdapter.notifyDataSetChanged();
			}
		} else {
			mRecordPlayers[id].closeVoice(0);
		}
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(View v, MotionEvent e) {
		if(v.getId() == mLastSelected){
			mRecordPlayers[mSurface.getSelectedId()].pause(0);
			if (mRecordPlayers[mSurface.getSelectedId()].getPlayState(0) == 1) {
				SetImageViewSrc(R.id.control_play, R.drawable.btn_play_highlighted);
			} else {
				SetImageViewSrc(R.id.control_play, R.drawable.btn_play_normal);
			}
			return true;
		}else{
			mLastSelected = v.getId();
			return false;
		}
	}
	
	@Override
	public boolean onDoubleTap(View v, MotionEvent e) {
		DataCenter.Instance().strOptDevID = mRecordPlayers[mSurface
				.getSelectedId()].GetOptDevSN();
		DataCenter.Instance().nOptChannel = mRecordPlayers[mSurface
				.getSelectedId()].getCurrentPlayerChnnel();
		if(mFishEyeView!=null&&mFishEyeView.isShown()){
			mFishEyeView.touchOutSideHidden();
		}
		if(!mSurface.isSingleWnd()){
			adjustPlaySpeed.setVisibility(View.GONE);
			mLayout.removeView(mFishEyeView);			
		}else{
			// 重新构建鱼眼view
			rebuildFishEyeView();
		}
		return false;
	}

	@Override
	public void searchResult(Object obj, int seq) {
		APP.HideProgess();
		if (obj != null) {
			mRecordInfo.put(seq-SEQ_VALUE, (char[][]) obj);
			mModel.setData((char[][]) obj);
			mAdapter.notifyDataSetChanged();
			seekToTime(seq);
		} else {
			mModel.clearData();
			mAdapter.notifyDataSetChanged();
			Toast.makeText(this, FunSDK.TS("Video_Not_Found"),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void searchError(Message msg, MsgContent msgContent) {
		APP.HideProgess();
	}

	@Override
	public void onPlayInfo(String[] date, String[] time,
			MsgContent msgContent) {
		if (!isScroll) {
			if (time.length < 3) {
				return;
			}
			if(msgContent.sender == mRecordPlayers[mSurface.getSelectedId()].getlPlayHandle()){
				updateTime(time);
			}
		}
	}

	@Override
	public void onState(int mediaType, int chn, int state) {
		if (state == 0) {
			if (mRecordPlayers[mSurface.getSelectedId()].isFishSW360(chn)) {
				mFishEyeView.show360VR();
			} else if (mRecordPlayers[mSurface.getSelectedId()]
					.isFishSW180(chn)) {
				mFishEyeView.show180VR();
			}
		}
	}

	/***
	 * 改变进度条刻度
	 * */
	public void changeInterval(int interval) {
		mModel.changeInterval(interval);
		mAdapter.onUpdate(mModel.mList, mModel.mCount, interval);
		// The scroll parameter depends on mTimeUnit, so it is recomputed after the model changes.
		mHorizontalListView.setScrollParameter(getScrollParameter());
		mAdapter.notifyDataSetChanged();
	}

	/** 保存当前播放的窗口信息 */
	public void savePlayInformation(HashMap<String, PlayInformation> map) {
		mPlayInformation = map;
	}

	/** 获取当前播放的窗口信息 */
	public HashMap<String, PlayInformation> getPlayInformation() {
		return mPlayInformation;
	}

	/**
	 * 设置画面模式
	 */
	public void setMultiWindows(List<PlayInfo> list, int count) {
		mPlayInfos = list;
		// 释放播放器
		for(RecordPlayer player : mRecordPlayers){
			player.destroy(0);
		}
		switch (count) {
		case 0: // 获取最合适的窗口
			mSurface.setViewCount(getWindowsCount(list.size()));
			break;
		case 1:
			mSurface.setViewCount(1);
			break;

		case 4:
			mSurface.setViewCount(4);
			break;
		default:
			break;
		}
		// Single-window mode builds one player, for list entry 0; otherwise there is one per
		// entry, so a one-entry list gives one player even in four-window mode.
		int num = (count == 1) ? 1 : list.size();
		mRecordPlayers = new RecordPlayer[num];
		for (int i = 0; i < num; i++) {
			H264_DVR_FINDINFO fileInfo = new H264_DVR_FINDINFO();
			fileInfo.st_2_startTime.st_0_dwYear = calendar
					.get(Calendar.YEAR);
			fileInfo.st_2_startTime.st_1_dwMonth = calendar
					.get(Calendar.MONTH) + 1;
			fileInfo.st_2_startTime.st_2_dwDay = calendar
					.get(Calendar.DAY_OF_MONTH);
			fileInfo.st_6_StreamType = 0;// 0 main 1 extra
			fileInfo.st_0_nChannelN0 = list.get(i).getChannel();
			mRecordPlayers[i] = new DevRecordPlayer(this, 1, null,
					fileInfo, list.get(i).getDevId(), list
							.get(i).getChannel());
			mRecordPlayers[i].setOnSearchResultListener(this);
			mRecordPlayers[i].setOnPlayInfoListener(this);
			mRecordPlayers[i].setOnPlayStateListener(this);
		}
		mSurface.bindingPlayer(mRecordPlayers);
		mSurface.setOnMultiWndListener(this);
		// The new players have no results yet, so the day is searched again.
		searchFile();
	}

	@Override
	public void OnClickEvents() {
		if (!mDeviceListDialog.isAdded()) {
			mDeviceListDialog.show(getSupportFragmentManager(),
					"mDeviceListDialog");
			for (RecordPlayer player : mRecordPlayers) {
				player.pause(0);
			}
		}
	}

	public void controlPlaySpeed(int num) {
		mRecordPlayers[mSurface.getSelectedId()].setPlaySpeed(num);
	}

	@Override
	public void onScrolled() {
		if (mHorizontalListView.getChildCount() == 0) {
			return;
		}
		int index = mHorizontalListView.getFirstVisiblePosition();
		int offset = -1 * mHorizontalListView.getChildAt(0).getLeft();
		int seconds = mModel.mCount * offset * mModel.mTimeUnit * 60 / mScreenWidth;
		mModel.mMinutes = mModel.mTimeUnit * index + seconds / 60;
		mModel.mSecond = seconds % 60;
		mShowCurrentPosition.setText(TimeUtils.formatTimes(mModel
				.getTimes()));
	}

	@Override
	public void OnFingerGoScreen() {
		if (DataCenter.Instance().mFileMap.size() > mModel.mMinutes
				&& DataCenter.Instance().mFileMap.get(mModel.mMinutes)) {
			mHandler.sendEmptyMessage(0);
			mHandler.sendEmptyMessageDelayed(1, 500);
		} else {
			isScroll = false;
		}
	}

	@Override
	public void OnFingerMove() {
		if (mHorizontalListView.getChildCount() == 0) {
			return;
		}
		isScroll = true;
		int index = mHorizontalListView.getFirstVisiblePosition();
		int offset = -1 * mHorizontalListView.getChildAt(0).getLeft();
		int seconds = mModel.mCount * offset * mModel.mTimeUnit * 60 / mScreenWidth;
		mModel.mMinutes = mModel.mTimeUnit * index + seconds / 60;
		mModel.mSecond = seconds % 60;
	}

	@Override
	public void OnDown() {
	}

	/**
	 * Pixels per 15 seconds of timeline: item width (integer-divided first) over seconds per item,
	 * times 15. With width 1080 and mCount 6 (180 px), a 60-minute item gives 180/3600*15 = 0.75
	 * and a 10-minute item 180/600*15 = 4.5; any other unit gives 0.
	 */
	public float getScrollParameter() {
		float parameter = mScreenWidth / mModel.mCount;
		if (mModel.mTimeUnit == 60) {
			parameter = (parameter / 3600.0f * 15.0f);
		} else if (mModel.mTimeUnit == 10) {
			parameter = (parameter / 60.0f / 10.0f * 15.0f);
		} else {
			parameter = 0.0f;
		}
		return parameter;
	}

	@Override
	public void OnFling(boolean direction) {
		long times = mModel.getTotalTime();
		if (times - mModel.getTimes() > 1 / (getScrollParameter() / 15.0f)) {
			times = mModel.getTimes();
		}
		if (direction) {
			mModel.mMinutes = (int) (times + 15) / 60;
			mModel.mSecond = (int) (times + 15) % 60;
		} else {
			mModel.mMinutes = (int) (times - 15) / 60;
			mModel.mSecond = (int) (times - 15) % 60;
		}
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
			findViewById(R.id.top_window).setVisibility(View.VISIBLE);
			findViewById(R.id.bottom).setVisibility(View.VISIBLE);
			setLayoutParams(1);
		} else if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
			findViewById(R.id.top_window).setVisibility(View.GONE);
			findViewById(R.id.bottom).setVisibility(View.GONE);
			setLayoutParams(0);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setLayoutParams(1);
			mHandler.sendEmptyMessageDelayed(2, 1000);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * type 0 is landscape and 1 portrait; other values, or a fish-eye view not yet created, change
	 * nothing.
	 */
	public void setLayoutParams(int type) {
		if (mFishEyeView != null) {
			switch (type) {
			case 0:
				mLayoutParams = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.CENTER_VERTICAL | Gravity.START);
				mFishEyeView.setLayoutParams(mLayoutParams);
				break;
			case 1:
				mLayoutParams = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM | Gravity.START);
				mFishEyeView.setLayoutParams(mLayoutParams);
				break;
			}
		}
	}

	/**
	 * Four-window mode has no speed bar and no fish-eye switch.
	 */
	public void setFourWindows() {
		adjustPlaySpeed.setVisibility(View.GONE);
		mLayout.removeView(mFishEyeView);
	}

	public void setSingleWindow() {
		rebuildFishEyeView();
	}

	/**
	 * Makes a new switch bound to the selected player; the caller must add it to mLayout.
	 */
	public void initFishEyeLayout() {
		mFishEyeView = new SwitchFishEyeView(this,mRecordPlayers[mSurface.getSelectedId()]);
		mLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
		mFishEyeView.setLayoutParams(mLayoutParams);
	}
	
	/**
	 * Removes the switch first, because a view that still has a parent cannot be added again. A
	 * new switch is built only when the selected player differs from the one it holds. Either way
	 * it is then pointed at that player's device and channel.
	 */
	private void rebuildFishEyeView() {
		mLayout.removeView(mFishEyeView);
		if(!mFishEyeView.getPlayer().equals(mRecordPlayers[mSurface.getSelectedId()])){
			initFishEyeLayout();
			mLayout.addView(mFishEyeView);
		}else{
			mLayout.addView(mFishEyeView);
		}
		mFishEyeView.setFishShow(
				mRecordPlayers[mSurface.getSelectedId()].GetOptDevSN(),
				mRecordPlayers[mSurface.getSelectedId()].getCurrentPlayerChnnel());
	}

	@Override
	public void onPageScrollStateChanged(int id) {
		if(mRecordInfo.get(id)!=null){
			System.out.println(TAG+mSurface.getSelectedId()); 
			mModel.setData(mRecordInfo.get(id));
			mAdapter.notifyDataSetChanged();
		}
		if (mRecordPlayers[mSurface.getSelectedId()].getPlayState(0) == 1) {
			SetImageViewSrc(R.id.control_play, R.drawable.btn_play_highlighted);
		} else {
			SetImageViewSrc(R.id.control_play, R.drawable.btn_play_normal);
		}
		if (mSurface.isSingleWnd()) {
			rebuildFishEyeView();
		} else {
			mLayout.removeView(mFishEyeView);
		}
	}
	
}
