/*
 * Builds an AlertDialog with a title, an optional subtitle, a scrolling list of content lines and
 * two buttons. The constructor inflates the layout, attaches DialogContentAdapter over
 * mContentList and wires both buttons through ViewHolder. A touched button shows its overlay view.
 * A click dismisses the dialog and then calls OnCancel or OnCommit on the registered listener.
 * Setters change the views directly, and only the content-tip flag refreshes the list.
 */
package com.ui.controls.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ui.libs.R;

import java.util.ArrayList;
import java.util.List;

public class UpdateTipDialog implements View.OnClickListener {

    private AlertDialog mDialog;
    private LayoutInflater mInflater;
    private View mCustomDlgView;
    private DialogContentAdapter mAdapter;
    private List<String> mContentList;
    private boolean mSubTitleEnable = true;
    private boolean mContentTipEnable = false;

    private ViewHolder mDialogHolder;
    private ListView mContentListView;

    OnUpdateDialogClickListener mListener;
    /**
     * Shows a button's overlay while the finger is down or moving and hides it on release or
     * cancel. Returning false lets the button still receive the click.
     */
    View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    setOverLayEnable(v, true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setOverLayEnable(v, false);
                    break;
            }
            return false;
        }
    };

    public UpdateTipDialog(Context ctx) {
        super();
        mInflater = LayoutInflater.from(ctx);
        // Inflated before init, because ViewHolder's field initializers read mCustomDlgView.
        mCustomDlgView = mInflater.inflate(R.layout.update_tip_dlg, null);
        mContentList = new ArrayList<String>();
        init(ctx);
    }

    private void init(Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setView(mCustomDlgView);
        mContentListView = (ListView) mCustomDlgView.findViewById(R.id.dlg_content_list);
        mAdapter = new DialogContentAdapter();
        mContentListView.setAdapter(mAdapter);
        mDialog = builder.create();
        // Created last, so its constructor sees the inflated view and the default mSubTitleEnable
        // of true.
        mDialogHolder = new ViewHolder();
    }

    public void addContent(String content) {
        // Adds to the current list without notifying the adapter, so a line added after the list
        // is drawn appears only on the next refresh.
        mContentList.add(content);
    }

    public void addContent(List<String> content) {
        // Keeps the caller's own list object rather than a copy. A null list makes getCount return
        // 0.
        mContentList = content;
    }

    public void setThemeColor(int color) {
        mDialogHolder.line.setBackgroundColor(color);
        mDialogHolder.titleText.setTextColor(color);
    }

    public void setTitle(String title) {
        mDialogHolder.titleText.setText(title);
    }

    public void setSubTitleEnable(boolean enable) {
        mSubTitleEnable = enable;
        mDialogHolder.subTitle.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public boolean getSubTitleEnable() {
        return mSubTitleEnable;
    }

    public void setContentTipEnable(boolean enable) {
        mContentTipEnable = enable;
        // The refresh is needed because getView reads mContentTipEnable for every row.
        mAdapter.notifyDataSetChanged();
    }

    public boolean getContentTipEnable() {
        return mContentTipEnable;
    }

    @SuppressWarnings("unused")
    private void setNegativeButtonEnable(boolean enable) {
        mDialogHolder.negativeButton.setEnabled(enable);
    }

    public void setPositiveButtonEnable(boolean enable) {
        mDialogHolder.positiveButton.setEnabled(enable);
    }

    public void setNegativeButton(String text) {
        mDialogHolder.negativeButton.setText(text);
    }

    public void setPositiveButton(String text) {
        mDialogHolder.positiveButton.setText(text);
    }

    public void show() {
        if (mDialog != null)
            mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    private void setOverLayEnable(View view, boolean enable) {
        if (view == mDialogHolder.negativeButton) {
            // INVISIBLE rather than GONE keeps the overlay's space in the layout.
            mDialogHolder.negativeButtonOverlay.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        } else if (view == mDialogHolder.positiveButton) {
            mDialogHolder.positiveButtonOverlay.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setOnUpdateDialogClickListener(OnUpdateDialogClickListener ls) {
        mListener = ls;
    }

    class ViewHolder {
        RelativeLayout titleLayout = (RelativeLayout) mCustomDlgView.findViewById(R.id.dlg_top_rl);
        View line = mCustomDlgView.findViewById(R.id.dlg_top_line);
        TextView titleText = (TextView) mCustomDlgView.findViewById(R.id.dlg_top_title);
        TextView subTitle = (TextView) mCustomDlgView.findViewById(R.id.dlg_subtitle);

        TextView negativeButton, positiveButton;
        TextView negativeButtonOverlay, positiveButtonOverlay;

        public ViewHolder() {
            subTitle.setVisibility(mSubTitleEnable ? View.VISIBLE : View.GONE);
            negativeButton = (TextView) mCustomDlgView.findViewById(R.id.nagative_button);
            negativeButtonOverlay = (TextView) mCustomDlgView.findViewById(R.id.nagative_button_overlay);
            positiveButton = (TextView) mCustomDlgView.findViewById(R.id.positive_button);
            positiveButtonOverlay = (TextView) mCustomDlgView.findViewById(R.id.positive_button_overlay);
            positiveButton.setOnClickListener(UpdateTipDialog.this);
            negativeButton.setOnClickListener(UpdateTipDialog.this);
            negativeButton.setOnTouchListener(mTouchListener);
            positiveButton.setOnTouchListener(mTouchListener);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so each callback sees it closed.
        dismiss();
        if (mListener != null) {
            if (v == mDialogHolder.negativeButton) {
                mListener.OnCancel();
            }
            if (v == mDialogHolder.positiveButton) {
                mListener.OnCommit();
            }
        }
    }

    /**
     * Callbacks for the two buttons; each one fires only after the dialog has been dismissed.
     */
    public interface OnUpdateDialogClickListener {
        void OnCancel();

        void OnCommit();
    }

    class DialogContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The null check covers addContent(null).
            return mContentList == null ? 0 : mContentList.size();
        }

        @Override
        public Object getItem(int position) {
            return mContentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView itemContentTv;
            ImageView itemTip;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.dlg_content_item, null);
                itemContentTv = (TextView) convertView.findViewById(R.id.dlg_content_item_text);
                itemTip = (ImageView) convertView.findViewById(R.id.dlg_content_tip);
                // Child views are cached as keyed tags on the row, so reused rows skip the
                // lookups.
                convertView.setTag(R.id.dlg_content_item_text, itemContentTv);
                convertView.setTag(R.id.dlg_content_tip, itemTip);
            } else {
                itemContentTv = (TextView) convertView.getTag(R.id.dlg_content_item_text);
                itemTip = (ImageView) convertView.getTag(R.id.dlg_content_tip);
            }

            itemContentTv.setText(mContentList.get(position));
            // Every bind reapplies the tip visibility, so recycled rows follow the current flag.
            itemTip.setVisibility(mContentTipEnable ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
