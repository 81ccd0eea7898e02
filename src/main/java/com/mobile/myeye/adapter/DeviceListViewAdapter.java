/*
 * Binds a list of device records to an ExpandableListView, with each device as a group row and its
 * usable channels as child rows, and keeps each device's selection state in a map keyed by the
 * device ID string. The group and child checkboxes, changeSelectListState and refreshGroupView all
 * read and write that shared map, and getCurrentSelectCount totals it to enforce a cap of 32
 * selected channels across all devices. Touch listeners set a flag just before a checkbox toggles,
 * so only user toggles change the selection; toggles made while views are bound are ignored. The
 * group row's edit button opens a dialog whose items pass the group position to the registered
 * listeners.
 */
package com.mobile.myeye.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.bean.PlayInformation;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.view.ListDialog;
import com.mobile.myeye.xinterface.DeviceSelectChangeListener;
import com.squareup.picasso.Picasso;
import com.ui.base.APP;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the device list shown in an ExpandableListView:
 * devices as groups, their channels as children.
 */
public class DeviceListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Cap on the total number of checked channels across every device, checked by both the group
     * and the child checkbox handlers.
     */
    private static int MAX_SELECTED_CHN = 32;
    /**
     * The caller's list is stored by reference, so changes made to it show up only after
     * notifyDataSetChanged.
     */
    private List<SDBDeviceInfo> mDeviceInfoList;

    private LayoutInflater mInflater;
    /**
     * Set by the group checkbox's touch listener and cleared after each checked-change callback,
     * so a setChecked call made while binding a row does not change the selection.
     */
    private boolean IsTouchSelect = false;
    /**
     * Does the same job as IsTouchSelect, but for the child (channel) checkboxes.
     */
    private boolean IsTouchSelectChildView = false;

    private Context mContext;
    private DeviceSelectChangeListener mSelectChangeListener;
    /**
     * Maps the device ID string to that device's selection: a group-level flag (selectMain) and a
     * map from channel index to checked state. Row binding and the counting code look up entries
     * here directly.
     */
    private HashMap<String, PlayInformation> mPlayInformation = new HashMap<>();

    /**
     * Controls whether the edit button on each group row is visible or only hidden while still
     * taking up space.
     */
    private boolean showEdit = true;

    private OnEditListener onEditListener;
    private OnRefreshListener onRefreshListener;
    private OnDeleteListener onDeleteListener;
    private OnChannelNameListener onChannelNameListener;

    /**
     * Seeds one PlayInformation per device in the list at construction time. Devices added to the
     * list later get no entry unless the caller passes a new map to setPlayInformation.
     */
    public DeviceListViewAdapter(Context context, List<SDBDeviceInfo>
            DeviceInfoList, DeviceSelectChangeListener mSelectChangeListener, boolean showEdit) {
        this.mContext         = context;
        this.mDeviceInfoList  = DeviceInfoList;
        this.mSelectChangeListener = mSelectChangeListener;
        this.showEdit = showEdit;
        this.mInflater        = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // If two devices share an ID, the later put replaces the earlier entry, so both share one
        // selection record.
        for (SDBDeviceInfo deviceInfo : mDeviceInfoList) {
            mPlayInformation.put(G.ToString(deviceInfo.st_0_Devmac), new PlayInformation(G.ToString(deviceInfo.st_0_Devmac)));
        }
    }

    @Override
    public int getGroupCount() {
        return mDeviceInfoList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Devices without channel data show no children. Otherwise the number of children is the
        // usable channel count, not the length of the title array.
        return mDeviceInfoList.get(groupPosition).getChannel() != null ? mDeviceInfoList
                .get(groupPosition).getChannel().getCanUsedChannelSize() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDeviceInfoList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the device's whole channel object whatever the childPosition is, because channel
        // titles are indexed inside that object.
        return mDeviceInfoList.get(groupPosition).getChannel();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are the positions themselves, so an id stays stable only as long as the list order does
     * not change.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup
            parent) {
        ParentViewHolder viewHolder;
        // Standard view-holder recycling: inflate and cache the child views once, and reuse the
        // cached holder when a row view is recycled.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.device_list_parent, null);
            viewHolder = new ParentViewHolder();
            viewHolder.mDeviceIco = (ImageView) convertView.findViewById(R.id.device_list_ico);
            viewHolder.mDeviceName = (TextView) convertView.findViewById(R.id.device_list_name);
            viewHolder.mDeviceEdit = (ImageButton) convertView.findViewById(R.id.device_list_edit);
            viewHolder.mDeviceSelect = (CheckBox) convertView.findViewById(R.id.device_list_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ParentViewHolder) convertView.getTag();
        }
        final SDBDeviceInfo deviceInfo = mDeviceInfoList.get(groupPosition);
        // Binding runs before the new listeners are attached. Any setChecked call then reaches the
        // listener left over from the recycled row, and that listener ignores it because
        // IsTouchSelect is false.
        initGroupView(viewHolder, deviceInfo);
        setOnClickListener(viewHolder, deviceInfo, groupPosition);
       return convertView;
    }

    /**
     * Sets the icon, the edit-button look and whether the checkbox can be clicked from the online
     * state and st_7_nType, then shows the name, the stored group check state and the edit button
     * according to showEdit.
     */
    private void initGroupView(ParentViewHolder holder, SDBDeviceInfo deviceInfo) {
        String devId = G.ToString(deviceInfo.st_0_Devmac);

        if (deviceInfo.isOnline) {
            // Each recognised type value picks its own online icon, and any value not listed falls
            // back to the default icon. Types 6 and 9 share the same drawable.
            switch (deviceInfo.st_7_nType) {
                case 1:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_smart_socket_on));
                    break;
                case 2:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_scene_light_bulb_on));
                    break;
                case 3:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_socket_on));
                    break;
                case 4:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_car_on));
                    break;
                case 5:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_big_eye_on));
                    break;
                case 6:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_fisheye_montior_on));
                    break;
                case 7:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_rebot_on));
                    break;
                case 8:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_sport_on));
                    break;
                case 9:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_fisheye_montior_on));
                    break;
                case 10:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_fisheye_bulb_on));
                    break;
                case 11:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_small_yellow_on));
                    break;
                case 12:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_sound_on));
                    break;
                case 16:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_many_socket_on));
                    break;
                default:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_default_on));
                    break;
            }
            holder.mDeviceEdit.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_edit_on));
            // The checkbox is clickable only while the device is online. The checked-change
            // handler also tests isOnline and shows a toast when the device is offline.
            holder.mDeviceSelect.setClickable(true);
        } else {
            switch (deviceInfo.st_7_nType) {
                case 1:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_smart_socket_off));
                    break;
                case 2:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_scene_light_bulb_off));
                    break;
                case 3:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_socket_off));
                    break;
                case 4:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_car_off));
                    break;
                case 5:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_big_eye_off));
                    break;
                case 6:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_fisheye_montior_off));
                    break;
                case 7:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_rebot_off));
                    break;
                case 8:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_sport_off));
                    break;
                case 9:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_fisheye_montior_off));
                    break;
                case 10:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_fisheye_bulb_off));
                    break;
                case 11:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_small_yellow_off));
                    break;
                case 13:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_sound_off));
                    break;
                case 16:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_many_socket_off));
                    break;
                default:
                    holder.mDeviceIco.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_default_off));
                    break;
            }
            holder.mDeviceEdit.setBackground(ContextCompat.getDrawable(mContext, R.drawable.device_list_edit_off));
            holder.mDeviceSelect.setClickable(false);
        }

        holder.mDeviceName.setText(deviceInfo.getDeviceName());
        // The box is set only when a selection entry exists. Otherwise a recycled view keeps
        // whatever checked state it had before.
        if (mPlayInformation != null && mPlayInformation.get(devId) != null)
            holder.mDeviceSelect.setChecked(mPlayInformation.get(devId).isSelectMain());

        holder.mDeviceSelect.setVisibility(View.VISIBLE);

        // INVISIBLE rather than GONE keeps the row layout the same whichever way showEdit is set.
        if (showEdit) {
            holder.mDeviceEdit.setVisibility(View.VISIBLE);
        } else {
            holder.mDeviceEdit.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Attaches the row's listeners again each time the row is bound, so the closures always hold
     * the current device and position.
     */
    public void setOnClickListener(final ParentViewHolder viewHolder, final SDBDeviceInfo deviceInfo, final int
            groupPosition) {
        viewHolder.mDeviceEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditOperation(deviceInfo, groupPosition);
            }
        });

        viewHolder.mDeviceSelect.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts only for toggles that follow a touch. Programmatic setChecked calls fall
                // through to the flag reset below.
                if (IsTouchSelect) {
                    if (deviceInfo.isOnline) {
                        if (mDeviceInfoList.get(groupPosition).getChannel() != null) {
                            if (isChecked) {
                                // If the cap is already reached, the handler refuses the change
                                // and calls notifyDataSetChanged so that binding restores the box
                                // from the unchanged map.
                                if (getCurrentSelectCount() >= MAX_SELECTED_CHN) {
                                    Toast.makeText(mContext, FunSDK.TS("Check_channel_failed"), Toast.LENGTH_SHORT).show();
                                    notifyDataSetChanged();
                                    return;
                                }

                                // Checks as many channels as the cap still allows, starting from
                                // index 0. For example, with 30 channels already checked and a
                                // 4-channel device, num is 2 and only channels 0 and 1 are set to
                                // true, though the group flag is still set.
                                int num = MAX_SELECTED_CHN - getCurrentSelectCount();
                                if (num >= getChildrenCount(groupPosition)) {
                                    mPlayInformation.get(G.ToString(deviceInfo.st_0_Devmac)).setSelectMain(true);
                                    for (int i = 0; i < getChildrenCount(groupPosition); i++) {
                                        mPlayInformation.get(G.ToString(deviceInfo.st_0_Devmac)).getHashMap().put(i,
                                                true);
                                    }

                                } else {
                                    mPlayInformation.get(G.ToString(deviceInfo.st_0_Devmac)).setSelectMain(true);
                                    for (int i = 0; i < num; i++) {
                                        mPlayInformation.get(G.ToString(deviceInfo.st_0_Devmac)).getHashMap().put(i,
                                                true);
                                    }
                                }
                            } else {
                                // Unchecking the group clears the group flag and every usable
                                // channel of this device.
                                mPlayInformation.get(G.ToString(deviceInfo.st_0_Devmac)).setSelectMain(false);
                                for (int i = 0; i < getChildrenCount(groupPosition); i++) {
                                    mPlayInformation.get(G.ToString(deviceInfo.st_0_Devmac)).getHashMap().put(i, false);
                                }
                            }
                        } else {
                            // With no channel data there is nothing to select, so the handler asks
                            // the listener to load channel names for this group.
                            if (onChannelNameListener != null) {
                                onChannelNameListener.getChannelName(groupPosition);
                            }
                        }

                        // The selection listener is told of every handled toggle, including the
                        // case with no channel data, and then every row is bound again from the
                        // map.
                        mSelectChangeListener.selectChange();
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, FunSDK.TS("Device_not_online"), Toast.LENGTH_SHORT).show();
                    }
                }
                // Cleared on every callback, whether or not it acted, so the next toggle that does
                // not follow a touch is ignored.
                IsTouchSelect = false;
            }
        });

        viewHolder.mDeviceSelect.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch continue to the CheckBox, so it still toggles and
                // fires the checked-change listener with the flag set.
                IsTouchSelect = true;
                return false;
            }
        });
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View
            convertView, ViewGroup parent) {
        ChildrenViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ChildrenViewHolder();
            convertView = mInflater.inflate(R.layout.device_list_children, null);
            viewHolder.mChannelName = (TextView) convertView.findViewById(R.id.channelname);
            viewHolder.mChannelSelect = (CheckBox) convertView.findViewById(R.id.channelselect);
            viewHolder.mThumbLogo = (ImageView) convertView.findViewById(R.id.thumb_logo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildrenViewHolder) convertView.getTag();
        }

        // Child rows use the same recycling pattern; all binding and listener setup happens in
        // initChildrenView.
        initChildrenView(viewHolder, groupPosition, childPosition);
        return convertView;
    }

    /**
     * Binds a channel row's title, checked state, toggle handling and cached thumbnail. It does
     * nothing when the device or its channel data is missing.
     */
    private void initChildrenView(ChildrenViewHolder viewHolder, final int groupPosition, final int childPosition) {
        final SDBDeviceInfo deviceInfo = mDeviceInfoList.get(groupPosition);
        if (deviceInfo != null && deviceInfo.getChannel() != null) {
            viewHolder.mChannelName.setText(G.ToString(mDeviceInfoList.get(groupPosition).getChannel()
                    .st_channelTitle[childPosition], "UTF-8"));
            // The title is decoded from the channel's byte array as UTF-8. The checked state is
            // unboxed from the device's channel map, so an entry for childPosition must exist.
            viewHolder.mChannelSelect.setChecked((boolean) mPlayInformation.get(G.ToString(deviceInfo.st_0_Devmac))
                    .getHashMap().get(childPosition));

            viewHolder.mChannelSelect.setOnCheckedChangeListener(new CompoundButton
                    .OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (IsTouchSelectChildView) {
                        if (isChecked) {
                            // A new check is refused once 32 channels are selected.
                            // refreshGroupView then calls notifyDataSetChanged, which rebinds the
                            // row and restores the box from the map.
                            if (getCurrentSelectCount() >= MAX_SELECTED_CHN) {
                                Toast.makeText(mContext, FunSDK.TS("Check_channel_failed"), Toast.LENGTH_SHORT).show();
                                refreshGroupView(groupPosition, deviceInfo);
                                return;
                            }
                            mPlayInformation.get(G.ToString(deviceInfo.st_0_Devmac)).getHashMap().put(childPosition,
                                    true);
                        } else {
                            mPlayInformation.get(G.ToString(deviceInfo.st_0_Devmac)).getHashMap().put(childPosition,
                                    false);
                        }

                        mSelectChangeListener.selectChange();
                        // After any change, the group checkbox is recomputed so that it is checked
                        // whenever at least one channel of the device is selected.
                        refreshGroupView(groupPosition, deviceInfo);
                    }

                    IsTouchSelectChildView = false;
                }
            });

            viewHolder.mChannelSelect.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false lets the CheckBox handle the touch normally, as the group
                    // row does.
                    IsTouchSelectChildView = true;
                    return false;
                }
            });

            // The thumbnail path is the temp photo folder plus "<deviceId>_<channelIndex>.jpg". It
            // is loaded only when that file exists.
            File file = new File(MyEyeApplication.PATH_PHOTO_TEMP + "/" + G.ToString(mDeviceInfoList.get
                    (groupPosition).st_0_Devmac) + "_" + childPosition + ".jpg");
            if (file.exists()) {
                // Picasso scales the image to 75x50 pixels and center-crops it before putting it
                // into the thumbnail view.
                Picasso.with(mContext).load(file).resize(75, 50).centerCrop().into(viewHolder.mThumbLogo);
            }
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the cached child views of a group row so findViewById runs only once per inflated
     * view.
     */
    class ParentViewHolder {
        ImageView mDeviceIco;
        TextView mDeviceName;
        ImageButton mDeviceEdit;
        CheckBox mDeviceSelect;
    }

    /**
     * Holds the cached views of a channel row.
     */
    class ChildrenViewHolder {
        TextView mChannelName;
        CheckBox mChannelSelect;
        ImageView mThumbLogo;
    }

    public void setOnChannelNameListener(OnChannelNameListener onChannelNameListener) {
        this.onChannelNameListener = onChannelNameListener;
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * Callbacks that pass a group position back to the hosting screen. Apart from onEdit, each is
     * called only when it has been registered.
     */
    public interface OnChannelNameListener {
        void getChannelName(int groupPosition);
    }

    public interface OnEditListener {
        void onEdit(int groupPosition);
    }

    public interface OnRefreshListener {
        void onRefresh(int groupPosition);
    }

    public interface OnDeleteListener {
        void onDelete(int groupPosition);
    }

    /**
     * Counts checked channels across all devices that have channel data, looking only at indices
     * below each device's usable channel count. For example, devices with 4 and 8 channels and 2
     * and 3 checked give 5.
     */
    public synchronized int getCurrentSelectCount() {
        int count = 0;
        for (int i = 0; i < mDeviceInfoList.size(); i++) {
            if (mDeviceInfoList.get(i).getChannel() != null) {
                for (int j = 0; j < mDeviceInfoList.get(i).getChannel().getCanUsedChannelSize(); j++) {
                    // Unboxing the stored Boolean requires an entry for every counted index of
                    // every device.
                    if ((boolean) mPlayInformation.get(G.ToString(mDeviceInfoList.get(i).st_0_Devmac)).getHashMap()
                            .get(j)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Returns the live map rather than a copy, so the caller's changes affect this adapter
     * directly.
     */
    public HashMap<String, PlayInformation> getPlayInformation() {
        return mPlayInformation;
    }

    /**
     * Replaces the whole selection map. Later lookups need an entry for every device in the list.
     */
    public void setPlayInformation(HashMap<String, PlayInformation> playInformation) {
        this.mPlayInformation = playInformation;
    }

    /**
     * Sets the group flag from the device's channel flags: true if any channel below the usable
     * count is checked, false if none is. Then every row is rebound.
     */
    public void refreshGroupView(int groupPosition, SDBDeviceInfo deviceInfo) {
        int flagCount = 0;
        for (int i = 0; i < getChildrenCount(groupPosition); i++) {
            if ((boolean) mPlayInformation.get(G.ToString(deviceInfo.st_0_Devmac)).getHashMap().get(i)) {
                flagCount++;
            }
        }

        // For example, a 4-channel device with only channel 2 checked gives flagCount 1, so the
        // group stays checked.
        if (flagCount == 0) {
            mPlayInformation.get(G.ToString(deviceInfo.st_0_Devmac)).setSelectMain(false);
        } else {
            mPlayInformation.get(G.ToString(deviceInfo.st_0_Devmac)).setSelectMain(true);
        }

        DeviceListViewAdapter.this.notifyDataSetChanged();
    }

    /**
     * Selects or clears a whole device from outside the list. Unlike the checkbox path, it does
     * not check the 32-channel cap or the online state.
     */
    public void changeSelectListState(int groupPosition, boolean result) {
        if (mPlayInformation != null) {
            if (result) {
                mPlayInformation.get(G.ToString(mDeviceInfoList.get(groupPosition).st_0_Devmac)).setSelectMain(true);
                for (int i = 0; i < getChildrenCount(groupPosition); i++) {
                    mPlayInformation.get(G.ToString(mDeviceInfoList.get(groupPosition).st_0_Devmac)).getHashMap().put
                            (i, true);
                }
            } else {
                mPlayInformation.get(G.ToString(mDeviceInfoList.get(groupPosition).st_0_Devmac)).setSelectMain(false);
                // Clearing always writes false for indices 0 through 63, whatever the device's
                // channel count is.
                for (int i = 0; i < 64; i++) {
                    mPlayInformation.get(G.ToString(mDeviceInfoList.get(groupPosition).st_0_Devmac)).getHashMap().put
                            (i, false);
                }
            }
        }

        // Here the rows are rebound before the selection listener is told, the reverse of the
        // order used in the checkbox handlers.
        notifyDataSetChanged();
        mSelectChangeListener.selectChange();
    }

    /**
     * Shows the options dialog for a device: edit, copy ID, refresh, share and delete.
     */
    public void setEditOperation(final SDBDeviceInfo deviceInfo, final int groupPosition) {
        // The Context must be an Activity, since it is cast to one here to register it as the
        // current active screen.
        APP.SetCurActive((Activity) mContext);
        new ListDialog(mContext).setTitle(G.ToString(deviceInfo.st_0_Devmac)).addItem(FunSDK
                .TS("Edit"), 0, new ListDialog.OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(View v) {
                // Calls the edit listener without a null check, unlike the refresh and delete
                // items.
                onEditListener.onEdit(groupPosition);
            }
        }).addItem(FunSDK.TS("Copy_Device"), 0, new ListDialog
                .OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(View v) {
                // Copies the device ID text to the system clipboard and confirms with a toast.
                ClipboardManager copy = (ClipboardManager) mContext.getSystemService(Context
                        .CLIPBOARD_SERVICE);
                copy.setText(G.ToString(deviceInfo.st_0_Devmac));
                Toast.makeText(mContext, FunSDK.TS("Copy_Complete"), Toast.LENGTH_SHORT).show();
            }
        }).addItem(FunSDK.TS("Flush_Device"), 0, new ListDialog.OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(View v) {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(groupPosition);
                }
            }
        }).addItem(FunSDK.TS("Share_Device"), 0, new ListDialog.OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(View v) {
                // When DataCenter's login type equals 3, sharing is refused with a toast.
                // Otherwise the device ID is sent as plain text through a chooser.
                if (DataCenter.Instance().getmLoginSType() != 3) {
                    Intent imageIntent = new Intent(Intent.ACTION_SEND);
                    imageIntent.setType("text/plain");
                    imageIntent.putExtra(Intent.EXTRA_TEXT, G.ToString(deviceInfo.st_0_Devmac));
                    // FLAG_ACTIVITY_NEW_TASK allows the chooser to start even from a Context that
                    // is not an Activity.
                    imageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(Intent.createChooser(imageIntent, G.ToString(deviceInfo.st_0_Devmac)));
                }else{
                    Toast.makeText(mContext,FunSDK.TS("Share_Direct_Fail"),Toast.LENGTH_SHORT).show();
                }
            }
        }).addItem(FunSDK.TS("Delete"), R.color.red_btn_bg_color, new ListDialog
                .OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(View v) {
                if (onDeleteListener != null) {
                    onDeleteListener.onDelete(groupPosition);
                }
            }
        }).build();
    }

}
