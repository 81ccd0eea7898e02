/*
 * Shows a full-screen dialog that lists the devices from DataCenter as expandable groups with
 * their channels as checkable children, and hands the checked channels to the hosting
 * RemotePlayActivity for multi-window playback. Checked state lives in the adapter's
 * play-information map, keyed by the device ID string built from st_0_Devmac, with channel index
 * mapped to a Boolean. That map is saved back to the activity in onDestroy and restored on the
 * next open. Channel lists are loaded lazily through DeviceListModel, whose asynchronous callbacks
 * treat ex.seq as the group position. The host activity must be a RemotePlayActivity, because it
 * is cast to one throughout.
 */
package com.mobile.myeye.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.PlayInformation;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.activity.RemotePlayActivity;
import com.mobile.myeye.adapter.DeviceListViewAdapter;
import com.mobile.myeye.entity.PlayInfo;
import com.mobile.myeye.model.DeviceListModel;
import com.mobile.myeye.view.MyExpandableListView;
import com.mobile.myeye.xinterface.DeviceSelectChangeListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceListDialog extends DialogFragment implements View.OnClickListener, DeviceSelectChangeListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, DeviceListViewAdapter.OnChannelNameListener, DeviceListModel.RequestResultListener, MyExpandableListView.IXListViewListener {
    /**
     * Set only when getChannelName starts a network request; systemInfoResult and channelResult
     * then update the adapter's select-list state once and clear it.
     */
    private static final String TAG = "zyy------DeviceListDialog   ";
    private Activity mActivity;
    private MyExpandableListView mExpandableListView;
    private DeviceListViewAdapter mAdapter;
    private List<SDBDeviceInfo> mDeviceInfoList;
    private ImageView mBack;
    private Button startBackPlay;
    private DeviceListModel mDeviceListModel;
    private boolean isGetChannelNameCallBack = false;
    /**
     * Time in milliseconds of the last accepted pull-to-refresh; it starts at 0, so the first pull
     * is always accepted.
     */
    private long refreshTime ;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestWindowFeature must run before the dialog window's content is added, which is why
        // it comes first here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置进入及离开动画
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DeviceListDialog;

        View view = mActivity.getLayoutInflater().inflate(R.layout.device_list_dialog, null);
        startBackPlay = (Button) view.findViewById(R.id.start_back_play);
        mExpandableListView = (MyExpandableListView) view.findViewById(R.id.expand_list_view);
        mBack = (ImageView) view.findViewById(R.id.back);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取设备列表
        mDeviceInfoList = DataCenter.Instance().GetDevList();

        // Group positions in the list view match indexes in mDeviceInfoList, which every callback
        // below relies on.
        mAdapter = new DeviceListViewAdapter(mActivity, mDeviceInfoList, this, false);
        mDeviceListModel = new DeviceListModel(mActivity);
        mDeviceListModel.setRequestResultListener(this);


        //如果不是第一次打开，则读取之前页面保存的播放信息
        if (((RemotePlayActivity) mActivity).getPlayInformation() != null) {
            mAdapter.setPlayInformation(((RemotePlayActivity) mActivity).getPlayInformation());
        }
        //如果是第一次打开则打开选择当前设备
        else {
            // On a first open, a map is built for the currently operated device with only its
            // current channel checked.
            PlayInformation information = new PlayInformation(DataCenter.Instance().strOptDevID);
            information.getHashMap().put(DataCenter.Instance().nOptChannel, true);
            mAdapter.getPlayInformation().put(DataCenter.Instance().strOptDevID, information);

            // The last device whose ID matches wins; if none matches, position stays 0 and the
            // first group is refreshed.
            int position = 0;
            for (int i = 0; i < mDeviceInfoList.size(); i++) {
                if (G.ToString(mDeviceInfoList.get(i).st_0_Devmac).equals(DataCenter.Instance().strOptDevID)) {
                    position = i;
                }
            }

            mAdapter.refreshGroupView(position, mDeviceInfoList.get(position));
            mAdapter.notifyDataSetChanged();
        }
        startBackPlay.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnGroupClickListener(this);
        mExpandableListView.setOnChildClickListener(this);
        //去掉伸缩图标
        mExpandableListView.setGroupIndicator(null);
        mAdapter.setOnChannelNameListener(this);
        mExpandableListView.setXListViewListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onActivityCreated, so the button and adapter exist, and sets the button label
        // from any restored selection.
        selectChange();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        ((RemotePlayActivity) mActivity).savePlayInformation(mAdapter.getPlayInformation());
        mDeviceListModel.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean isCancelable() {
        return super.isCancelable();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_back_play:
                //判断是否有通道需要添加播放
                if (mAdapter.getCurrentSelectCount() > 4 || mAdapter.getCurrentSelectCount() <= 0) {
                    if (mAdapter.getCurrentSelectCount() > 4) {
                        Toast.makeText(mActivity, FunSDK.TS("max_replay_count"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //开启playback
                    ((RemotePlayActivity) mActivity).setMultiWindows(getPlayInfo(), 0);
                    dismiss();
                }
                break;
            case R.id.back:
                dismiss();
                break;
        }
    }

    @SuppressWarnings("all")
    @Override
    public void selectChange() {
        if (mAdapter.getCurrentSelectCount() > 0) {
            startBackPlay.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.device_list_preview_button_shape));
            startBackPlay.setText(FunSDK.TS("start_playback") + "(" + mAdapter.getCurrentSelectCount() + ")");
        } else {
            startBackPlay.setBackgroundColor(mActivity.getResources().getColor(R.color.gray_btn_bg_pressed_color));
            startBackPlay.setText(FunSDK.TS("Please_check_channel"));
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so the list never expands or collapses on its own and
        // every expansion is done here or in a callback.
        SDBDeviceInfo deviceInfo = mDeviceInfoList.get(groupPosition);
        //若点击的tag里面没有通道名字，则发送获取系统信息
        if (!mExpandableListView.isGroupExpanded(groupPosition)) {
            if (deviceInfo.isOnline) {
                if (deviceInfo.getChannel() != null) {
                    mExpandableListView.expandGroup(groupPosition, true);
                } else {
                    // When neither the device nor the cache has channels, a system-info request is
                    // sent and the group expands later in channelResult.
                    if (!mDeviceListModel.loadChannelFromCache(groupPosition)) {
                        mDeviceListModel.getSystemInfoRequest(deviceInfo, groupPosition, true);
                    } else {
                        mExpandableListView.expandGroup(groupPosition, true);
                    }
                }
            } else {
                Toast.makeText(mActivity, FunSDK.TS("Device_not_online"), Toast.LENGTH_SHORT).show();
            }
        } else {
            mExpandableListView.collapseGroup(groupPosition);
        }

        return true;
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.channelselect);
        //若是被选择则修改标值表示未选择，反之亦然
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            // Records the new checkbox state under the device ID and channel index, so getPlayInfo
            // and the select count see it.
            mAdapter.getPlayInformation().get(G.ToString(mDeviceInfoList.get(groupPosition).st_0_Devmac)).getHashMap().put(childPosition, false);
        } else {
            checkBox.setChecked(true);
            mAdapter.getPlayInformation().get(G.ToString(mDeviceInfoList.get(groupPosition).st_0_Devmac)).getHashMap().put(childPosition, true);
        }

        mAdapter.notifyDataSetChanged();
        //文字改变
        if (mAdapter.getCurrentSelectCount() > 0) {
            startBackPlay.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.device_list_preview_button_shape));
            startBackPlay.setText(FunSDK.TS("start_playback") + "(" + mAdapter.getCurrentSelectCount() + ")");
        } else {
            startBackPlay.setBackgroundColor(mActivity.getResources().getColor(R.color.gray_btn_bg_pressed_color));
            startBackPlay.setText(FunSDK.TS("Please_check_channel"));
        }
        mAdapter.refreshGroupView(groupPosition, mDeviceInfoList.get(groupPosition));
        return false;
    }

    @Override
    public void getChannelName(int position) {
        // Sets the flag so that only callbacks from this request update the select-list state.
        // Callbacks that arrive while the flag is clear only expand the group.
        if (!mDeviceListModel.loadChannelFromCache(position)) {
            mDeviceListModel.getSystemInfoRequest(mDeviceInfoList.get(position), position, true);
            isGetChannelNameCallBack = true;
        } else {
            mExpandableListView.expandGroup(position);
            mAdapter.changeSelectListState(position, true);
        }
    }

    @Override
    public void systemInfoResult(boolean result, MsgContent ex) {
        //获取系统信息失败
        if (!result) {
            // A failed request that was not started from getChannelName leaves the adapter's state
            // unchanged.
            if (isGetChannelNameCallBack) {
                mAdapter.changeSelectListState(ex.seq, false);
                isGetChannelNameCallBack = false;
            }
        }
    }

    @Override
    public void channelResult(boolean result, MsgContent ex) {
        // On success the group is expanded whether or not the flag is set; the flag only decides
        // whether the select-list state is also changed.
        if (result) {
            //展开
            if (isGetChannelNameCallBack) {
                mAdapter.changeSelectListState(ex.seq, true);
                isGetChannelNameCallBack = false;
            }
            mExpandableListView.expandGroup(ex.seq);
        } else {
            if (isGetChannelNameCallBack) {
                mAdapter.changeSelectListState(ex.seq, false);
                isGetChannelNameCallBack = false;
            }
        }
    }

    @Override
    public void refreshListResult(boolean result) {
        // Only a successful refresh stops the refresh indicator here.
        if (result) {
            mExpandableListView.stopRefresh();
        }
    }

    @Override
    public void onRefresh() {
        long currentTime = System.currentTimeMillis();
        // Pulls are throttled to one every 5000 ms. For example, a pull 3000 ms after an accepted
        // one just stops the indicator.
        if (currentTime - refreshTime > 5000) {
            if (mDeviceListModel.refreshDeviceList()) {
                // The timestamp advances only when the model accepts the refresh; a rejected
                // refresh stops the indicator and leaves the next pull free to retry.
                refreshTime = System.currentTimeMillis();
            } else {
                mExpandableListView.stopRefresh();
            }
        }else {
            mExpandableListView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 得到当前被选择的通道信息
     */
    public ArrayList<PlayInfo> getPlayInfo() {
        // Each device's map is expected to hold a Boolean for every channel index from 0 to 31,
        // because each value is unboxed. Results come in device order, then ascending channel: A
        // with channels 1 and 3 checked and B with 0 gives (1,A), (3,A), (0,B).
        ArrayList<PlayInfo> playInfos = new ArrayList<>();
        for (int i = 0; i < mDeviceInfoList.size(); i++) {
            for (int j = 0; j < 32; j++) {
                if (mAdapter.getPlayInformation().get(G.ToString(mDeviceInfoList.get(i).st_0_Devmac)).getHashMap().get(j)) {
                    playInfos.add(new PlayInfo(j, G.ToString(mDeviceInfoList.get(i).st_0_Devmac)));
                }
            }
        }
        return playInfos;
    }

}
