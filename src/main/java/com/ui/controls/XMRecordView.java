/*
 * Draws a horizontal record bar. When shown, it paints colored slots from packed record types,
 * then a start line, two tick marks at thirds of the width, and an optional time label. Callers
 * set the data, time unit, label and show flag, and the view renders them on its next draw;
 * nothing is painted while the show flag is false. Slot colors come from RecordInfo.color_type,
 * indexed by each 4-bit type.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ui.controls.data.RecordInfo;
import com.ui.libs.R;

public class XMRecordView extends View {
    /**
     * Each char packs two slots in its low byte, and slots are numbered in order across all rows
     * and chars.
     */
    private char[][] mRecordInfos;
    private Paint mPaint = new Paint();
    private Paint mLinePaint = new Paint();

    /**
     * Divisor for slot positions, so it must be nonzero whenever record data is drawn.
     */
    private int mTimeUnit;
    private String mShowTime;

    private boolean mbShow = false;
    private boolean mbLast = false;

    private int mLineColor;
    private int mTimeTextColor;
    private float mTimeTextSize;
    private float mTimeBottomPadding;
    private float mTimeLineSize;
    private int mAlpha;
    public XMRecordView(Context context) {
        super(context);
        initData();
    }

    public XMRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TimeAxis);
        mLineColor = ta.getColor(R.styleable.TimeAxis_TimeLineColor, Color.GRAY);
        mTimeTextColor = ta.getColor(R.styleable.TimeAxis_TimeLineColor, Color.GRAY);
        mTimeTextSize = ta.getDimension(R.styleable.TimeAxis_TimeTextSize, 25);
        mTimeBottomPadding = ta.getDimension(R.styleable.TimeAxis_TimeTextSize, 5);
        mTimeLineSize = ta.getDimension(R.styleable.TimeAxis_TimeLineSize, 1.5f);
        mAlpha = ta.getInteger(R.styleable.TimeAxis_TimeAxisAlpha, 204);
        ta.recycle();

        initData();
    }

    /**
     * The paints take the field values as they are when this runs; the one-argument constructor
     * reads no attributes, so there they are still zero, and later field changes don't reach the
     * paints.
     */
    private void initData(){
        mPaint.setStrokeWidth(mTimeLineSize);
        mPaint.setAntiAlias(true);
        mPaint.setAlpha(mAlpha);


        mLinePaint.setStrokeWidth(mTimeLineSize);
        mLinePaint.setColor(mLineColor);
        mLinePaint.setTextSize(mTimeTextSize);
    }

    public void setData(char[][] chars){
        mRecordInfos = chars;
    }

    public void setTimeUnit(int unit){
        mTimeUnit = unit;
    }

    public int getTimeUnit(){
        return mTimeUnit;
    }

    public void setShowTime(String time){
        mShowTime = time;
    }

    public void setShow(boolean show) {
        mbShow = show;
    }

    public void setLastTime(boolean isLast){
        mbLast = isLast;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(mbShow) {
            int count = 0;

            if (mRecordInfos != null && mRecordInfos.length > 0) {
                for (char[] chars : mRecordInfos) {
                    // Each char holds two 4-bit record types, low nibble first
                    for (char c : chars) {
                        int nValue = c;
                        // For example, c = 0x21 gives low type 1 and high type 2; bits above the
                        // low byte are never read.
                        int lowType = nValue & 0x000F;
                        // Type 0 and types past the color table are left unpainted, but count
                        // still advances so later slots keep their place.
                        if(lowType < RecordInfo.color_type.length && lowType > 0) {
                            mPaint.setColor(RecordInfo.color_type[lowType]);
                            // Slot n spans n*60*width/mTimeUnit to (n+1)*60*width/mTimeUnit in
                            // integer math; width 600 and mTimeUnit 3600 give 10 px slots, so slot
                            // 5 covers x 50 to 60.
                            canvas.drawRect(count * 60 * getWidth() / mTimeUnit, 0, (count + 1) * 60 * getWidth() / mTimeUnit, getHeight(), mPaint);
                        }
                        count++;
                        nValue = nValue >> 4;
                        int highType = nValue & 0x000F;
                        if(highType < RecordInfo.color_type.length && highType > 0) {
                            mPaint.setColor(RecordInfo.color_type[highType]);
                            canvas.drawRect(count * 60 * getWidth() / mTimeUnit, 0, (count + 1) * 60 * getWidth() / mTimeUnit, getHeight(), mPaint);
                        }
                        count++;
                    }
                }
            }

            // The start line at x=1 spans the middle half of the height, and the third-width ticks
            // span 3/8 to 5/8; height 80 gives 20–60 and 30–50.
            canvas.drawLine(1, getHeight() / 4, 1, getHeight() * 3 / 4, mLinePaint);
            for (int i = 1; i < 3; ++i) {
                canvas.drawLine(getWidth() * i / 3, getHeight() / 4 + getHeight() / 8, getWidth() * i / 3, getHeight() / 2 + getHeight() / 8, mLinePaint);
            }

            if (mShowTime != null && mShowTime.length() > 0) {
                // The baseline sits mTimeBottomPadding above the bottom edge, using the line
                // paint's color and text size.
                canvas.drawText(mShowTime, 0, getHeight() - mTimeBottomPadding, mLinePaint);
            }

            super.onDraw(canvas);
        }
    }
}
