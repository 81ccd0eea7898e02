/*
 * A toast shown centred for the short duration. It uses a custom layout whose background is made
 * partly transparent, and its text is set through setContent.
 */
package com.mobile.myeye.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.goodeye.R;

public class MyToast extends Toast {
	
	private Context mContext;
	private TextView mContenttv;
	public MyToast(Context context) {
		super(context);
		mContext = context;
		init();
		
	}
	private void init() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.mytoast,null);
		// An alpha of 100 out of 255 makes the layout background partly transparent.
		v.getBackground().setAlpha(100);
		mContenttv = (TextView) v.findViewById(R.id.content);
		setView(v);
		setGravity(Gravity.CENTER,0,0);
		setDuration(LENGTH_SHORT);
	}
	public void setContent(CharSequence msg)
	{
		// mContenttv is null only if the inflated layout has no R.id.content view.
		if(mContenttv !=null)
			mContenttv.setText(msg);
	}
	public void setContent(int strRes){
		if(mContenttv !=null)
			mContenttv.setText(strRes);
	}

}
