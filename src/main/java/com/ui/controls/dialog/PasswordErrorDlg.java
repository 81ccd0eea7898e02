/*
 * Password re-entry dialog with a device id, an input field and cancel and confirm buttons whose
 * actions the caller supplies. One instance is cached per context, and building one displays it at
 * once. The caller closes it through dismiss(isPositive). That flag reaches the registered
 * OnDismissListener when the dialog's dismiss callback arrives.
 */
package com.ui.controls.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.utils.XUtils;
import com.ui.libs.R;

public class PasswordErrorDlg implements DialogInterface.OnDismissListener {
	private static PasswordErrorDlg mInstance;
	
	private AlertDialog mDlg;
	private Context mContext;
	private TextView mDevId;
	private EditText mPwdEdit;
	private Button mCancelButton, mConfirmButton;
	private boolean mIsPositive;
	private OnDismissListener mDismissLs;
	public static PasswordErrorDlg getInstance(Context context) {
		// Contexts are compared by reference. A different context builds and shows a new dialog,
		// and the old one is not dismissed here.
		if (mInstance == null || mInstance.mContext != context){
			mInstance = new PasswordErrorDlg(context);
		}
		return mInstance;
	}
	private PasswordErrorDlg(Context context) {
		mContext = context;
		mDlg = new AlertDialog.Builder(context).create();
		mDlg.setView(LayoutInflater.from(context).inflate(R.layout.dlg_pass_err, null));
		// Shown before the window content is set. setContentView then replaces the view set above
		// with the same layout, and initView finds the controls in it.
		mDlg.show();
		mDlg.setCanceledOnTouchOutside(false);
		Window window = mDlg.getWindow();
		window.setContentView(R.layout.dlg_pass_err);
		window.setBackgroundDrawableResource(R.color.transparent);
		initView();
	}
	
	private void initView() {
		mCancelButton = ((Button)mDlg.findViewById(R.id.btnDigCancel));
		mConfirmButton = ((Button)mDlg.findViewById(R.id.btnDigOk));
		mPwdEdit = (EditText)mDlg.findViewById(R.id.editInputPass);
		mDevId = (TextView)mDlg.findViewById(R.id.devId);
		mPwdEdit.requestFocus();
		mPwdEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = mPwdEdit.getText().toString();
                // Counted with XUtils.strCountByByte. Above 16, only an error hint appears; input
                // is not blocked or trimmed.
                int byteSize = XUtils.strCountByByte(str);
                if (byteSize > 16){
                    mPwdEdit.setError(mDlg.getContext().getString(R.string.PassWord_Too_Long_Prompt));
                }
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
	}

    public String getInputText(){
        return mPwdEdit.getText().toString();
    }
	public void setInputText(String str)
	{
		mPwdEdit.setText(str);
	}
	public PasswordErrorDlg setCancelable(boolean cancelable){
		mDlg.setCancelable(cancelable);
		return this;
	}
	
	public PasswordErrorDlg setPositiveButton(View.OnClickListener listen) {
		this.mConfirmButton.setOnClickListener(listen);
		return this;
	}
	public PasswordErrorDlg setNegativeButton(View.OnClickListener listen) {
		this.mCancelButton.setOnClickListener(listen);
		return this;
	}
	public PasswordErrorDlg setOnDismissListener(OnDismissListener dismissLs) {
		mDismissLs = dismissLs;
		// Routes the dialog's dismiss event through onDismiss below, so the listener also receives
		// mIsPositive.
		mDlg.setOnDismissListener(this);
		return this;
	}
	
	public void dismiss(boolean isPositive){
		// Stored before dismissing because the dismiss callback reads it. Dismissals not made
		// through this method report the last stored value, which starts as false.
		mIsPositive = isPositive;
		mDlg.dismiss();
	}
	public boolean isShowing(){
		return mDlg.isShowing();
	}
	
	public void show(){
		// The guard keeps show from being called on a dialog that is already visible.
		if (!mDlg.isShowing()){
			mDlg.show();
		}
	}
	
	public interface OnSurePasswordListener {
		public void onPassword(String password);
	}
    
    
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (null != mDismissLs){
			mDismissLs.onDismiss(dialog, mIsPositive);
		}
	}
	public interface OnDismissListener{
		public void onDismiss(DialogInterface dlg, boolean isPositive);
	}
	public void setDevId(String devId) {
		mDevId.setText(devId);
		
	}
}
