/*
 * Shows and edits the "Detect.Analyze" config for the device and channel chosen in DataCenter.
 * MyOnCreate builds the views, and initData opens a blocking wait dialog and asks FunSDK for the
 * config. The reply reaches OnFunSDKResult and is parsed on a worker thread into mConfigData. The
 * main-thread handler then stores it in mDetectAnalyze and calls refreshUI. Switch, detection and
 * module boxes change the first DetectAnalyze entry in place, and sendData pushes that entry back
 * with a seq that OnFunSDKResult uses to pick a success tip. The line, area, retention and stolen
 * rows instead open AlertSetActivity with the list and take the edited list back in
 * onActivityResult.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.DetectAnalyze;
import com.lib.bean.HandleConfigData;
import com.mobile.goodeye.R;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.dialog.CustomDialogTip;
import com.mobile.myeye.view.atv.view.AlertSetActivity;
import com.ui.base.APP;
import com.ui.base.ErrorManager;
import com.ui.controls.XTitleBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 智能分析界面
 */
public class SmartAnalyzeActivity extends BaseActivity implements XTitleBar.OnLeftClickListener {

    /**
     * Parses the reply and builds the set JSON: getDataObj fills it on the worker thread, and the
     * main-thread handler reads the result with getObj afterwards.
     */
    private HandleConfigData mConfigData = new HandleConfigData<DetectAnalyze>();
    /**
     * Stays null until a read succeeds; after that, every edit, send and redraw works on index 0.
     */
    private ArrayList<DetectAnalyze> mDetectAnalyze;
    private CheckBox mAlarmSwitch, mTraceSwitch, mAlertLine, mAlertArea;
    private LinearLayout mAlarmTypeContent, alertBoundaryChildren,
            goodsTendChildren, videoJudgeChildren;
    private CheckBox mGoodsStolen, mGoodsTends, mSharpnessDetection, mSignalLossDetection, mSceneChangeDetection;
    private Drawable mDrawableRightArrow, mDrawableDownArrow;
    /**
     * Main-thread receiver for the worker's parse outcome: 0 when the JSON became a DetectAnalyze,
     * 1 when it could not be parsed.
     */
    private Handler handler;
    private int mUserId;
    private CheckBox mAlertCheck, mGoodsCheck, mVideoCheck;
    /**
     * The position in this list is the module type: alert boundary 0 (PEA), goods tend 1 (OSC),
     * video judge 2 (AVD). Both switchViewCheckState and refreshUI rely on this order.
     */
    private List<CheckBox> mViewList = new ArrayList<>(3);
    private CustomDialogTip mCustomDialogTip;
    /**
     * Closes the tip dialog after the delay that showTip posts.
     */
    private CustomHandler mHandler;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_smart_analyze);
        // The screen's id, which BaseActivity registers and drops at destroy, routes FunSDK
        // results for this screen to OnFunSDKResult and is passed to every device config call below.
        mUserId = GetId();
        initView();
        initData();
    }

    private void initView() {
        mAlarmSwitch = (CheckBox) findViewById(R.id.smart_analyze_alarm);
        mTraceSwitch = (CheckBox) findViewById(R.id.smart_analyze_show_trace);
        // These boxes and the section headers send their clicks to this activity's onClick, which
        // undoes a tap on a box while no config has been read.
        mTraceSwitch.setOnClickListener(this);
        mAlarmSwitch.setOnClickListener(this);
        mAlarmTypeContent = (LinearLayout) findViewById(R.id.smart_analyze_alert_type_children);
        findViewById(R.id.smart_analyze_alert_boundary).setOnClickListener(this);
        findViewById(R.id.smart_analyze_video_judge).setOnClickListener(this);
        findViewById(R.id.smart_analyze_goods_tend).setOnClickListener(this);
        alertBoundaryChildren = (LinearLayout) findViewById(R.id.smart_analyze_alert_boundary_children);
        goodsTendChildren = (LinearLayout) findViewById(R.id.smart_analyze_goods_tend_children);
        videoJudgeChildren = (LinearLayout) findViewById(R.id.smart_analyze_video_judge_children);
        mSharpnessDetection = (CheckBox) findViewById(R.id.smart_analyze_sharpness_detection);
        mSharpnessDetection.setOnClickListener(this);
        mSceneChangeDetection = (CheckBox) findViewById(R.id.smart_analyze_scene_change);
        mSceneChangeDetection.setOnClickListener(this);
        mSignalLossDetection = (CheckBox) findViewById(R.id.smart_analyze_signal_loss_detection);
        mSignalLossDetection.setOnClickListener(this);
        findViewById(R.id.smart_analyze_alert_type).setOnClickListener(this);
        // 初始checkbox
        mAlertCheck = (CheckBox) findViewById(R.id.checkbox_alert_boundary);
        mAlertCheck.setOnClickListener(this);
        mViewList.add(mAlertCheck);
        mGoodsCheck = (CheckBox) findViewById(R.id.checkbox_goods_tend);
        mGoodsCheck.setOnClickListener(this);
        mViewList.add(mGoodsCheck);
        mVideoCheck = (CheckBox) findViewById(R.id.checkbox_video_judge);
        mVideoCheck.setOnClickListener(this);
        mViewList.add(mVideoCheck);
        mAlertLine = (CheckBox) findViewById(R.id.alert_line);
        mAlertLine.setOnClickListener(this);
        mAlertArea = (CheckBox) findViewById(R.id.alert_area);
        mAlertArea.setOnClickListener(this);
        mGoodsTends = (CheckBox) findViewById(R.id.goods_article_retention);
        mGoodsTends.setOnClickListener(this);
        mGoodsStolen = (CheckBox) findViewById(R.id.stolen_goods);
        mGoodsStolen.setOnClickListener(this);

        mCustomDialogTip = new CustomDialogTip();
        // The field named for the right arrow holds down_arrow and is shown when a section
        // collapses; its partner holds up_arrow and is shown when a section expands.
        mDrawableRightArrow = getResources().getDrawable(R.drawable.down_arrow);
        // Bounds must be set because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
        // draws a drawable with empty bounds at zero size.
        mDrawableRightArrow.setBounds(0, 0, mDrawableRightArrow.getMinimumWidth(), mDrawableRightArrow.getMinimumHeight());
        mDrawableDownArrow = getResources().getDrawable(R.drawable.up_arrow);
        mDrawableDownArrow.setBounds(0, 0, mDrawableDownArrow.getMinimumWidth(), mDrawableDownArrow.getMinimumHeight());
    }

    @Override
    public void setListener() {
        findViewById(R.id.user_smart_back).setOnClickListener(this);
    }

    private void initData() {
        mHandler = new CustomHandler(mCustomDialogTip);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Closes the wait dialog opened before the get, whether or not parsing succeeded.
                APP.DismissWait();
                switch (msg.what) {
                    case 0:
                        // Before this message arrives mDetectAnalyze is null: the non-cancelable
                        // loading dialog covers that window, and onClick undoes a box's tap after
                        // a failed read.
                        // One channel's reply holds its entry alone.
                        mDetectAnalyze = new ArrayList<DetectAnalyze>(
                                Arrays.asList((DetectAnalyze) mConfigData.getObj()));
                        refreshUI();
                        break;
                    // mDetectAnalyze stays null here, so box taps keep being undone until a read
                    // succeeds.
                    case 1:
                        showTip("数据解析出错啦！！！");
                        break;
                }

            }
        };
        getLoadingDlg().show(FunSDK.TS("Waiting2"));
        getLoadingDlg().setCancelable(false);
        // Only the first entry of the returned list is read or sent anywhere on this screen: the
        // chosen channel's, as only that channel is asked for.
        FunSDK.DevGetConfigByJson(mUserId, DataCenter.Instance().strOptDevID,
                "Detect.Analyze", 1024, DataCenter.Instance().nOptChannel,
                5000, 0);
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.user_smart_back://返回
                finish();
                break;
            // The main switch sets enable and the show-track flag of both the PEA and OSC rules
            // together, so refreshUI checks it only when enable is on and at least one of those
            // flags is 1.
            case R.id.smart_analyze_alarm:
                mDetectAnalyze.get(0).setEnable(mAlarmSwitch.isChecked());
                mDetectAnalyze.get(0).getRuleconfig().getPearule().setShowtrack(mAlarmSwitch.isChecked() ? 1 : 0);
                mDetectAnalyze.get(0).getRuleconfig().getOscrule().setShowtrack(mAlarmSwitch.isChecked() ? 1 : 0);
                sendData(MODULE_TYPE_PEA);
                break;
            // Only the rule of the current module type changes. For AVD (2) neither branch runs,
            // but the entry is still sent.
            case R.id.smart_analyze_show_trace:
                int type = mDetectAnalyze.get(0).getModuletype();
                switch (type) {
                    case MODULE_TYPE_PEA:
                        mDetectAnalyze.get(0).getRuleconfig().getPearule().setShowtrace(mTraceSwitch.isChecked() ? 1 : 0);
                        mDetectAnalyze.get(0).getRuleconfig().getPearule().setShowrule(mTraceSwitch.isChecked() ? 1 : 0);
                        break;
                    case MODULE_TYPE_OSC:
                        mDetectAnalyze.get(0).getRuleconfig().getOscrule().setShowtrace(mTraceSwitch.isChecked() ? 1 : 0);
                        mDetectAnalyze.get(0).getRuleconfig().getOscrule().setShowrule(mTraceSwitch.isChecked() ? 1 : 0);
                        break;
                }
                sendData(MODULE_TYPE_PEA);
                break;
            // Shows or hides the section. The arrow is picked from the state before the flip: a
            // section that was visible gets the collapse arrow.
            case R.id.smart_analyze_alert_boundary://警戒区域
                ((TextView) findViewById(R.id.smart_analyze_alert_boundary)).setCompoundDrawables(null, null,
                        alertBoundaryChildren.getVisibility() == View.VISIBLE ? mDrawableRightArrow : mDrawableDownArrow, null);
                alertBoundaryChildren.setVisibility(alertBoundaryChildren.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            // refreshUI first resets this box from the stored flag, so the tap itself changes
            // nothing. The type extra and request code pair as 0 line, 1 area, 2 stolen, 3
            // retention, and the edited list returns through onActivityResult.
            case R.id.alert_line://警戒线
                refreshUI();
                Intent i = new Intent(this, AlertSetActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("DetectAnalyze", mDetectAnalyze);
                b.putInt("type", 0);
                i.putExtras(b);
                startActivityForResult(i, 0);
                break;
            case R.id.alert_area://警戒区域
                refreshUI();
                Intent area = new Intent(this, AlertSetActivity.class);
                Bundle areaBundle = new Bundle();
                areaBundle.putSerializable("DetectAnalyze", mDetectAnalyze);
                areaBundle.putInt("type", 1);
                area.putExtras(areaBundle);
                startActivityForResult(area, 1);
                break;
            case R.id.smart_analyze_goods_tend://物品移交
                ((TextView) findViewById(R.id.smart_analyze_goods_tend)).setCompoundDrawables(null, null,
                        goodsTendChildren.getVisibility() == View.VISIBLE ? mDrawableRightArrow : mDrawableDownArrow, null);
                goodsTendChildren.setVisibility(goodsTendChildren.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.goods_article_retention://物品遗留
                refreshUI();
                Intent goods = new Intent(this, AlertSetActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("DetectAnalyze", mDetectAnalyze);
                bundle.putInt("type", 3);
                goods.putExtras(bundle);
                startActivityForResult(goods, 3);
                break;
            case R.id.stolen_goods://物品丢失
                refreshUI();
                Intent stolen = new Intent(this, AlertSetActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("DetectAnalyze", mDetectAnalyze);
                bundle2.putInt("type", 2);
                stolen.putExtras(bundle2);
                startActivityForResult(stolen, 2);
                break;
            case R.id.smart_analyze_video_judge://视频诊断
                ((TextView) findViewById(R.id.smart_analyze_video_judge)).setCompoundDrawables(null, null,
                        videoJudgeChildren.getVisibility() == View.VISIBLE ? mDrawableRightArrow : mDrawableDownArrow, null);
                videoJudgeChildren.setVisibility(videoJudgeChildren.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.smart_analyze_scene_change://场景变化检测
                if (mSceneChangeDetection.isChecked()) {
                    mDetectAnalyze.get(0).getRuleconfig().getAvdrule().setChangeenable(1);
                } else {
                    mDetectAnalyze.get(0).getRuleconfig().getAvdrule().setChangeenable(0);
                }
                refreshUI();
                // Seq 1 makes the set reply show the scene-change tip; signal loss sends 2 and
                // sharpness 3. refreshUI shows the box checked only while the module type is AVD,
                // so under another module it springs back unchecked even though the flag was
                // stored and sent.
                sendData(1);
                break;
            case R.id.smart_analyze_signal_loss_detection://信号丢失检测
                if (mSignalLossDetection.isChecked()) {
                    mDetectAnalyze.get(0).getRuleconfig().getAvdrule().setNosignalenable(1);
                } else {
                    mDetectAnalyze.get(0).getRuleconfig().getAvdrule().setNosignalenable(0);
                }
                refreshUI();
                sendData(2);
                break;
            case R.id.smart_analyze_sharpness_detection://清晰度检测
                if (mSharpnessDetection.isChecked()) {
                    mDetectAnalyze.get(0).getRuleconfig().getAvdrule().setClarityenable(1);
                } else {
                    mDetectAnalyze.get(0).getRuleconfig().getAvdrule().setClarityenable(0);
                }
                refreshUI();
                sendData(3);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replaces the list, and refreshUI only redraws from it; nothing is sent to
        // the device from here.
        switch (resultCode) {
            case RESULT_OK:
                // Expects the result intent to carry a bundle extra named "bundle" that holds the
                // list under "DetectAnalyze".
                mDetectAnalyze = (ArrayList<DetectAnalyze>) data.getBundleExtra("bundle").getSerializable("DetectAnalyze");
                refreshUI();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (mDetectAnalyze == null && v instanceof CheckBox) {
            // Nothing was read: a box has no rule to change.
            ((CheckBox) v).toggle();
            return;
        }
        switch (v.getId()) {
            case R.id.smart_analyze_alert_type:
                ((TextView) findViewById(R.id.smart_analyze_alert_type)).setCompoundDrawables(null, null,
                        mAlarmTypeContent.getVisibility() == View.VISIBLE ? mDrawableRightArrow : mDrawableDownArrow, null);
                mAlarmTypeContent.setVisibility(mAlarmTypeContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.checkbox_alert_boundary:
                switchViewCheckState(v);
                break;
            case R.id.checkbox_goods_tend:
                switchViewCheckState(v);
                break;
            case R.id.checkbox_video_judge:
                switchViewCheckState(v);
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onLeftclick() {
        finish();
    }

    /**
     * Makes the three module boxes act as radio buttons: the tapped box stays checked and the
     * others clear. The tapped box's index becomes the module type, so tapping goods tend sets
     * type 1 (OSC). sendData(0) then sends it, and seq 0 matches no tip.
     */
    private void switchViewCheckState(View v) {
        for (View view : mViewList) {
            if (view.getId() == v.getId()) {
                ((CheckBox) v).setChecked(true);
                mDetectAnalyze.get(0).setModuletype(mViewList.indexOf(view));
                refreshUI();
                sendData(0);
            } else {
                ((CheckBox) view).setChecked(false);
            }
        }
    }

    /**
     * 更新UI
     */
    private void refreshUI() {
        // Each rule box is checked only when its flag is 1 and the module type matches its
        // section. Switching module therefore clears the other sections' boxes without changing
        // their stored flags.
        if (mDetectAnalyze != null) {
            int moduleType = mDetectAnalyze.get(0).getModuletype();
            mViewList.get(moduleType).setChecked(true);
            mAlarmSwitch.setChecked(mDetectAnalyze.get(0).getEnable()
                    & (mDetectAnalyze.get(0).getRuleconfig().getPearule().getShowtrack() == 1
                    | mDetectAnalyze.get(0).getRuleconfig().getOscrule().getShowtrack() == 1));
            mAlertLine.setChecked(moduleType == MODULE_TYPE_PEA
                    & mDetectAnalyze.get(0).getRuleconfig().getPearule().getTripwireenable() == 1);
            mAlertArea.setChecked(moduleType == MODULE_TYPE_PEA
                    & mDetectAnalyze.get(0).getRuleconfig().getPearule().getPerimeterenable() == 1);
            mGoodsStolen.setChecked(moduleType == MODULE_TYPE_OSC
                    & mDetectAnalyze.get(0).getRuleconfig().getOscrule().getStolenenable() == 1);
            mGoodsTends.setChecked(moduleType == MODULE_TYPE_OSC
                    & mDetectAnalyze.get(0).getRuleconfig().getOscrule().getAbandumenable() == 1);
            mSharpnessDetection.setChecked(moduleType == MODULE_TYPE_AVD
                    & mDetectAnalyze.get(0).getRuleconfig().getAvdrule().getClarityenable() == 1);
            mSignalLossDetection.setChecked(moduleType == MODULE_TYPE_AVD
                    & mDetectAnalyze.get(0).getRuleconfig().getAvdrule().getNosignalenable() == 1);
            mSceneChangeDetection.setChecked(moduleType == MODULE_TYPE_AVD
                    & mDetectAnalyze.get(0).getRuleconfig().getAvdrule().getChangeenable() == 1);
            // For AVD the trace switch keeps its previous state, because no trace flag is read.
            switch (moduleType) {
                case MODULE_TYPE_PEA:
                    mTraceSwitch.setChecked(mDetectAnalyze.get(0).getRuleconfig().getPearule().getShowtrace() == 1);
                    break;
                case MODULE_TYPE_OSC:
                    mTraceSwitch.setChecked(mDetectAnalyze.get(0).getRuleconfig().getOscrule().getShowtrace() == 1);
                    break;
            }
        }
    }

    /**
     * Module type values stored in DetectAnalyze; the first three are also the indexes into
     * mViewList.
     */
    private static final int MODULE_TYPE_PEA = 0;
    private static final int MODULE_TYPE_OSC = 1;
    private static final int MODULE_TYPE_AVD = 2;
    private static final int MODULE_TYPE_CPC = 3;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // -11401 means the device applied the config and needs a reboot
        if (msg.arg1 < 0 && msg.arg1 != -11401) {
            // Any other negative code closes the wait dialog and reports the error. -11401 goes to
            // the branch below, so a set reply with that code still shows its tips.
            APP.DismissWait();
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true);
        } else {
            switch (msg.what) {
                case 5128:
                    // Parsing runs off the main thread, and its result comes back through handler,
                    // which alone touches mDetectAnalyze and the views. A reply with no data posts
                    // no message, and the wait dialog is not dismissed here.
                    if (ex.pData != null && ex.pData.length > 0) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (mConfigData.getDataObj(G.ToString(ex.pData), DetectAnalyze.class)) {
                                    handler.sendEmptyMessage(0);
                                } else {
                                    handler.sendEmptyMessage(1);
                                }
                            }
                        }).start();
                    }
                    break;
                case 5129:
                    APP.DismissWait();
                    // Tips appear only while the module type is AVD and are chosen by the seq
                    // given to sendData; seq 0 from a module switch matches none.
                    if (mDetectAnalyze.get(0).getModuletype() == MODULE_TYPE_AVD) {
                        switch (ex.seq) {
                            case 1:
                                showTip(FunSDK.TS("scene_change_set_success"));
                                break;
                            case 2:
                                showTip(FunSDK.TS("signal_loss_detection_set_success"));
                                break;
                            case 3:
                                showTip(FunSDK.TS("sharpness_detection_set_success"));
                                break;
                        }
                    }
                    // The reboot notice is shown in addition to any tip above.
                    if (msg.arg1 == -11401) {//EE_DVR_OPT_REBOOT
                        APP.ShowToastShort(FunSDK.TS("EE_DVR_OPT_REBOOT"));
                    }
                    break;
            }
        }
        return 0;
    }

    /**
     * 发送数据到设备端
     */
    private void sendData(int seq) {
        // The non-cancelable wait dialog blocks further taps until the set reply dismisses it.
        // getSendData wraps entry 0 under the name returned by getFullName.
        getLoadingDlg().show(FunSDK.TS("Waiting2"));
        getLoadingDlg().setCancelable(false);
        String newJson = mConfigData.getSendData(getFullName("Detect.Analyze"), mDetectAnalyze.get(0));
        FunSDK.DevSetConfigByJson(mUserId, DataCenter.Instance().strOptDevID,
                "Detect.Analyze",
                newJson,
                -1, 5000, seq);
    }

    private void showTip(String tip) {
        // Only one tip is shown at a time: while the dialog fragment is still added, a new tip is
        // dropped. Otherwise the dialog opens, gets the title, and mHandler is asked to dismiss it
        // 3000 ms later.
        if (!mCustomDialogTip.isAdded()) {
            mCustomDialogTip.show(getSupportFragmentManager(), "mDialogFragment");
            mCustomDialogTip.setTitle(tip);
            Message message = Message.obtain();
            message.what = 1;
            mHandler.sendMessageDelayed(message, 3000);
        }
    }

    /**
     * Static, so it holds no reference to the activity. The dialog is held weakly: if it has been
     * collected, the delayed dismiss does nothing.
     */
    public static class CustomHandler extends Handler {
        private WeakReference<CustomDialogTip> mCustomDialogTip;

        public CustomHandler(CustomDialogTip customDialogTip) {
            mCustomDialogTip = new WeakReference<>(customDialogTip);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    CustomDialogTip dialogTip = mCustomDialogTip.get();
                    if (dialogTip != null) {
                        dialogTip.dismiss();
                    }
                    break;
            }
        }
    }
}
