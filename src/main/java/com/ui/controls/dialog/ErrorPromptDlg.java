/*
 * Shows an error dialog with a short message, an expandable detail line and an OK action, and can
 * finish the activity afterward. One instance is kept, and getInstance rebuilds it when called
 * with a different activity. Callers chain setErrorMsg and onShow. onShow collapses the detail,
 * and a click on the detail toggle reveals it. OK or the root layout dismisses the dialog and
 * finishes the activity if that was requested.
 */
package com.ui.controls.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.utils.XUtils;
import com.ui.libs.R;

public class ErrorPromptDlg implements View.OnClickListener {

    Dialog mDlg;
    Activity mActivity;
    View mLayout;
    ViewHolder mViewHolder;
    boolean needFinish = false;
    static ErrorPromptDlg mErrorPromptDlg;

    private ErrorPromptDlg(Activity activity) {
        mActivity = activity;
        initView();
    }

    public static synchronized ErrorPromptDlg getInstance(Activity activity) {
        // Activities are compared by reference; a new instance inflates a fresh layout for the new
        // activity.
        if (mErrorPromptDlg == null || mErrorPromptDlg.mActivity != activity) {
            mErrorPromptDlg = new ErrorPromptDlg(activity);
        }
        return mErrorPromptDlg;
    }

    /**
     * mLayout must be inflated before ViewHolder is created, because its field initializers look
     * up views in it.
     */
    void initView() {
        mDlg = new Dialog(mActivity, R.style.ErrorDialogStyle);
        mDlg.setCancelable(true);
        mDlg.setCanceledOnTouchOutside(true);
        mLayout = LayoutInflater.from(mActivity).inflate(R.layout.dlg_error_prompt, null);
        mDlg.setContentView(mLayout);
        mViewHolder = new ViewHolder();
    }

    public ErrorPromptDlg setErrorMsg(String error, String detail, boolean isFinish) {
        mViewHolder.error_info_tv.setText(error);
        // The detail is prefixed with the Error string resource before display.
        mViewHolder.error_detail_info_text_tv.setText(mActivity.getString(R.string.Error) + detail);
        needFinish = isFinish;
        // Returns the static instance, which is this object when it was obtained through
        // getInstance.
        return mErrorPromptDlg;
    }

    public void onDismiss() {
        // Both showing and dismissing are skipped when XUtils.isTopActivity reports false for the
        // activity.
        if (mDlg != null && XUtils.isTopActivity(mActivity)) {
            if (mDlg.isShowing()) {
                mDlg.dismiss();
            }
        }
    }

    public void onShow() {
        if (mDlg != null && XUtils.isTopActivity(mActivity)) {
            if (!mDlg.isShowing()) {
                mDlg.show();
            }
            // Resets the detail to its collapsed state on every call, even when the dialog is
            // already showing.
            mErrorPromptDlg.mViewHolder.error_detail_info_text_tv.setVisibility(View.GONE);
            mErrorPromptDlg.mViewHolder.error_detail_top_line_v.setVisibility(View.GONE);
            mErrorPromptDlg.mViewHolder.error_detail_info_tv.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.error_detail_info_tv) {
            mViewHolder.error_detail_info_tv.setVisibility(View.GONE);
            mViewHolder.error_detail_info_text_tv.setVisibility(View.VISIBLE);
            mViewHolder.error_detail_top_line_v.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.layoutRoot || v.getId() == R.id.ok_tv) {
            if (needFinish) {
                // The flag is cleared before finishing, so a second click does not finish the
                // activity again.
                needFinish = false;
                mActivity.finish();
            }
            onDismiss();
        }
    }

    class ViewHolder {
        TextView error_info_tv = (TextView) mLayout.findViewById(R.id.error_info_tv);
        TextView error_detail_info_text_tv = (TextView) mLayout.findViewById(R.id.error_detail_info_text_tv);
        TextView error_detail_info_tv = (TextView) mLayout.findViewById(R.id.error_detail_info_tv);
        TextView ok_tv = (TextView) mLayout.findViewById(R.id.ok_tv);
        View error_detail_top_line_v = mLayout.findViewById(R.id.error_detail_top_line_v);
        LinearLayout error_outside_ll = (LinearLayout) mLayout.findViewById(R.id.layoutRoot);
        LinearLayout error_inside_ll;

        public ViewHolder() {
            error_outside_ll.setOnClickListener(ErrorPromptDlg.this);
            error_inside_ll = (LinearLayout) mLayout.findViewById(R.id.error_inside_ll);
            // Clicks on the inner layout reach onClick but match no branch, so tapping it does not
            // dismiss the dialog, while taps on layoutRoot do.
            error_inside_ll.setOnClickListener(ErrorPromptDlg.this);
            error_detail_info_tv.setOnClickListener(ErrorPromptDlg.this);
            ok_tv.setOnClickListener(ErrorPromptDlg.this);
        }
    }
}
