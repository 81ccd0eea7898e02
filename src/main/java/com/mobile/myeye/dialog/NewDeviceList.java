/*
 * Shows the devices held in DataCenter as an expandable list where the user opens a device's
 * channels, ticks them for preview, and edits, deletes, refreshes or adds devices. The object
 * registers with FunSDK as a result receiver, and each request passes the device's list position
 * as its sequence number. OnFunSDKResult then updates the list and views for message 5005 (an edit
 * finishes), 5006 (a delete finishes) and 5009 (one device's online state). Adapter callbacks,
 * button clicks and DeviceListModel results all feed into the same fields, such as the edited
 * copy, the reply counter and the channel-name flag. Title changes and add, update and delete
 * events go out through OnDeviceListChangeListener. The owner must call onDestroy to release the
 * FunSDK registration.
 */
package com.mobile.myeye.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.bean.AddDeviceLayout;
import com.lib.bean.HandleConfigData;
import com.lib.bean.PlayInformation;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.bean.DEV_SystemInfo_JSON;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.activity.MonitorActivity;
import com.mobile.myeye.adapter.DeviceListViewAdapter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.PlayInfo;
import com.mobile.myeye.entity.PushDeviceInfo;
import com.mobile.myeye.entity.WiFiDevice;
import com.mobile.myeye.model.DeviceListModel;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.view.MyExpandableListView;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.mobile.myeye.xinterface.DeviceSelectChangeListener;
import com.ui.base.APP;
import com.ui.base.ErrorManager;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

public class NewDeviceList implements IFunSDKResult, View.OnClickListener, DeviceSelectChangeListener,
        DeviceListModel.RequestResultListener, MyExpandableListView.IXListViewListener, ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener, DeviceListViewAdapter.OnChannelNameListener {
    /**
     * Animation kinds understood by getTranslateAnimation; the names give the direction of travel
     * and whether the view appears or leaves.
     */
    private final static int ShowAnimationUpToDown = 0;
    private final static int HideAnimationDownToUp = 1;
    private final static int ShowAnimationDownToUp = 2;
    private final static int HideAnimationUpToDown = 3;
    private MyExpandableListView mMyExpandableListView = null;
    private DeviceListViewAdapter mDeviceListViewAdapter = null;
    private Button mPreview;
    private ImageView mAssistant;
    private RelativeLayout mAddDevLayout;
    private ImageButton mShowAddDeviceLayout;
    private FragmentActivity mActivity;
    private ScrollView mDeviceEditSv;
    private DeviceEditHolder mDeviceEditHolder;
    /**
     * Working copy of the device being edited; initEdit sets it, and the 5005 handler stores it
     * back into the list.
     */
    private SDBDeviceInfo info;
    /**
     * Position of the device being edited. It is set to -1 after a successful 5005 reply, and the
     * handler only writes to the list while it is zero or more.
     */
    private int mCurrentEdit;
    private HandleConfigData<DEV_SystemInfo_JSON> mConfigData = new HandleConfigData<>();
    private SpotsDialog mSpotsDialog;
    /**
     * Device list taken from DataCenter at construction; positions in it are used as request
     * sequence numbers and adapter group indexes.
     */
    private List<SDBDeviceInfo> mDeviceList;
    private PushDeviceInfo mPushDeviceInfo;
    /**
     * Handle returned by FunSDK.RegUser. Every request passes it so that replies reach
     * OnFunSDKResult, and onDestroy releases it.
     */
    private int mUserId;
    private DeviceListModel mDeviceListModel;
    /**
     * Counts 5009 replies. When it reaches the device count, the progress UI is closed and the
     * counter goes back to zero.
     */
    private int mCallbackCount = 0;
    private View mView;
    private SweetAlertDialog deleteDlg;
    private FrameLayout mDeviceListContent;
    /**
     * Time in milliseconds of the last pull-to-refresh state query; onRefresh uses it to allow at
     * most one query every 8 seconds.
     */
    private long LastRefreshTime;
    private boolean isRefreshList; // 是否为刷新列表
    private AddDeviceLayout mAddDeviceLayout;
    /**
     * Set when getChannelName has to fetch channels over the network. The next channel or
     * system-info result reads it to update that group's selection, then clears it.
     */
    private boolean isGetChannelNameCallBack = false;

    /**
     * Order matters: RegUser must give mUserId, and initView must create mSpotsDialog, before
     * initDevState sends the first state query.
     */
    public NewDeviceList(FragmentActivity mActivity, View view) {
        this.mActivity = mActivity;
        this.mView = view;
        mDeviceList = DataCenter.s_instance.GetDevList();
        mUserId = FunSDK.RegUser(this);
        initView();
        initListener();
        initDevState();
    }

    /**
     * Joins every device identifier into one string ending in ";" (for example "A;B;") and sends a
     * single state query with sequence 0. The spinner cannot be cancelled; the first 5009 reply
     * dismisses it. Nothing is sent for an empty or null list.
     */
    public void initDevState() {
        if(mDeviceList!=null &&mDeviceList.size()>0){
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mDeviceList.size(); i++) {
                sb.append(G.ToString(mDeviceList.get(i).st_0_Devmac) + ";");
            }

            mSpotsDialog.setCancelable(false);
            mSpotsDialog.show(FunSDK.TS("Waiting2"));
            FunSDK.SysGetDevState(mUserId, sb.toString(), 0);
        }
    }

    @Override
    public void getChannelName(int position) {
        if(mDeviceListModel.loadChannelFromCache(position)){
            mDeviceListViewAdapter.changeSelectListState(position,true);
            mMyExpandableListView.expandGroup(position,true);//缓存成功后直接展开
            mDeviceListModel.getSystemInfoRequest(mDeviceList.get(position),position,false);
        }else{
            mDeviceListModel.getSystemInfoRequest(mDeviceList.get(position),position,true);
            isGetChannelNameCallBack = true;
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Builds the model, views, adapter and add-device layout. The listeners for them are
        // attached afterwards, in initListener.
        mDeviceListModel = new DeviceListModel(mActivity);
        mMyExpandableListView = (MyExpandableListView) mView.findViewById(R.id.MyListView);
        mDeviceListContent = (FrameLayout) mView.findViewById(R.id.devicelist_bg);
        mPreview = (Button) mView.findViewById(R.id.start_preview);
        mPreview.setOnClickListener(this);
        mPreview.setText(FunSDK.TS("Please_check_channel"));
        mAssistant = (ImageView) mView.findViewById(R.id.iv_assistant);
        mSpotsDialog = new SpotsDialog(mActivity, R.style.spots_dialog);
        mDeviceListViewAdapter = new DeviceListViewAdapter(mActivity, DataCenter.Instance().GetDevList(), this, true);
        mMyExpandableListView.setAdapter(mDeviceListViewAdapter);
        mMyExpandableListView.setGroupIndicator(null);
        mMyExpandableListView.setPullLoadEnable(false);
        mMyExpandableListView.setPullRefreshEnable(true);
        mAddDevLayout = (RelativeLayout) mView.findViewById(R.id.all_dev_layout);
        mAddDeviceLayout = new AddDeviceLayout(this, mAddDevLayout, mActivity);
        mShowAddDeviceLayout = (ImageButton) mView.findViewById(R.id.add_dev_btn);
        mDeviceEditSv = (ScrollView) mView.findViewById(R.id.device_edit);
        BaseActivity.InitItemLaguage(mDeviceEditSv);
        //登录方式为3时隐藏添加设备按钮
        if (DataCenter.Instance().getmLoginSType() == 3) {
            mShowAddDeviceLayout.setVisibility(View.GONE);
        }
        //点击添加按钮
        mShowAddDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the add panel. Opening rotates the button from 0 to -135 degrees and
                // slides the panel up from below; closing rotates it 0 to 180 and slides the panel
                // down.
                if (mAddDevLayout.getVisibility() == View.GONE) {
                    mShowAddDeviceLayout.startAnimation(getRotateAnimation(0, -135, 0.5f, 0.5f));
                    mAddDevLayout.setVisibility(View.VISIBLE);
                    mAddDevLayout.startAnimation(getTranslateAnimation(ShowAnimationDownToUp));
                    mOnDeviceListChangeListener.onTitleChange(FunSDK.TS("Device_List2"));
                } else {
                    mShowAddDeviceLayout.startAnimation(getRotateAnimation(0, 180, 0.5f, 0.5f));
                    mAddDevLayout.startAnimation(getTranslateAnimation(HideAnimationUpToDown));
                    mAddDevLayout.setVisibility(View.GONE);
                    mOnDeviceListChangeListener.onTitleChange(FunSDK.TS("DeviceList"));
                }

            }
        });
        //若有设备,将预览按钮设为可见
        if (mDeviceList.size() > 0) {
            mPreview.setVisibility(View.VISIBLE);
        }
        mDeviceEditHolder = new DeviceEditHolder();
        mDeviceEditHolder.tv_info = (TextView) mView.findViewById(R.id.tv_info);
        mDeviceEditHolder.rl_edit_name = (RelativeLayout) mView.findViewById(R.id.rl_edit_name);
        mDeviceEditHolder.et_name = (EditText) mView.findViewById(R.id.et_name);
        mDeviceEditHolder.rl_edit_username = (RelativeLayout) mView.findViewById(R.id.rl_edit_username);
        mDeviceEditHolder.et_username = (EditText) mView.findViewById(R.id.et_username);
        mDeviceEditHolder.rl_edit_passwd = (RelativeLayout) mView.findViewById(R.id.rl_edit_passwd);
        mDeviceEditHolder.et_password = (EditText) mView.findViewById(R.id.et_passwd);
        // Keeps the password text in the default font rather than the monospace one a password
        // input type may apply.
        mDeviceEditHolder.et_password.setTypeface(Typeface.DEFAULT);
        mDeviceEditHolder.btn_ok = (Button) mView.findViewById(R.id.btn_confirm);
        mDeviceEditHolder.btn_cancel = (Button) mView.findViewById(R.id.btn_cancel);
        // Both edit buttons go to onClick, which tells them apart by view id.
        mDeviceEditHolder.btn_ok.setOnClickListener(this);
        mDeviceEditHolder.btn_cancel.setOnClickListener(this);
    }

    /**
     * 添加各种监听器
     */
    private void initListener() {
        mMyExpandableListView.setXListViewListener(this);
        mMyExpandableListView.setOnGroupClickListener(this);
        mMyExpandableListView.setOnChildClickListener(this);
        mDeviceListViewAdapter.setOnChannelNameListener(this);
        mDeviceListModel.setRequestResultListener(this);
        // Fills the edit form from a copy of the chosen device before showing the panel, so the
        // panel never opens with another device's values.
        mDeviceListViewAdapter.setOnEditListener(new DeviceListViewAdapter.OnEditListener() {
            @Override
            public void onEdit(int position) {
                initEdit(position);
                setEditDevShow(true);
                if (mOnDeviceListChangeListener != null) {
                    mOnDeviceListChangeListener.onTitleChange(FunSDK.TS("Device_List3"));
                }
            }
        });
        // Queries the state of one device, with its position as sequence. The reply is a 5009
        // message, handled like the ones from the full query.
        mDeviceListViewAdapter.setOnRefreshListener(new DeviceListViewAdapter.OnRefreshListener() {
            @Override
            public void onRefresh(int position) {
                SDBDeviceInfo info = mDeviceList.get(position);
                FunSDK.SysGetDevState(mUserId, G.ToString(info.st_0_Devmac), position);
            }
        });

        // Deletes need a confirmation first. On confirm, the same dialog becomes a progress dialog
        // and is kept in deleteDlg, so the 5006 handler can turn it into a success or error
        // message.
        mDeviceListViewAdapter.setOnDeleteListener(new DeviceListViewAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                if (DataCenter.Instance().getmLoginSType() == 3) {
                    Toast.makeText(mActivity, FunSDK.TS("Direct_Delete_failed"), Toast.LENGTH_SHORT).show();
                } else {
                    new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(FunSDK.TS("Delete"))
                            .setContentText(FunSDK.TS("Delete_selected2"))
                            .setConfirmText(FunSDK.TS("Yes"))
                            .setCancelText(FunSDK.TS("Cancel"))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    deleteDlg = sweetAlertDialog;
                                    sweetAlertDialog.setTitleText(FunSDK.TS("Waiting2"))
                                            .showCancelButton(false)
                                            .showContentText(false)
                                            .changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                                    SDBDeviceInfo info = mDeviceList.get(position);
                                    FunSDK.SysDeleteDev(mUserId, G.ToString(info.st_0_Devmac), "", "", position);
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Returns without doing anything if the views are not built yet. Hiding first closes the soft
     * keyboard, then rotates the add button from -135 back to 0 and slides the panel up out of
     * view.
     */
    public void setAddDevShow(boolean is_show) {
        if (mAddDevLayout == null || mShowAddDeviceLayout == null) {
            return;
        }
        if (is_show) {
            mAddDevLayout.setVisibility(View.VISIBLE);
            mAddDevLayout.startAnimation(getTranslateAnimation(ShowAnimationDownToUp));
            mShowAddDeviceLayout.startAnimation(getRotateAnimation(0, -135, 0.5f, 0.5f));
        } else {
            if (mActivity != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null && mActivity.getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                mShowAddDeviceLayout.startAnimation(getRotateAnimation(-135, 0, 0.5f, 0.5f));
                mAddDevLayout.setVisibility(View.GONE);
                mAddDevLayout.startAnimation(getTranslateAnimation(HideAnimationDownToUp));
            }
        }
    }

    /**
     * 初始化修改信息布局
     */
    private void initEdit(int pos) {
        // The edit works on a copy of the list entry; the 5005 reply puts it in the list once the
        // change is accepted, so a refused change leaves the entry as it was.
        info = (SDBDeviceInfo) mDeviceList.get(pos).clone();
        mCurrentEdit = pos;
        String devInfo = G.ToString(info.st_0_Devmac);
        // Puts a label before the identifier depending on whether it reads as an IP address or a
        // serial number; other identifiers are shown without a label.
        if (MyUtils.isIP(devInfo)) {
            mDeviceEditHolder.tv_info.setText(FunSDK.TS("IP2") + devInfo);
        } else if (MyUtils.isSn(devInfo)) {
            mDeviceEditHolder.tv_info.setText(FunSDK.TS("SerialNumber2") + devInfo);
        } else {
            mDeviceEditHolder.tv_info.setText(devInfo);
        }
        // The name field gets MyUtils.getFilter(30) as its only input filter, which replaces any
        // filters set before.
        mDeviceEditHolder.et_name.setFilters(new InputFilter[]{MyUtils.getFilter(30)});
        mDeviceEditHolder.et_name.setText(info.getDeviceName());
        mDeviceEditHolder.et_username.setText(G.ToString(info.st_4_loginName));
        mDeviceEditHolder.et_password.setText(G.ToString(info.st_5_loginPsw));
    }

    /**
     * Shows or hides the edit panel with the same slide and keyboard handling as the add panel.
     * Hiding does nothing if the activity is null.
     */
    public void setEditDevShow(boolean flag) {
        if (flag) {
            mDeviceEditSv.setVisibility(View.VISIBLE);
            mDeviceEditSv.startAnimation(getTranslateAnimation(ShowAnimationDownToUp));

        } else {
            if (mActivity != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null && mActivity.getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                mDeviceEditSv.setVisibility(View.GONE);
                mDeviceEditSv.startAnimation(getTranslateAnimation(HideAnimationDownToUp));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Confirm saves the edit, and cancel clears the name error and closes the panel. Preview
        // opens the monitor only for 1 to 32 selected channels. For example, 40 selected shows a
        // toast, and 0 selected does nothing.
        switch (view.getId()) {
            case R.id.btn_confirm:
                editDeviceInfo();
                break;
            case R.id.btn_cancel:
                mDeviceEditHolder.et_name.setError(null);
                setEditDevShow(false);
                if (mOnDeviceListChangeListener != null) {
                    mOnDeviceListChangeListener.onTitleChange(FunSDK.TS("DeviceList"));
                }
                break;
            case R.id.start_preview:
                int playCount = mDeviceListViewAdapter.getCurrentSelectCount();
                if (playCount <= 32 && playCount >= 1) {
                    MonitorActivity.actionStart(mActivity, getPlayInfo());
                } else {
                    if (playCount != 0) {
                        Toast.makeText(mActivity, FunSDK.TS("Check_channel_failed"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * 编辑设备
     */
    private void editDeviceInfo() {
        // Does nothing unless initEdit has set the copy. oldInfo is cloned before the form values
        // are applied, so the listener receives both the before and after state.
        if (info != null) {
            SDBDeviceInfo oldInfo = (SDBDeviceInfo) info.clone();
            // The progress dialog is shown before checking the name, so the empty-name path must
            // hide it again.
            APP.setProgressCancelable(false);
            APP.ShowProgess(FunSDK.TS("Saving2"));
            // The name is required only while its row is visible.
            if (mDeviceEditHolder.rl_edit_name.getVisibility() != View.GONE) {
                String name = mDeviceEditHolder.et_name.getText().toString();
                if (MyUtils.isEmpty(name)) {
                    mDeviceEditHolder.et_name.setError(FunSDK.TS("Please_enter_name"));
                    APP.HideProgess();
                    return;
                }
            }
            info.st_0_Devmac = oldInfo.st_0_Devmac;
            G.SetValue(info.st_1_Devname, mDeviceEditHolder.et_name.getText().toString());
            info.st_6_nDMZTcpPort = oldInfo.st_6_nDMZTcpPort;
            G.SetValue(info.st_4_loginName, mDeviceEditHolder.et_username.getText().toString());
            G.SetValue(info.st_5_loginPsw, mDeviceEditHolder.et_password.getText().toString());
            // Collapses every group before sending the change.
            for (int i = 0; i < mDeviceListViewAdapter.getGroupCount(); i++) {
                mMyExpandableListView.collapseGroup(i);
            }
            // The 5005 reply uses mCurrentEdit rather than the sequence number to find the entry
            // to replace.
            FunSDK.SysChangeDevInfo(mUserId, G.ObjToBytes(info), "", "", mCurrentEdit);
            // The listener hears about the update as soon as the request is sent, before the
            // device confirms it.
            if (mOnDeviceListChangeListener != null) {
                mOnDeviceListChangeListener.onUpdateDevice(oldInfo, info);
            }
        }
    }


    @Override
    public void selectChange() {

        // The button label shows the count. For example, 3 selected channels gives the
        // start_preview text followed by "(3)", with the active background; none selected goes
        // back to the grey prompt.
        if (mDeviceListViewAdapter.getCurrentSelectCount() > 0) {
            mPreview.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.device_list_preview_button_shape));
            mPreview.setText(FunSDK.TS("start_preview") + "(" + mDeviceListViewAdapter.getCurrentSelectCount() + ")");
        } else {
            mPreview.setBackgroundColor(mActivity.getResources().getColor(R.color.gray_btn_bg_pressed_color));
            mPreview.setText(FunSDK.TS("Please_check_channel"));
        }
    }

    @Override
    public void systemInfoResult(boolean isSuccess, MsgContent ex) {
        // Only a failure matters here. If it answers a getChannelName request, the group at ex.seq
        // is unselected.
        if (!isSuccess) {
            if (isGetChannelNameCallBack) {
                mDeviceListViewAdapter.changeSelectListState(ex.seq, false);
                isGetChannelNameCallBack = false;
            }
        }

    }

    @Override
    public void channelResult(boolean isSuccess, MsgContent ex) {
        // On success, the group at ex.seq is selected (only if getChannelName asked), the list is
        // refreshed, and the group is expanded and scrolled to. Both paths clear the flag, so only
        // the first result after a request changes selection.
        if (isSuccess) {
            if (isGetChannelNameCallBack) {
                mDeviceListViewAdapter.changeSelectListState(ex.seq, true);
                isGetChannelNameCallBack = false;
            }
            checkList();
            if (mMyExpandableListView != null) {
                mMyExpandableListView.expandGroup(ex.seq);
                mMyExpandableListView.setSelection(ex.seq);
            }
        }else{
            if (isGetChannelNameCallBack) {
                mDeviceListViewAdapter.changeSelectListState(ex.seq, false);
                isGetChannelNameCallBack = false;
            }
        }
        mDeviceListViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshListResult(boolean isSuccess) {

    }

    /**
     * 刷新列表
     */
    @Override
    public void onRefresh() {
        // Only login type 1 queries state. Other types, an empty list, or a refresh within 8
        // seconds of the last one only stop the pull indicator. LastRefreshTime starts at 0, so
        // the first refresh always runs; a pull 5000 ms after the last fails the 8000 ms check.
        isRefreshList = true;
        long currentTime = System.currentTimeMillis();
        if (DataCenter.Instance().mLoginSType == 1) {
            if (currentTime - LastRefreshTime > 8 * 1000) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mDeviceList.size(); i++) {
                    SDBDeviceInfo deviceInfo = mDeviceList.get(i);
                    sb.append(G.ToString(deviceInfo.st_0_Devmac) + ";");
                }
                // When a query is sent, the pull indicator stays on until the 5009 handler has
                // counted one reply per device.
                if (sb.length() > 0) {
                    FunSDK.SysGetDevState(mUserId, sb.toString(), 0);
                    LastRefreshTime = currentTime;
                    APP.ShowProgess(FunSDK.TS("refresh_device_list"));
                    APP.setProgressCancelable(false);
                } else {
                    mMyExpandableListView.stopRefresh();
                }
            } else {
                mMyExpandableListView.stopRefresh();
            }
        } else {
            mMyExpandableListView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returns true so the list does not toggle the group itself; expanding is decided here.
        // Offline devices only get a toast. Devices with known channels expand at once. Otherwise,
        // cached channels expand immediately, or a request is sent and channelResult expands the
        // group on success.
        SDBDeviceInfo deviceInfo = mDeviceList.get(groupPosition);
        if (!mMyExpandableListView.isGroupExpanded(groupPosition)) {
            if (deviceInfo.isOnline) {
                if (deviceInfo.getChannel() != null) {
                    mMyExpandableListView.expandGroup(groupPosition, true);
                } else {
                    if(mDeviceListModel.loadChannelFromCache(groupPosition)){
                        mMyExpandableListView.expandGroup(groupPosition, true);
                        mDeviceListModel.getSystemInfoRequest(deviceInfo, groupPosition,false);
                    }else{
                        mDeviceListModel.getSystemInfoRequest(deviceInfo, groupPosition,true);
                    }
                }
            } else {
                Toast.makeText(mActivity, FunSDK.TS("Device_not_online"), Toast.LENGTH_SHORT).show();
            }
        } else {
            mMyExpandableListView.collapseGroup(groupPosition);
        }
        return true;
    }

    /**
     *@remark 单击通道列表中的任意一项,只打开一个通道进预览界面
     *
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The child position is used as the channel number, so a single-channel preview opens for
        // that device.
        ArrayList<PlayInfo> arrayList = new ArrayList<>();
        arrayList.add(new PlayInfo(childPosition, G.ToString(mDeviceList.get(groupPosition).st_0_Devmac)));
        MonitorActivity.actionStart(mActivity, arrayList);
        return false;
    }



    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Always returns 0. Negative arg1 values are error codes, which ErrorManager shows.
        switch (msg.what) {
            case 5005:
                // Progress is hidden and the edit panel closed whether the change succeeded or
                // failed.
                APP.HideProgess();
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                } else {
                    if (mCurrentEdit >= 0) {
                        // The local password store takes the new login once the change is accepted.
                        FunSDK.DevSetLocalPwd(G.ToString(info.st_0_Devmac), G.ToString(info.st_4_loginName), G.ToString(info.st_5_loginPsw));
                        DataCenter.Instance().GetDevList().remove(mCurrentEdit);
                        DataCenter.Instance().GetDevList().add(mCurrentEdit, info);
                        mCurrentEdit = -1;
                        checkList();
                        if (mOnDeviceListChangeListener != null) {
                            mOnDeviceListChangeListener.onTitleChange(FunSDK.TS("DeviceList"));
                        }
                    }
                }
                setEditDevShow(false);
                break;
            case 5006:
                // The dialog is first reduced to a plain OK button with no listeners, then titled
                // as success or failure below.
                if (deleteDlg != null) {
                    deleteDlg.showContentText(false)
                            .setConfirmText(FunSDK.TS("OK"))
                            .showCancelButton(false)
                            .setCancelClickListener(null)
                            .setConfirmClickListener(null);
                }
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                    if (deleteDlg != null) {
                        deleteDlg.setTitleText(FunSDK.TS("Delete_dev_e"))
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                } else {
                    if (deleteDlg != null) {
                        deleteDlg.setTitleText(FunSDK.TS("Delete_dev_s"))
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }
                    // The entry at ex.seq is read before it is removed, so the listener, the Wi-Fi
                    // records and the push setting all get the deleted device.
                    mMyExpandableListView.collapseGroup(ex.seq);
                    SDBDeviceInfo dInfo = DataCenter.Instance().GetDevList().get(ex.seq);
                    if (mOnDeviceListChangeListener != null) {
                        mOnDeviceListChangeListener.onDeleteDevice(dInfo);
                    }
                    String mac = G.ToString(dInfo.st_0_Devmac);
                    // Only serial-number devices have stored Wi-Fi records removed, and only they
                    // trigger the update broadcast, which is sent for login type 1 with flag 1.
                    if (MyUtils.isSn(mac)) {
                        List<WiFiDevice> wifiList = WiFiDevice.findBySN(mac);
                        if (wifiList != null && wifiList.size() > 0) {
                            for (WiFiDevice wiFiDevice : wifiList) {
                                wiFiDevice.delete();
                            }
                        }

                        //删除设备后发送更新广播
                        if (DataCenter.Instance().getmLoginSType() == 1) {
                            Intent intent = new Intent("com.mobile.myeye.update_device");
                            intent.putExtra("device_sn", mac);
                            intent.putExtra("device_update_flag", 1);
                            mActivity.sendBroadcast(intent);
                        }
                    }
                    DataCenter.Instance().GetDevList().remove(ex.seq);
                    // Push is switched off for the removed device through PushDeviceInfo.setPush
                    // with false.
                    mPushDeviceInfo = new PushDeviceInfo(mac, dInfo);
                    mPushDeviceInfo.setPush(mActivity, false);
                    checkList();
                }
                break;
            case 5009:
                // The first reply dismisses the spinner. When the count equals the device count,
                // progress and any pull refresh end. For example, with 3 devices, the third reply
                // resets the count to 0.
                mCallbackCount++;
                if(mSpotsDialog.isShowing()){
                    mSpotsDialog.dismiss();
                }
                if (mCallbackCount == mDeviceList.size()) {
                    APP.HideProgess();
                    if (isRefreshList) {
                        mMyExpandableListView.stopRefresh();
                        isRefreshList = false;
                    }
                    mCallbackCount = 0;
                }
                // On a negative result, the state of that device (ex.str) is queried again.
                // Otherwise every entry whose identifier matches is marked online when arg1 is
                // non-zero.
                if (msg.arg1 < 0) {
                    FunSDK.SysGetDevState(mUserId, ex.str + ";", 0);
                } else {
                    for (SDBDeviceInfo dev : mDeviceList) {
                        if (G.ToString(dev.st_0_Devmac).equals(ex.str)) {
                            dev.isOnline = msg.arg1 != 0;
                        }
                    }
                    mDeviceListViewAdapter.notifyDataSetChanged();
                }
                break;
        }
        return 0;
    }

    /**
     * Refreshes the adapter, then shows either the list container or the assistant image,
     * depending on whether any devices remain.
     */
    public void checkList() {
        if (mDeviceListViewAdapter != null) {
            mDeviceListViewAdapter.notifyDataSetChanged();
        }
        if (mDeviceList != null && mDeviceList.size() > 0) {
            mAssistant.setVisibility(View.GONE);
            mDeviceListContent.setVisibility(View.VISIBLE);
        } else {
            mAssistant.setVisibility(View.VISIBLE);
            mDeviceListContent.setVisibility(View.GONE);
        }
    }


    //旋转动画
    protected Animation getRotateAnimation(float fromDegrees, float toDegrees, float child_x,
                                           float child_y) {
        // The pivot is given as fractions of the view's own size, so 0.5 and 0.5 rotate around its
        // centre. Fill-after is set when the animation ends, and it runs for 300 ms.
        final RotateAnimation animationRotate = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, child_x, Animation.RELATIVE_TO_SELF, child_y);
        animationRotate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation paramAnimation) {
            }

            @Override
            public void onAnimationRepeat(Animation paramAnimation) {
            }

            @Override
            public void onAnimationEnd(Animation paramAnimation) {
                animationRotate.setFillAfter(true);

            }
        });
        animationRotate.setDuration(300);
        return animationRotate;
    }

    // Y轴动画
    protected Animation getTranslateAnimation(int type) {
        // Y offsets are fractions of the view's own height. For example, ShowAnimationDownToUp
        // starts one height below (1.0) and ends in place (0). HideAnimationDownToUp moves from 0
        // to -1, one height up. Each runs for 500 ms.
        TranslateAnimation animation = null;
        switch (type) {
            case ShowAnimationUpToDown:
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.f, Animation.RELATIVE_TO_SELF, 0.0f);
                break;
            case HideAnimationDownToUp:
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
                break;
            case ShowAnimationDownToUp:
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.f, Animation.RELATIVE_TO_SELF, 0.0f);
                break;
            case HideAnimationUpToDown:
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                break;
            default:
                break;
        }
        animation.setDuration(500);
        return animation;
    }

    /**
     * Passes a scanned serial number to the add-device fragment, if the add layout exists.
     */
    public void setScanResult(String sn) {
        if (mAddDeviceLayout != null) {
            mAddDeviceLayout.getAddDeviceFragment().setScanResult(sn);
        }
    }

    /**
     * Report whether the add panel or the edit panel is currently visible.
     */
    public boolean isAddDevShowing() {
        return mAddDevLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isEditDevShowing() {
        return mDeviceEditSv.getVisibility() == View.VISIBLE;
    }

    public void setTitle(String title) {
        if (mOnDeviceListChangeListener != null) {
            mOnDeviceListChangeListener.onTitleChange(title);
        }
    }

    /**
     * A null result is replaced by an empty device before it is appended. A PlayInformation entry
     * keyed by the identifier is registered because getPlayInfo looks one up for every device. The
     * state query is sent only when a listener is set.
     */
    public void addDevResult(SDBDeviceInfo info) {
        if (info == null) {
            info = new SDBDeviceInfo();
        }
        mDeviceList.add(info);
        mDeviceListViewAdapter.getPlayInformation().put(G.ToString(info.st_0_Devmac), new PlayInformation(G.ToString(info.st_0_Devmac)));
        if (mOnDeviceListChangeListener != null) {
            mOnDeviceListChangeListener.onAddDevice(info);
            FunSDK.SysGetDevState(mUserId, G.ToString(info.st_0_Devmac), 0);
        }
        checkList();
        setAddDevShow(false);
    }

    /**
     * Views of the edit panel, looked up once in initView.
     */
    class DeviceEditHolder {
        TextView tv_info;
        RelativeLayout rl_edit_name;
        EditText et_name;
        RelativeLayout rl_edit_username;
        EditText et_username;
        RelativeLayout rl_edit_passwd;
        EditText et_password;
        Button btn_ok;
        Button btn_cancel;
    }


    /**
     * Callbacks to the owning screen for title text and for devices that are added, updated or
     * deleted.
     */
    public interface OnDeviceListChangeListener {
        void onTitleChange(String title);

        void onUpdateDevice(SDBDeviceInfo oldInfo, SDBDeviceInfo newInfo);

        void onDeleteDevice(SDBDeviceInfo info);

        void onAddDevice(SDBDeviceInfo info);
    }

    private OnDeviceListChangeListener mOnDeviceListChangeListener;

    public void setOnDeviceListChangeListener(OnDeviceListChangeListener mOnDeviceListChangeListener) {
        this.mOnDeviceListChangeListener = mOnDeviceListChangeListener;
    }

    /**
     * Builds the preview list from each device's selection map, checking channels 0 to 63. For
     * example, a device with channels 0 and 2 ticked adds (0, id) and (2, id). The order is by
     * device, then by channel.
     */
    public ArrayList<PlayInfo> getPlayInfo() {
        ArrayList<PlayInfo> list = new ArrayList<>();
        for (int i = 0; i < mDeviceList.size(); i++) {  //拿到每个device
            for (int j = 0; j < 64; j++) {
                if (mDeviceListViewAdapter.getPlayInformation().get(G.ToString(mDeviceList.get(i).st_0_Devmac)).getHashMap().get(j)) {
                    list.add(new PlayInfo(j, G.ToString(mDeviceList.get(i).st_0_Devmac)));
                }
            }
        }
        return list;
    }



    /**
     * 页面销毁时调用
     */
    public void onDestroy() {
        // Stops the model, then unregisters from FunSDK so no more results arrive for this object.
        mDeviceListModel.onDestroy();
        FunSDK.UnRegUser(mUserId);
    }
}
