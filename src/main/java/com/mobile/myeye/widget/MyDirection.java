/*
 * A transparent overlay that turns one-finger drags and pinches into pan, tilt and zoom commands
 * sent through FunSDK.DevPTZControl for the device in DataCenter.Instance().strOptDevID, and can
 * draw a direction arrow. A drag is fed in as down, move, up: down records the start point and
 * time, move picks a direction code once the finger has travelled far enough and sends one start
 * command, and up schedules the matching stop after a delay. The isPTZState flag links these
 * calls, so only one start is sent per gesture. onInit must run before drawing or pinching, and
 * surfaceCreated supplies the user id that every command uses.
 */
package com.mobile.myeye.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.myeye.DataCenter;
import com.nostra13.universalimageloader.core.assist.deque.LinkedBlockingDeque;
import com.ui.base.APP;

import java.util.Queue;

public class MyDirection extends SurfaceView implements
		SurfaceHolder.Callback, IFunSDKResult,
		ScaleGestureDetector.OnScaleGestureListener {
	/**
	 * Delays in milliseconds between finger-up and the stop command: 900 for horizontal codes 2
	 * and 3, 600 for vertical codes 0 and 1.
	 */
	private static final int PTZ_MOVE_H_TIME = 900;
	private static final int PTZ_MOVE_V_TIME = 600;
	public static final int PTZ_CTRL = 1;
	public static final int VOLUME_CTRL = 2;
	public static final int BRIGHTNESS_CTRL = 3;

	public enum Direction {
		TOP_LEFT(1), TOP_RIGHT(2), BOTTOM_LEFT(3), BOTTOM_RIGHT(4);
		private int value = 0;

		private Direction(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}
	};

	/**
	 * mDirection indexes mDirectionBp; -1 means clear the overlay instead of drawing an arrow.
	 */
	private Context mContext;
	// 方向
	private int mDirection = -1;
	// 控制区域宽度
	private int mWidth;
	// 控制区域高度
	private int mHeight;

	private Paint mPaint;
	// 方向图片资源
	private int[] mDirectiondb;
	private Bitmap[] mDirectionBp;

	private SurfaceHolder mSurfaceHolder;

	// 第一个用户手指x坐标
	private float mX;
	// 第一个用户手指y坐标
	private float mY;

	private int mUserId;
	// 各方向
	private int mPTZDirection;
	private boolean isPTZState;

	private long mPTZ_s_time, mPTZ_e_time;

	/**
	 * 0 means no mode chosen yet; it is reset to 0 on every finger-up.
	 */
	private int curScreenCtrlType = 0;
	/*
	 * 0 来初始状态 1 云台控制状态 2 音量控制状态 3 亮度控制状态
	 */

	// 数字放大缩小状态
	private int VideoScale = 1;
	private ScaleGestureDetector mScaleDetector;
	private Queue<Float> scaleQueue;
	private static final int PTZ_ZOOM_SPEED = 80;

	// 亮度调节
	private Window window;
	private WindowManager.LayoutParams wndLayoutParams;
	private float curBrightness = 0.5f;
	private float maxBrightness;

	// 音量调节
	private AudioManager audioManager;
	private int maxVolume;
	private int curVolume;

	private boolean isDisablePTZ;

	/**
	 * Neither constructor calls init, so the view has no holder callback, bitmaps or scale
	 * detector until onInit is called.
	 */
	public MyDirection(Context context) {
		super(context);
		mContext = context;
	}

	public MyDirection(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Uses the view's own size rather than the callback arguments; until this runs, mWidth and
		// mHeight are 0, and the volume and brightness helpers do nothing.
		mHeight = this.getHeight();
		mWidth = this.getWidth();

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The registered id is passed as the first argument of every DevPTZControl call, so
		// commands sent before this runs use 0.
		mUserId = FunSDK.RegUser(this);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private void init() {
		// Drawing on top with a transparent format lets the video beneath show through everywhere
		// except the drawn arrow.
		mSurfaceHolder = this.getHolder();
		mSurfaceHolder.addCallback(this);
		setZOrderOnTop(true);
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(10);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.RED);
		mDirectionBp = new Bitmap[8];

		Resources res = getResources();
		// Reads exactly eight ids, so the array given to onInit needs at least eight entries, in
		// the index order DrawDirection places them.
		for (int i = 0; i < 8; i++) {
			mDirectionBp[i] = BitmapFactory.decodeResource(res,
					mDirectiondb[i]);
		}

		mScaleDetector = new ScaleGestureDetector(this.mContext, this);
		// Capacity 10: once full, offer returns false, which setScaleQueue uses to drop the oldest
		// factor.
		scaleQueue = new LinkedBlockingDeque<Float>(10);

		// 设置亮度和音量因子
		{
			window = APP.CurActive().getWindow();
			if (null != window) {
				wndLayoutParams = window.getAttributes();
			}

			audioManager = (AudioManager) APP.CurActive().getSystemService(
					Context.AUDIO_SERVICE);
			curVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);

			try {
				// If the setting is missing, the exception is caught and curBrightness keeps its
				// 0.5 default.
				int tempBrightness = Settings.System.getInt(APP.CurActive()
						.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS);
				curBrightness = tempBrightness / 225.0f;
				Log.e("View", "curBrightness:" + curBrightness);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}

			maxVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			maxBrightness = 1.0f;
		}
	}

	public void onInit(int[] db) {
		mDirectiondb = db;
		init();
	}

	private void MyDraw() {
		// lockCanvas can return null before the surface exists, so drawing and posting are skipped
		// in that case.
		Canvas canvas = mSurfaceHolder.lockCanvas();
		Log.i("MyDirection", "Mydirection---->canvas" + canvas+"mSurfaceHolder--->"+mSurfaceHolder);
		if (canvas != null) {
			DrawDirection(canvas);
			mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	private void DrawDirection(Canvas canvas) {
		// Index 0 is drawn near the top centre, 1 near the bottom centre, 2 at the left middle, 3
		// at the right middle, and 4 to 7 in the corners: top-left, bottom-left, top-right and
		// bottom-right.
		switch (mDirection) {
		case -1:
			onClear(canvas);
			break;
		case 0:
			canvas.drawBitmap(mDirectionBp[mDirection], (mWidth - 53) / 2, 20,
					mPaint);
			break;
		case 1:
			canvas.drawBitmap(mDirectionBp[mDirection], (mWidth - 53) / 2,
					mHeight - 75, mPaint);
			break;
		case 2:
			canvas.drawBitmap(mDirectionBp[mDirection], 20,
					(mHeight - 53) / 2, mPaint);
			break;
		case 3:
			canvas.drawBitmap(mDirectionBp[mDirection], mWidth - 75,
					(mHeight - 53) / 2, mPaint);
			break;
		case 4:
			canvas.drawBitmap(mDirectionBp[mDirection], 20, 20, mPaint);
			break;
		case 5:
			canvas.drawBitmap(mDirectionBp[mDirection], 20, mHeight - 75, mPaint);
			break;
		case 6:
			canvas.drawBitmap(mDirectionBp[mDirection], mWidth - 75, 20,
					mPaint);
			break;
		case 7:
			canvas.drawBitmap(mDirectionBp[mDirection], mWidth - 75,
					mHeight - 75, mPaint);
			break;
		}
	}

	public void setDirection(int direction) {
		mDirection = direction;
	}

	private void onClear(Canvas canvas) {
		Paint paint = new Paint();
		// CLEAR erases every pixel to transparent, removing the last arrow.
		paint.setXfermode(new PorterDuffXfermode(
				android.graphics.PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);
		// 重置xfermode
		paint.setXfermode(new PorterDuffXfermode(
				android.graphics.PorterDuff.Mode.SRC));
		invalidate();
	}

	/**
	 * 手指按下
	 * 
	 * @param bPTZEnable
	 * @param x
	 * @param y
	 */
	public void onFingerTouchDown(boolean bPTZEnable, float x, float y) {
		// Start point for the whole gesture; onFingerTouchMove measures the distance from here,
		// not from the previous move event.
		mX = x;
		mY = y;
		mPTZ_s_time = System.currentTimeMillis();
	}

	/**
	 * 手指移动
	 */
	public void onFingerTouchMove(boolean bPTZEnable, float x, float y) {
		float movedx = 0;
		float movedy = 0;

		// 手指移动的地方
		movedx = Math.abs(x - mX);
		movedy = Math.abs(y - mY);
		// If movedx is 0, the float division gives infinity, so a purely vertical drag counts as
		// steep.
		float ratio = movedy / movedx;
		System.out.println("x-mx-->>" + movedx);
		System.out.println("y-my-->>" + movedy);
		System.out.println("onFingerTouchMove-->>" + x);
		System.out.println("onFingerTouchMove-->>" + y);
		System.out.println("onFingerTouchDown-->>" + mX);
		System.out.println("onFingerTouchDown-->>" + mY);
		System.out.println(ratio);
		Log.d("QQ", "QQmovedx=" + movedx + " dy=" + movedy + "ratio=" + ratio);
		// Nothing happens until the finger has moved at least 50 px on either axis. Example: from
		// (100,100) to (160,130) gives dx 60, dy 30, ratio 0.5; x and y both grew, and the ratio
		// is not above 1.5, so the code is 2. A drag to (110,180) gives ratio 8, so the code is 0.
		if (movedy >= 50 || movedx >= 50) {
			if ((y > mY) && (x > mX)) {
				if (ratio > 1.5)
					mPTZDirection = 0;
				else
					mPTZDirection = 2;
			} else if ((y > mY) && (x < mX)) {
				if (ratio > 1.5)
					mPTZDirection = 0;
				else
					mPTZDirection = 3;
			} else if ((y < mY) && (x < mX)) {
				if (ratio > 1.5)
					mPTZDirection = 1;
				else
					mPTZDirection = 3;
			} else if ((y < mY) && (x > mX)) {
				if (ratio > 1.5)
					mPTZDirection = 1;
				else
					mPTZDirection = 2;
			}
			System.out.println("mPTZDirection:" + mPTZDirection);

			curScreenCtrlType = PTZ_CTRL;

			switch (curScreenCtrlType) {
			case PTZ_CTRL:
				// isPTZState blocks repeat start commands while the finger keeps moving; only the
				// first direction chosen in a gesture is sent.
				if (bPTZEnable && !isPTZState) {
					setDirection(mPTZDirection);
					FunSDK.DevPTZControl(mUserId,
							DataCenter.Instance().strOptDevID, 0,
							mPTZDirection, 0, 4, 0);
					isPTZState = true;
				}
				break;
			case VOLUME_CTRL:
				// mY is moved to the current point only when the helper clamps, so within range
				// each call measures the total travel from the start point.
				if (setScreenVolume(mY - y)) {
					mY = y;
				}
				break;
			case BRIGHTNESS_CTRL:
				if (setScreenBrightness(mY - y)) {
					mY = y;
				}
				break;
			default:
				// 判断当前是音量控制还是亮度控制还是移动角度控制
				// 首先判断是否为上下移动
				if (mPTZDirection == 1 || mPTZDirection == 0) {
					if (x <= (mWidth / 6)) {
						curScreenCtrlType = BRIGHTNESS_CTRL;
					} else if (x >= (mWidth * 5 / 6)) {
						curScreenCtrlType = VOLUME_CTRL;
					} else {
						curScreenCtrlType = PTZ_CTRL;
					}
				} else {
					curScreenCtrlType = PTZ_CTRL;
				}
				break;
			}
		}
	}

	/**
	 * 手指抬起
	 */
	public void onFingerTouchUp(boolean bPTZEnable, float x, float y) {
		float movedx = 0;
		float movedy = 0;

		// 手指移动的地方
		movedx = Math.abs(x - mX);
		// These normalised values and the ratio only feed the log line below.
		movedx = movedx / mWidth;
		movedy = Math.abs(y - mY);
		movedy = movedy / mHeight;
		float ratio = movedy / movedx;
		Log.d("QQ", "QQupdx=" + movedx + " dy=" + movedy + "ratio=" + ratio);
		// A stop is sent only if a start went out during this gesture; the arrow is cleared
		// through mDirection at once, not when the stop is sent.
		if (bPTZEnable && isPTZState) {
			// 延时后云台停止
			int timeout = PTZ_MOVE_H_TIME;
			if (mPTZDirection == 0 || mPTZDirection == 1) {
				timeout = PTZ_MOVE_V_TIME;
			}
			// The direction is taken now, so a new gesture within the delay does not change
			// which direction gets the stop.
			final int direction = mPTZDirection;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					FunSDK.DevPTZControl(mUserId,
							DataCenter.Instance().strOptDevID, 0,
							direction, 1, 4, 0);
				}
			}, timeout);

			setDirection(-1);
			isPTZState = false;
		} else {
			if(curScreenCtrlType == PTZ_CTRL){
				
			}
		}
		curScreenCtrlType = 0;
	}

	public int OnFunSDKResult(Message arg0, MsgContent arg1) {
		return 0;
	}

	public void setVideoScale(int videoScale) {
		this.VideoScale = videoScale;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every branch hands the event to SurfaceView unchanged; the drag logic runs only when a
		// caller invokes the public onFinger methods.
		if (isDisablePTZ) {
			return super.onTouchEvent(event);
		}
		if (event.getPointerCount() >= 2) {
			return super.onTouchEvent(event);
		}
		Log.i("MyDirection", "Mydirection---->"+event.getPointerCount()+"event-->"+event.getAction());
		return super.onTouchEvent(event);
	}

	/**
	 * 
	 * setScaleQueue: 调整镜头缩放
	 * 
	 * @param f
	 *            缩放因子
	 * 
	 */
	private void setScaleQueue(float f) {
		// 如果队列为满
		if (!scaleQueue.offer(f)) {
			// 删除第一个元素
			scaleQueue.poll();
			scaleQueue.offer(f);
		}
		// Majority vote over the queued factors: with 10 entries, 6 at or above 1 gives in 6 > 5,
		// so code 9 (zoom in); 6 below 1 gives code 8. A 5–5 tie matches neither branch, and the
		// previous code is sent again.
		int out = 0, in = 0;
		for (Float temp : scaleQueue) {
			if (temp >= 1) {
				in++;
			} else {
				out++;
			}
		}
		// 要发送的值
		if (in > scaleQueue.size() / 2) {
			mPTZDirection = 9;
		} else if (out > scaleQueue.size() / 2) {
			mPTZDirection = 8;
		}
		FunSDK.DevPTZControl(mUserId, DataCenter.Instance().strOptDevID, 0,
				mPTZDirection, 0, PTZ_ZOOM_SPEED, 0);
		isPTZState = true;
		Log.e("View", "setScaleQueue");
	}

	public void setDisablePTZ(boolean isDisable) {
		isDisablePTZ = isDisable;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		Log.d("QQ", "EEEEEQ");
		// While the queue holds at most five factors, each event's own factor sets the code; once
		// it holds six, the vote in setScaleQueue smooths out jitter.
		if (scaleQueue.size() <= 5) {
			scaleQueue.offer(detector.getScaleFactor());
			if (detector.getScaleFactor() >= 1) {
				mPTZDirection = 9;
			} else {
				mPTZDirection = 8;
			}
			FunSDK.DevPTZControl(mUserId, DataCenter.Instance().strOptDevID, 0,
					mPTZDirection, 0, PTZ_ZOOM_SPEED, 0);
			isPTZState = true;
			Log.e("View", "onScale");
		} else {
			setScaleQueue(detector.getScaleFactor());
		}

		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {

	}

	// 设置屏幕亮度
	// movedy>0 升高亮度 否则 降低亮度
	private boolean setScreenBrightness(float movedy) {
		boolean isChanged = false;
		if (mHeight <= 0) {
			return isChanged;
		}

		// Example: mHeight 1000, upward travel 200, curBrightness 0.5 gives 0.7, which is applied
		// to the window. curBrightness stays 0.5 and false is returned, so the next move again
		// adds the full travel from the start point.
		float factor = movedy / mHeight;
		float tempBrightness = curBrightness + factor;
		// Only clamping to 0 or maxBrightness updates curBrightness and returns true, which lets
		// the caller rebase mY at the limit.
		if (tempBrightness < 0) {
			tempBrightness = 0;
			isChanged = true;
			curBrightness = 0;
		} else if (tempBrightness > maxBrightness) {
			tempBrightness = maxBrightness;
			isChanged = true;
			curBrightness = maxBrightness;
		}

		wndLayoutParams.screenBrightness = tempBrightness;
		window.setAttributes(wndLayoutParams);

		return isChanged;
	}

	// 设置屏幕音量
	// movedy>0 升高音量 否则 降低音量
	private boolean setScreenVolume(float movedy) {
		boolean isChanged = false;
		if (mHeight <= 0) {
			return isChanged;
		}

		float factor = movedy / mHeight;
		// Example: maxVolume 15, travel 200 over height 1000 gives factor 0.2, and (int)(15 × 0.2)
		// = 3 steps added to curVolume. Small moves truncate to 0 steps.
		int tempVolume = curVolume + (int) (maxVolume * factor);
		if (tempVolume < 0) {
			tempVolume = 0;
			isChanged = true;
			curVolume = 0;
		} else if (tempVolume > maxVolume) {
			tempVolume = maxVolume;
			isChanged = true;
			curVolume = maxVolume;
		}

		// 设置当前音量
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, tempVolume, 0);

		return isChanged;
	}
}
