/*
 * Shows an error dialog with a message, a hidden error-code detail revealed on tap, and an OK
 * action, and keeps one cached instance per activity. Callers chain getInstance, then setErrorMsg,
 * then onShow. The needFinish value given to setErrorMsg makes the next OK or background tap also
 * finish the owning activity.
 */
package com.mobile.myeye.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.goodeye.R;

public class ErrorPromptDlg extends BaseDlg implements View.OnClickListener {
    /**
     * Shared cached dialog, rebuilt whenever a different activity asks for it.
     */
    static ErrorPromptDlg mErrorPromptDlg;
    Activity mActivity;
    private Dialog mDlg;
    private View mLayout;
    boolean needFinish = false;
    /**********************UI字段************************/
    ViewHolder mViewHolder;

    public ErrorPromptDlg(Activity activity) {
        mActivity = activity;
        initView();
    }

    public static synchronized ErrorPromptDlg getInstance(Activity activity) {
        // Activities are compared by identity, so the same activity reuses the dialog and keeps
        // its current text.
        if (mErrorPromptDlg == null || mErrorPromptDlg.mActivity != activity)
            mErrorPromptDlg = new ErrorPromptDlg(activity);

        return mErrorPromptDlg;
    }

    /**
     * Always replaces the cached instance, even for the same activity.
     */
    public static synchronized void newInstance(Activity activity) {
        mErrorPromptDlg = new ErrorPromptDlg(activity);
    }

    private void initView() {
        mDlg = new Dialog(mActivity, R.style.ErrorDialogStyle);
        // The back key cancels the dialog without going through onClick, so needFinish is ignored
        // on that path; outside touches do nothing.
        mDlg.setCancelable(true);
        mDlg.setCanceledOnTouchOutside(false);
        mLayout = LayoutInflater.from(mActivity).inflate(R.layout.dlg_error_prompt, null);
        mDlg.setContentView(mLayout);
        // Must run after setContentView, because the holder looks up its views in mLayout.
        mViewHolder = new ViewHolder();
        InitItemLaguage(GetRootLayout(mLayout));
    }

    public ErrorPromptDlg setErrorMsg(String msg, String errorcode, boolean needFinish) {
        mViewHolder.error_info_tv.setText(msg);
        // The translated Error_code label and the code are joined with no separator.
        mViewHolder.error_info_detial_code.setText(FunSDK.TS("Error_code") + errorcode);
        mViewHolder.error_info_detial_code.setVerticalScrollBarEnabled(true);
        this.needFinish = needFinish;
        return this;
    }

    /**
     * Looks up the dialog's views once and routes the detail, OK and root clicks to the outer
     * onClick.
     */
    class ViewHolder {
        LinearLayout layoutRoot;
        TextView error_info_tv;
        TextView error_info_detail;
        TextView error_info_detial_code;
        View error_detail_top_line_v;
        TextView ok_tv;

        public ViewHolder() {
            layoutRoot = (LinearLayout) mLayout.findViewById(R.id.layoutRoot);
            error_info_tv = (TextView) mLayout.findViewById(R.id.error_info_tv);
            error_info_detail = (TextView) mLayout.findViewById(R.id.error_info_detail);
            error_info_detail.setOnClickListener(ErrorPromptDlg.this);
            error_info_detial_code = (TextView) mLayout.findViewById(R.id.error_info_detial_code);
            error_detail_top_line_v = mLayout.findViewById(R.id.error_detail_top_line_v);
            ok_tv = (TextView) mLayout.findViewById(R.id.ok_tv);
            ok_tv.setOnClickListener(ErrorPromptDlg.this);
            layoutRoot.setOnClickListener(ErrorPromptDlg.this);
        }
    }

    @Override
    protected void initLayout() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_info_detail:
                // Replaces the detail link with the error code and its divider; onShow collapses
                // them again.
                mViewHolder.error_info_detail.setVisibility(View.GONE);
                mViewHolder.error_info_detial_code.setVisibility(View.VISIBLE);
                mViewHolder.error_detail_top_line_v.setVisibility(View.VISIBLE);
                break;
            case R.id.ok_tv:
            case R.id.layoutRoot:
                // The flag is cleared before finish, so one setErrorMsg call finishes the activity
                // at most once.
                if (needFinish) {
                    needFinish = false;
                    mActivity.finish();
                }
                onDismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Checks that the dialog is showing first, so it can be called when nothing is shown.
     */
    public void onDismiss() {
        if (mDlg != null) {
            if (mDlg.isShowing()) {
                mDlg.dismiss();
            }
        }

    }

    public void onShow() {
        if (mDlg != null) {
            if (!mDlg.isShowing()) {
                mDlg.show();
            }
            // Resets the detail view to collapsed on each show.
            mViewHolder.error_info_detial_code.setVisibility(View.GONE);
            mViewHolder.error_detail_top_line_v.setVisibility(View.GONE);
            mViewHolder.error_info_detail.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestory() {

    }


    @Override
    public void onResume() {

    }
}
