/*
 * Tab strip of up to six equal-weight text tabs with a sliding indicator view. Titles come from
 * six XML attributes or from SetTitles. Clicking a tab, or calling Selected, animates the
 * indicator so it is centered under that tab, then tells the registered listener the tab's index
 * and text. The first draw selects tab 0 once, after layout has given the tabs their positions.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.libs.R;

public class XTabBar extends LinearLayout implements View.OnClickListener{
    OnTabBarClickListener _listener = null;
    /**
     * Slot i in both arrays refers to the same tab; only the tabs before the first missing title
     * are filled.
     */
    public String[] mTitles = new String[6];
    public TextView mTextViews[] = new TextView[6];
    /**
     * Current horizontal offset of the indicator, used as the next animation's start so each slide
     * continues from where the last one ended.
     */
    float mFToX = 0;
    /**
     * Stays true until the first draw has made the initial selection.
     */
    boolean mInited = true;
    View mVC;
    public int mTextColor,mBkColor;

    public XTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.xtabbar, this);
        TypedArray params = context.obtainStyledAttributes(attrs, R.styleable.XTabBar);
        mTitles[0] = params.getString(R.styleable.XTabBar_Text1);
        mTitles[1] = params.getString(R.styleable.XTabBar_Text2);
        mTitles[2] = params.getString(R.styleable.XTabBar_Text3);
        mTitles[3] = params.getString(R.styleable.XTabBar_Text4);
        mTitles[4] = params.getString(R.styleable.XTabBar_Text5);
        mTitles[5] = params.getString(R.styleable.XTabBar_Text6);

        mTextColor = params.getColor(R.styleable.XTabBar_android_textColor, 0xFFFFFFFF);
        mBkColor = params.getColor(R.styleable.XTabBar_tb_backgroud, 0x0FFF);


        LinearLayout ll= (LinearLayout)findViewById(R.id.ll);
        if(mBkColor != 0) {
            ll.setBackgroundColor(mBkColor);
        }
        setBackgroundColor(mBkColor);
        params.recycle();

        mVC = findViewById(R.id.viewCircle);
        SetTitles(mTitles);
    }

    public void SetTitles(String[] titles){
        LinearLayout ll= (LinearLayout)findViewById(R.id.titleLayout);
        ll.removeAllViews();
        // Stops at the first null or empty title, so titles after a gap are dropped; {"A", "",
        // "C"} builds one tab.
        for(int i = 0; i < titles.length && titles[i] != null && titles[i].length() != 0; ++i){
            LayoutParams laParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            laParams.weight = 1;
            TextView tv = new TextView(getContext());
            tv.setBackgroundColor(mBkColor);
            tv.setText(titles[i]);
            tv.setTextSize(16);
            tv.setTextColor(mTextColor);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(laParams);
            ll.addView(tv);
            mTextViews[i] = tv;
            tv.setOnClickListener(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Selection waits for drawing because getLeft and getWidth read zero before layout, which
        // would slide the indicator to a wrong offset.
        if(mInited){
            Selected(0);
            mInited = false;
        }
    }

    @Override
    public void onClick(View view) {
        // The offset is the tab's center minus the indicator's laid-out center, since a
        // TranslateAnimation doesn't move layout; a tab at 200 with width 100 and an indicator at
        // 20 with width 40 give 250 − 40 = 210.
        float fToX = view.getLeft() + view.getWidth()/2 - (mVC.getLeft() + mVC.getWidth()/2);
        TranslateAnimation at=new TranslateAnimation(mFToX,fToX,0,0);
        mFToX = fToX;
        at.setDuration(200);
        // Fill-after keeps the indicator at the end offset once the 200 ms slide finishes.
        at.setFillAfter(true);
        mVC.startAnimation(at);

        if(_listener != null){
            TextView tv = (TextView)view;
            String title = tv.getText().toString();
            int nIndex = GetIndexByView(tv);
            _listener.onTabBarClick(this,nIndex, title);
        }
    }

    /**
     * Compares against the filled slots only; a view that isn't found falls back to index 0.
     */
    int GetIndexByView(View view){
        for(int i = 0; i < mTextViews.length && mTextViews[i] != null; ++i){
            if(mTextViews[i].equals(view))
                return i;
        }
        return 0;
    }

    public void Selected(int nIndex){
        if(nIndex >= 0 && nIndex < mTextViews.length && mTextViews[nIndex] != null )
            onClick(mTextViews[nIndex]);
    }

    public void setOnTabBarClickListener(OnTabBarClickListener listener){
        _listener = listener;
    }

    public static interface OnTabBarClickListener{
        void onTabBarClick(XTabBar tb, int nIndex, String strTitle);
    }
}
