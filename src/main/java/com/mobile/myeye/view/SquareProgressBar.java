package com.mobile.myeye.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mobile.myeye.utils.PercentStyle;

/**
 * An image with a progress line running clockwise round its edge from the top middle, and
 * optionally the percentage written in the middle.
 */
public class SquareProgressBar extends ImageView {
	private double mProgress;
	private float mStrokeWidth;
	private boolean mClearOnHundred;
	private boolean mOutline;
	private boolean mShowProgress;
	private PercentStyle mPercentStyle;
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SquareProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setColor(Color.GREEN);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setStrokeWidth(1);
		mOutlinePaint.setColor(Color.BLACK);
		// Line width 10 dp by default, which also sets the padding.
		setWidth(10);
	}

	public void setImage(int drawable) {
		setImageResource(drawable);
	}

	/** The width of the progress line in dp; the image is inset by it */
	public void setWidth(int width) {
		mStrokeWidth = width * getResources().getDisplayMetrics().density;
		mLinePaint.setStrokeWidth(mStrokeWidth);
		// Padding equals the line width, so the image sits inside the line.
		int pad = (int) mStrokeWidth;
		setPadding(pad, pad, pad, pad);
		invalidate();
	}

	/** Whether the line disappears when the progress reaches 100 */
	public void setClearOnHundred(boolean clear) {
		mClearOnHundred = clear;
		invalidate();
	}

	/** @param color "#RRGGBB" */
	public void setColor(String color) {
		mLinePaint.setColor(Color.parseColor(color));
		invalidate();
	}

	/** Whether a thin frame is drawn round the whole image */
	public void drawOutline(boolean outline) {
		mOutline = outline;
		invalidate();
	}

	public void setPercentStyle(PercentStyle style) {
		mPercentStyle = style;
		invalidate();
	}

	/** Whether the percentage is written in the middle */
	public void showProgress(boolean show) {
		mShowProgress = show;
		invalidate();
	}

	/** @param progress percent, 0 to 100 */
	public void setProgress(double progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is centred on the path, so inset by half its width it lies wholly inside the
		// view.
		float half = mStrokeWidth / 2;
		float w = getWidth();
		float h = getHeight();
		if (mOutline) {
			canvas.drawRect(0, 0, w - 1, h - 1, mOutlinePaint);
		}
		// No line at 0 or below; at 100 or more it disappears only when clearOnHundred is set.
		if (mProgress > 0 && !(mClearOnHundred && mProgress >= 100)) {
			Path edge = new Path();
			// Starts at the top middle and runs clockwise.
			edge.moveTo(w / 2, half);
			edge.lineTo(w - half, half);
			edge.lineTo(w - half, h - half);
			edge.lineTo(half, h - half);
			edge.lineTo(half, half);
			edge.close();
			PathMeasure measure = new PathMeasure(edge, false);
			Path done = new Path();
			// Above 100 is drawn as 100. E.g. 100x100 with a 10-px line: the path is 360 long, so
			// 25% is 90 px, to the right corner and 45 px down.
			measure.getSegment(0, (float) (measure.getLength() * Math.min(mProgress, 100) / 100), done, true);
			canvas.drawPath(done, mLinePaint);
		}
		if (mShowProgress && mPercentStyle != null) {
			mTextPaint.setTextAlign(mPercentStyle.getAlign());
			mTextPaint.setTextSize(mPercentStyle.getTextSize());
			mTextPaint.setColor(mPercentStyle.getTextColor());
			// Truncated, so 99.9 shows as 99.
			String text = (int) mProgress + (mPercentStyle.isPercentSign() ? mPercentStyle.getCustomText() : "");
			// Baseline that centres the glyphs vertically: ascent -30 and descent 8 put it 11 px
			// below the middle.
			float y = h / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
			// x is the middle, so only CENTER alignment centres the text; LEFT starts it there.
			canvas.drawText(text, w / 2, y, mTextPaint);
		}
	}
}
