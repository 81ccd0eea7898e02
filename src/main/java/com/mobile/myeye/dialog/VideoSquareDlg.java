/*
 * Loads a list of public devices from the XmDss service into a pull-to-refresh list and fetches a
 * preview picture for each entry. The constructor registers with FunSDK so that replies come back
 * to OnFunSDKResult, then asks for the first showNum entries. A 7003 reply rebuilds devList from
 * the returned bytes, hands it to the adapter and starts one picture request per device through
 * setImgPath. Each 7006 reply and each FileUpdate image notice then makes the adapter load the
 * picture for one position. isRefresh, isLoading and loadOrRefresh keep refresh and load-more
 * requests from overlapping, and stopRefreshAndLoad clears them when the list reply arrives.
 */
package com.mobile.myeye.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.XmDss.DevInfo;
import com.lib.XmDss.VideoInfo;
import com.lib.XmDss.XmDssClient;
import com.mobile.goodeye.R;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.activity.LiveVideoActivity;
import com.mobile.myeye.adapter.VideoSquareAdapter;
import com.mobile.myeye.other.FileUpdate;
import com.mobile.myeye.view.MyListView;

import java.util.ArrayList;

public class VideoSquareDlg implements View.OnClickListener, IFunSDKResult {

	private View mLayout;
	private Context mContext;
	private ProgressBar mProgressBar;
	private TextView prompt_tv;
	public MyListView mListView;
	VideoSquareAdapter mVideoSquareAdapter;

	/**
	 * 列表数据
	 */
	private ArrayList<VideoInfo> devList = new ArrayList<VideoInfo>();

	/**
	 * 用户ID
	 */
	private int mUserId;
	/**
	 * NONE marks a request made outside the pull gestures, such as the first load or a retry from
	 * the prompt, so stopRefreshAndLoad clears neither flag for it.
	 */
	static final int NONE = -1;
	static final int LOAD = 0;
	static final int REFRESH = 1;
	/**
	 * Tells stopRefreshAndLoad and the "no more" check which kind of request the next 7003 reply
	 * answers.
	 */
	private int loadOrRefresh = NONE;
	
	private FileUpdate mFileUpdate;
	private int showNum = 10;//每次加载的设备个数;
    /**
     * Index of the list entry that the next 7006 picture reply is applied to, counted in the order
     * setImgPath sent its requests.
     */
    private int currentImg=0;

	public VideoSquareDlg(Context context, View myLayout) {
		mContext = context;
		mLayout = myLayout;
		// Registration comes first because the ID it returns is passed to every XmDssClient call
		// here and routes their results to OnFunSDKResult.
		mUserId = FunSDK.RegUser(this);
		findViewById();
		// The prompt shows and init hides the list until a reply with at least one entry arrives.
		onLoadingPrompt();
		init();
		XmDssClient.PublicHistoryList(mUserId,showNum,0);
	}

	private void findViewById() {
		mListView = (MyListView) mLayout.findViewById(R.id.main_list);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		
		prompt_tv = (TextView) mLayout.findViewById(R.id.prompt_tv);
		prompt_tv.setOnClickListener(this);
		mProgressBar = (ProgressBar) mLayout.findViewById(R.id.loadingbar);
		
	}

	private void init() {

		mFileUpdate=FileUpdate.getInstance();
		mFileUpdate.setOnImageUpdateListener(onImageUpdateLs);
		mVideoSquareAdapter = new VideoSquareAdapter(devList, mContext,
				mListView);
		mListView.setAdapter(mVideoSquareAdapter);
		mListView.setXListViewListener(new MyListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				// Either flag blocks a second request until stopRefreshAndLoad clears it on the
				// 7003 reply, since one mode tells what the reply answers.
				if (isRefresh || isLoading)
					return;
				isRefresh = true;
				loadOrRefresh = REFRESH;

				XmDssClient.PublicHistoryList(mUserId, showNum, 0);

			}

			@Override
			public void onLoadMore() {
				if (isLoading || isRefresh)
					return;
				isLoading = true;
				loadOrRefresh = LOAD;
				// Load-more asks again from offset 0 for the current count plus showNum, and the
				// reply replaces the whole list. Example: with 10 entries shown it asks for 20
				// starting at 0.
				XmDssClient.PublicHistoryList(mUserId, devList.size() + showNum,0);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Position 0 is the list header, so the first entry arrives as position 1 and maps
				// to devList index 0.
				int currentPos=position-1;//减去列表头部;
				Intent i =new Intent(mContext, LiveVideoActivity.class);
				i.putExtra("uuid",G.ToString(devList.get(currentPos).getDev().st_0_uuid));
				mContext.startActivity(i);
			}
		});
		mListView.setVisibility(View.GONE);

		

	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {

		// 7003：公开设备列表结果
		if (msg.what == 7003) {
			System.out.println("VideoSquareDlg------>>>msg.arg1:" + msg.arg1
					+ ";msg.arg2:" + msg.arg2);
			if (msg.arg1 < 0) {
				// 错误码处理
				if (mListView.getVisibility() == View.GONE)
					onShowFailure(FunSDK.TS("equipment_not_access"));
				stopRefreshAndLoad();
			} else {
				int nCount = msg.arg2;
				// arg2 holds the entry count. With zero entries the error prompt appears only on
				// the first load; otherwise the current list is kept.
				if (nCount > 0) {
					if (mListView.getVisibility() != View.VISIBLE) {
						mListView.setVisibility(View.VISIBLE);
						onHidePrompt();
					}
					
					// Read before arrToList replaces devList. In load-more mode an unchanged count
					// means nothing new came back: with 10 entries shown, a request for 20
					// answered with 10 shows the "no more" toast.
					int oldSize = devList.size();
					arrToList(nCount, msgContent.pData);
				
					

					if (loadOrRefresh == LOAD && oldSize == nCount) {
						Toast.makeText(mContext,
								FunSDK.TS("equipment_no_more"),
								Toast.LENGTH_SHORT).show();
					} 
					mVideoSquareAdapter.setData(devList);
					setImgPath();

				} else if (mListView.getVisibility() == View.GONE)
					onShowFailure(FunSDK.TS("equipment_not_access"));
                                 
				stopRefreshAndLoad();
			}
		// 7006：图片获取结果
		}else if(msg.what==7006){
			// The bound check skips a reply whose index no longer fits the list.
			if(currentImg<devList.size()){
				devList.get(currentImg).setImgPath(msgContent.str);
				mVideoSquareAdapter.loadBitmaps(currentImg,false);
			}
			// The old value is compared before the increment, so the counter returns to 0 after
			// the reply for the last entry: with 3 entries, indices 0, 1 and 2 are used and the
			// third reply resets it.
			if(currentImg++==devList.size()-1){
				currentImg=0;
			}
		}

		return 0;
	}

	
	/**
	 * 给每个列表项，获取图片路径
	 */
	public void setImgPath(){
		// Sends one FetchPicture per entry, each saved in the shared videosquare folder as
		// <uuid>.jpg, so fetching again for the same device writes to the same file.
		for(int i=0;i<devList.size();i++){
			String uuid=G.ToString(devList.get(i).getDev().st_0_uuid);
		     String ip=G.ToString(devList.get(i).getDev().st_2_ip);
			String filename=MyEyeApplication.PATH_PHOTO_TEMP+"/"+"videosquare";
	         G.CreatePath(filename);
			XmDssClient.FetchPicture(mUserId, ip,uuid, filename+"/"+uuid+".jpg", 0);
		}
	}



	/**
	 * Sizes a DevInfo array to nCount, fills it from pData with G.BytesToObj and wraps each
	 * DevInfo in a VideoInfo whose image path holds the translated "getpicture" text until a 7006
	 * reply sets it. devList becomes a new list, so the adapter sees it only after setData.
	 */
	private void arrToList(int nCount, byte[] pData) {
		DevInfo[] devCurrent = new DevInfo[nCount];
		for (int i = 0; i < nCount; i++) {
			devCurrent[i] = new DevInfo();
		}
		G.BytesToObj(devCurrent, pData);

		devList=new ArrayList<VideoInfo>();
		
		for(int i=0;i<nCount;i++){
			VideoInfo videoInfo=new VideoInfo();
			videoInfo.setDev(devCurrent[i]);
			videoInfo.setImgPath(FunSDK.TS("getpicture"));
			devList.add(videoInfo);
		}
	}

	private FileUpdate.OnImageUpdateListener onImageUpdateLs = new FileUpdate.OnImageUpdateListener() {

		@Override
		public void onImageUpdate(int error, String path) {
			// Finds the entry whose uuid equals the reported path and loads its bitmap; if no uuid
			// matches, currentPos ends at devList.size().
			int currentPos=0;
			
			for(VideoInfo v:devList){
				if(G.ToString(v.getDev().st_0_uuid).equals(path)){
					break;
				}
				currentPos++;
			}
			
			mVideoSquareAdapter.loadBitmaps(currentPos,true);
			
		}

	};

	/**
	 * 是否正在刷新
	 */
	private boolean isRefresh = false;
	/**
	 * 是否正在加载更多
	 */
	private boolean isLoading = false;

	private void stopRefreshAndLoad() {
		// Clears only the flag for the finished mode, then sets the mode back to NONE and stops
		// any pull animation still running on the list.
		if (loadOrRefresh == REFRESH) {
			isRefresh = false;
		}
		if (loadOrRefresh == LOAD) {
			isLoading = false;
		}
		loadOrRefresh = NONE;
		if (mListView.isRefresh()) {
			mListView.stopRefresh();
		}
		if (mListView.isLoading()) {
			mListView.stopLoadMore();
		}
	}

	private void onShowFailure(String prompt) {
		mProgressBar.setVisibility(View.GONE);
		prompt_tv.setText(prompt);
		prompt_tv.setVisibility(View.VISIBLE);
	}

	private void onLoadingPrompt() {
		mProgressBar.setVisibility(View.VISIBLE);
		prompt_tv.setVisibility(View.VISIBLE);
		prompt_tv.setText(FunSDK.TS("hardloading"));
	}

	private void onHidePrompt() {
		mProgressBar.setVisibility(View.GONE);
		prompt_tv.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.prompt_tv:
			// Tapping the prompt after a failure retries the first request and shows the loading
			// state again.
			XmDssClient.PublicHistoryList(mUserId,showNum,0);
			onLoadingPrompt();
			break;

		default:
			break;
		}

	}


}
