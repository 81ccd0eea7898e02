package com.ui.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ui.libs.R;

/**
 * 对话框实例   
 */
public class XDlg extends Dialog {
      
	/**
	 * All view fields are static, so only one XDlg is live at a time; every show() rebinds them to
	 * the newly inflated layout, and the static setters always act on the most recent dialog.
	 */
	private static TextView dlgTitle;
	private static ProgressBar mProgress;
	private static TextView mProgressState;
	private static TextView mProgressPercent;
	private static Button dlgBtn;
	private static View view;
	private static XDlg dlg = null;
	/**
	 * Divisor used by setSecondaryProgress; it stays positive because setProgressTotal ignores
	 * values of zero or less.
	 */
	private static int mProgressTotal = 100;
	
	private Context context;
	
	

    /**
     * The theme argument is not passed to super, so R.style.CustomDialog has no effect on this
     * dialog.
     */
    public XDlg(Context context, int theme) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    
    /**
     * 创建一个只显示对话框标题，信息内容的对话框
     * @param context		调用的环境上下文参数
     * @param title			对话框标题
     * @param msg1			显示的信息
     * @param msg2			显示的信息
     * @return 对话框实例
     */
    public static XDlg show(Context context, String title, String msg1, String msg2)
    {
    	return show(context, title, msg1, msg2, "", null, true);
    }
    
    /**
     * 创建一个带按钮的提示对话框，同时设置标题，信息，按钮文字，相应事件
     * @param context		调用的环境上下文参数
     * @param title			对话框标题
     * @param msg1			显示的信息
     * @param btnText		按钮文字
     * @param ls 			点击按钮触发的事件
     * @return 对话框实例
     */
    public static XDlg showNoProgressBar(Context context, String title, String msg1, String btnText, View.OnClickListener ls)
    {
    	return show(context, title, msg1, "", btnText, ls, false);
    }

  
	/**
	 * 创建一个带进度条，按钮的提示对话框，同时设置标题，信息
	 * @param context 		调用的环境上下文参数
	 * @param title			对话框标题
	 * @param msg1			对话框信息
	 * @param msg2			对话框信息
	 * @param btnText		按钮文字
	 * @param ls 			点击按钮触发的事件
	 * @return 对话框实例
	 */
    public static XDlg showProgressBar(Context context, String title, String msg1, String msg2, String btnText, View.OnClickListener ls)
    {
    	return show(context, title, msg1, msg2, btnText, ls, true);
    }
    
    
    /**
     * 创建一个带进度条，按钮的提示对话框，同时设置标题，信息，进度条滚动的比例，按钮文字，相应事件
     * @param context 		调用的环境上下文参数
     * @param title			对话框标题
     * @param msg1			对话框信息
     * @param msg2			显示信息
     * @param btnText		按钮文字
     * @param ls 			点击按钮触发的事件
     * @param bShow			是否显示进度条
     * @return 对话框实例
     */    
    public static XDlg show(Context context, String title, String msg1, String msg2,String btnText, View.OnClickListener ls,boolean bShow)
    {
    	// Any earlier dialog is dismissed first, so a new show() replaces the previous one rather
    	// than stacking on top of it.
    	if(dlg != null)
    		dlg.dissmis();
    	
    	
    	dlg = new XDlg(context,R.style.CustomDialog);
    	view = LayoutInflater.from(context).inflate(R.layout.dlg_progress, null);
    	dlgTitle = (TextView) view.findViewById(R.id.dlg_title);
    	mProgress = (ProgressBar) view.findViewById(R.id.progressBar1);
    	mProgressState = (TextView) view.findViewById(R.id.dlg_msg1);
    	mProgressPercent = (TextView) view.findViewById(R.id.dlg_msg2);
    	dlgBtn = (Button) view.findViewById(R.id.dlg_btn);
    	
    	// The view fields must be assigned before the setters below run, because those setters
    	// dereference them without null checks.
    	dlg.setContentView(view);
    	
    	
    	dlg.setTitle(title);
    	dlg.setProgressState(msg1);
    	dlg.setProgressPercent(msg2);
    	dlg.setProgress(bShow);
    	dlg.setButton(btnText, ls);
    	
    	// Touching outside does not close the dialog; only dismiss via Dismiss() or the caller's
    	// button listener.
    	dlg.setCanceledOnTouchOutside(false);
    	dlg.show();
    	
    	return dlg;
    }
    
    //删除对话框
    public static void Dismiss()
    {
    	// Clears the static references, so the views no longer hold the screen's context and the
    	// button's listener, and later static setters become no-ops until the next show().
    	if(dlg != null)
    	{
    		dlg.dissmis();
    		dlg = null;
    		view = null;
    		dlgTitle = null;
    		mProgress = null;
    		mProgressState = null;
    		mProgressPercent = null;
    		dlgBtn = null;
    	}
    }
    
    /**
     * 设置对话框标题
     * @param message
     */
    public void setTitle(String message) 
    {
    	if(dlg != null)
    	{
    		dlgTitle.setText(message);
    	}
    }
    
    public void dissmis()
    {
    	if(dlg != null)
    	{
    		dlg.dismiss();
    	}
    }
    
    /**
     * 设置显示的信息
     * @param message
     */
    public static void setProgressState(String message)
    {
    	if(dlg != null)
    	{
    		mProgressState.setText(message);
    	}
    }

    /**
     * 设置第二进度，按剩余量占总量的百分比计算
     * @param nProgress
     */
    public static void setSecondaryProgress(int nProgress)
    {
    	if(dlg != null)
    	{
	    	// Shows the remaining share as a percentage, e.g. total 200 and nProgress 50 gives
	    	// (200-50)*100/200 = 75. The multiply happens before the divide to avoid integer
	    	// truncation to 0.
	    	mProgress.setSecondaryProgress((mProgressTotal-nProgress)*100/mProgressTotal);
    	}
    }

    public static void setProgressTotal(int nTotal)
    {
    	if(dlg != null && nTotal > 0)
    	{
    		mProgressTotal = nTotal;
    	}
    }
    
    /**
     * 设置显示的信息
     * @param message
     */
    public static void setProgressPercent(String message)
    {
    	if(dlg != null)
    	{
    		mProgressPercent.setText(message);
    	}
    }
    
    public static void setProgress(boolean bShow)
    {
    	if(dlg == null)
    		return;
    	if(bShow)
    		mProgress.setVisibility(View.VISIBLE);
    	else
    		mProgress.setVisibility(View.GONE);
    }
    
    
    /**
     * 设置显示的确定按钮
     * @param btnText
     * @param listener
     */
    public static void setButton(String btnText,View.OnClickListener listener)
    {
    	// An empty string hides the button. A null btnText throws here, so callers must pass "" to
    	// mean no button.
    	if(dlg == null)
    		return;
    	if(btnText.equals(""))
    	{
    		dlgBtn.setVisibility(View.GONE);
    	}
    	else
    	{
    		dlgBtn.setVisibility(View.VISIBLE);
    		dlgBtn.setText(btnText);
    		dlgBtn.setOnClickListener(listener);
    	}
    }
    
}
