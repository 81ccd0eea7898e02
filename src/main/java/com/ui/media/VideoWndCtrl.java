package com.ui.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.mobile.myeye.data.fisheye.FishEyeParams;
import com.ui.libs.R;
import com.vatics.dewarp.GL2JNIView;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of play windows (PlayVideoWnd) showing 1, 4, 9 or 16 of them at a time. Each window holds
 * an object of the caller (SetObject), usually its PlayerAttribute. Taps and double taps on a
 * window go to the IClickVideoWindow listener (a double tap also toggles single view), a
 * horizontal fling pages, and every gesture is also handed to an OnViewSimpleGestureListener
 * together with the view that holds this control.
 */
@SuppressLint("ClickableViewAccessibility")
public class VideoWndCtrl extends AbsoluteLayout implements View.OnClickListener {

	public interface OnViewSimpleGestureListener {
		boolean onSingleTapUp(View v, MotionEvent e);

		void onLongPress(View v, MotionEvent e);

		boolean onDown(View v, MotionEvent e);

		boolean onDoubleTap(View v, MotionEvent e);

		boolean onDoubleTapEvent(View v, MotionEvent e);

		boolean onSingleTapConfirmed(View v, MotionEvent e);

		boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

		boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
	}

	public static final int RIGHT = 0;
	public static final int LEFT = 1;
	private static final int DOUBLE_CLICKED = 100;

	private int _nViewCount;
	private PlayVideoWnd _vs[];
	private Object _objs[];
	private int _nLastType = 1;
	private int _nSelected = 0;
	private int _nShowType = 1;
	private int _nStartIndex = 0;
	/** Width/height ratio the windows are fitted to, 0 to fill their cells. */
	private float mVideoRatio = 0;
	private boolean isFling = false;
	private boolean isDisableDoubleClick;
	private IClickVideoWindow _listener;
	private PlayVideoWnd.OnPlayerErrorListener mErrorLs;
	private OnViewSimpleGestureListener mGestureLs;
	private GestureDetector mGestureDetector;

	public VideoWndCtrl(Context context, int viewCount, IClickVideoWindow listener,
			PlayVideoWnd.OnPlayerErrorListener errorLs) {
		super(context);
		// The grid MaxOrRestore returns to. With fewer than four windows it is 1, so toggling
		// stays in single view.
		_nLastType = viewCount >= 4 ? 4 : 1;
		// Eight windows cannot fill a square grid, so nine are made.
		_nViewCount = viewCount == 8 ? 9 : viewCount;
		_vs = new PlayVideoWnd[_nViewCount];
		_objs = new Object[_nViewCount];
		_listener = listener;
		mErrorLs = errorLs;
		for (int i = 0; i < _nViewCount; i++) {
			// Every window starts with decoder type 0; createPlayerView swaps in another type
			// later.
			_vs[i] = createWnd(i, 0);
			addView(_vs[i]);
		}
		setBackgroundColor(Color.BLACK);
		mGestureDetector = new GestureDetector(context, mGestureListener);
	}

	private PlayVideoWnd createWnd(int index, int decoderType) {
		PlayVideoWnd wnd = new PlayVideoWnd(getContext(), decoderType);
		// The tag holds the window's index, which the delayed click handler reads back.
		wnd.setTag(Integer.valueOf(index));
		wnd.setOnClickListener(this);
		wnd.setOnPlayerErrorListener(mErrorLs);
		return wnd;
	}

	/** Replaces window index with a new one built for decoderType, in the same place. */
	public void createPlayerView(int index, PlayVideoWnd.OnPlayerErrorListener errorLs, int decoderType) {
		// Kept so that windows made later by createWnd also report to this listener.
		mErrorLs = errorLs;
		// Taking the old window's params and child position keeps the new one in the same cell and
		// stacking order until the next ShowWnd.
		ViewGroup.LayoutParams lp = _vs[index].getLayoutParams();
		int pos = indexOfChild(_vs[index]);
		removeView(_vs[index]);
		_vs[index] = createWnd(index, decoderType);
		addView(_vs[index], pos, lp);
	}

	private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return mGestureLs != null && mGestureLs.onDown(cell(), e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return mGestureLs != null && mGestureLs.onSingleTapUp(cell(), e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (mGestureLs != null)
				mGestureLs.onLongPress(cell(), e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
			return mGestureLs != null && mGestureLs.onScroll(cell(), e1, e2, dx, dy);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
			// A horizontal travel over 20 pixels pages: to the right goes to the previous page,
			// to the left to the next.
			float x = e2.getX() - e1.getX();
			// Paging sets isFling, so the click that ends this gesture is dropped in onClick.
			if (canRoll() && (x > 20 || x < -20)) {
				doResult(x > 20 ? RIGHT : LEFT);
			}
			// The listener gets the fling even when it has already paged.
			return mGestureLs != null && mGestureLs.onFling(cell(), e1, e2, vx, vy);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return mGestureLs != null && mGestureLs.onDoubleTap(cell(), e);
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return mGestureLs != null && mGestureLs.onDoubleTapEvent(cell(), e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return mGestureLs != null && mGestureLs.onSingleTapConfirmed(cell(), e);
		}
	};

	/** The view that holds this control (a grid cell of the caller). */
	private View cell() {
		// The parent must be a View; while detached this is null.
		return (View) getParent();
	}

	/**
	 * A zoomed picture that is not at its left or right edge, and a VR or dewarp view, keep the
	 * swipe for moving the picture.
	 */
	private boolean canRoll() {
		SurfaceView view = GetSelectedView();
		if (view instanceof GLSurfaceView20) {
			return ((GLSurfaceView20) view).IS_LEFT || ((GLSurfaceView20) view).IS_RIGHT;
		}
		return !(view instanceof VRSoftGLView || view instanceof GL2JNIView);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each new gesture starts without the fling mark of the last one.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			isFling = false;
		}
		// The detector sees the event before the children do, so a fling sets isFling before the
		// window's click is posted on ACTION_UP. The detector's result is ignored, so windows
		// still get every touch.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public void setOnViewSimpleGestureListener(OnViewSimpleGestureListener ls) {
		mGestureLs = ls;
	}

	/** Pages one page back (RIGHT) or on (LEFT) if the listener accepts with 0. */
	public void doResult(int action) {
		isFling = true;
		// With 4 shown from start 4, RIGHT gives 0 and LEFT gives 8. With 9 windows, start 8 is
		// accepted and a page holding only window 8 is shown.
		int start = action == RIGHT ? _nStartIndex - _nShowType : _nStartIndex + _nShowType;
		// _listener is called without a null check, so the constructor needs a listener.
		if (start >= 0 && start < _nViewCount && _listener.OnWndRoll(start, action, _nShowType) == 0) {
			ShowWnd(start, _nShowType);
		}
	}

	public Object GetSelectedObject() {
		return _nSelected < _objs.length ? _objs[_nSelected] : null;
	}

	/** An index out of range stands for the first window of the current page. */
	public void SetObject(int nIndex, Object obj) {
		_objs[checkIndex(nIndex)] = obj;
	}

	public Object GetObject(int nIndex) {
		return _objs[checkIndex(nIndex)];
	}

	private int checkIndex(int nIndex) {
		// With start index 4, both -1 and _nViewCount map to window 4.
		return nIndex < 0 || nIndex >= _nViewCount ? _nStartIndex : nIndex;
	}

	public SurfaceView GetSelectedView() {
		return GetView(_nSelected);
	}

	public SurfaceView GetView(int nIndex) {
		return _vs[checkIndex(nIndex)].GetSurfaceView();
	}

	/** Builds the window's view for type if it has none yet. */
	public SurfaceView GetView(int nIndex, FishEyeVidType type) {
		return _vs[checkIndex(nIndex)].GetSurfaceView(type);
	}

	/** Releases the window's view; the next GetView builds one from its fisheye params. */
	public void DestorySurfaceView(int nIndex) {
		PlayVideoWnd wnd = _vs[checkIndex(nIndex)];
		wnd.cleanUpSurfaceView();
		wnd.DestorySurfaceView();
	}

	/**
	 * With index >= 0 the parameters go to that window, with a negative index to every window,
	 * stopping at the first failure.
	 */
	public boolean setFishEyeParams(int index, FishEyeParams param) {
		for (int i = 0; i < _nViewCount; i++) {
			// Windows before a failing one keep the new parameters.
			if ((index < 0 || index == i) && !_vs[i].setFishEyeParams(param)) {
				return false;
			}
		}
		return true;
	}

	public void setSelect(int index) {
		_nSelected = index;
	}

	public void SetWndType(int viewType) {
		ShowWnd(-1, viewType);
	}

	/**
	 * Lays out viewType (1, 4, 9 or 16) windows from showStart in a square grid and hides the
	 * others; showStart -1 means the page holding the selected window. Returns 0, or -1 for a
	 * viewType that is not allowed.
	 */
	public int ShowWnd(int showStart, int viewType) {
		// A grid may be at most twice the window count minus one. With 4 windows, 9 is refused (8
		// <= 9). With 9 windows, 16 is allowed and the extra cells stay empty.
		if (!(viewType == 1 || viewType == 4 || viewType == 9 || viewType == 16)
				|| _nViewCount * 2 <= viewType) {
			return -1;
		}
		if (showStart == -1) {
			// Selected 5, viewType 4: the page starts at 4.
			showStart = (_nSelected / viewType) * viewType;
		}
		if (viewType != 1) {
			// Single view is not remembered, so MaxOrRestore can go back to the last grid.
			_nLastType = viewType;
		}
		_nShowType = viewType;
		_nStartIndex = showStart;
		// Exact for the square counts allowed above: 1, 2, 3 or 4 per row.
		int n = (int) Math.sqrt(viewType);
		// Before the first layout the size is 0 and every cell is empty. onSizeChanged lays the
		// grid out again.
		int cellW = getWidth() / n;
		int cellH = getHeight() / n;
		for (int i = 0; i < _nViewCount; i++) {
			int pos = i - showStart;
			boolean show = pos >= 0 && pos < viewType;
			if (show) {
				int w = cellW, h = cellH;
				if (mVideoRatio > 0) {
					// Cell 400 x 300 with ratio 16/9: 1.33 is below 1.78, so h = 400 / 1.78 = 225,
					// placed (300 - 225) / 2 = 37 below the cell's top.
					if ((float) w / h > mVideoRatio)
						w = (int) (h * mVideoRatio);
					else
						h = (int) (w / mVideoRatio);
				}
				_vs[i].setLayoutParams(new AbsoluteLayout.LayoutParams(w, h,
						(pos % n) * cellW + (cellW - w) / 2, (pos / n) * cellH + (cellH - h) / 2));
				_vs[i].setProgressHide(false);
				// The play button takes a fifth of the window.
				ViewGroup.LayoutParams bp = _vs[i].getPlaybtn().getLayoutParams();
				bp.width = w / 5;
				bp.height = h / 5;
				_vs[i].getPlaybtn().setLayoutParams(bp);
			}
			// OnVisibility is called only when a window's visibility really changes.
			if (show != (_vs[i].getVisibility() == View.VISIBLE)) {
				_vs[i].setVisibility(show ? View.VISIBLE : View.INVISIBLE);
				_listener.OnVisibility(_objs[i], show);
			}
		}
		// A selection left off the new page moves to that page's first window.
		if (_nSelected < showStart || _nSelected >= showStart + viewType) {
			_nSelected = showStart;
		}
		return 0;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The grid is laid out again for the new size once this layout pass is over.
		post(new Runnable() {
			@Override
			public void run() {
				ShowWnd(_nStartIndex, _nShowType);
			}
		});
	}

	public void showView(int index) {
		_vs[index].setVisibility(View.VISIBLE);
		_listener.OnVisibility(_objs[index], true);
	}

	public void hideView(int index) {
		_vs[index].setVisibility(View.GONE);
		_listener.OnVisibility(_objs[index], false);
	}

	/** Toggles between single view and the last multi-window layout. */
	public void MaxOrRestore() {
		if (!isDisableDoubleClick) {
			// showStart -1 keeps the selected window on the page that is shown.
			ShowWnd(-1, _nShowType == 1 ? _nLastType : 1);
		}
	}

	public void setDisableDoubleClick(boolean b) {
		isDisableDoubleClick = b;
	}

	private void Selected(int nIndex, int nClickedCount) {
		_nSelected = nIndex;
		if (nClickedCount > 1) {
			// The layout changes before OnClickWnd, so the listener already sees the new one.
			MaxOrRestore();
		}
		_listener.OnClickWnd(_objs[nIndex], nClickedCount > 1);
	}

	private int _nClickedCount = 0;
	private View _lastClickView = null;

	/**
	 * The play button goes to onClickPlayBtn. Clicks on a window are counted for 300 ms, so a
	 * second click on the same window in that time makes a double click. A click ending a fling is
	 * dropped.
	 */
	@Override
	public void onClick(View v) {
		// Play buttons go out at once, without the double-click delay.
		if (v.getId() == R.id.btnPlay0) {
			_listener.onClickPlayBtn(v, (Integer) v.getTag());
		} else if (!isFling) {
			if (v.equals(_lastClickView)) {
				// Only the first click sends the delayed message; a further click on the same
				// window only adds to the count read when it arrives.
				_nClickedCount++;
			} else {
				_nClickedCount = 1;
				_handler.sendMessageDelayed(_handler.obtainMessage(DOUBLE_CLICKED, v), 300);
			}
			_lastClickView = v;
		}
	}

	/**
	 * A Handler built without a Looper binds to the constructing thread's Looper, so this control
	 * must be built on a thread that has one, normally the main thread.
	 */
	private Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Integer index = (Integer) ((View) msg.obj).getTag();
			// Views without an Integer tag, or with an index past the window count, are dropped,
			// but the count is still reset.
			if (index != null && index >= 0 && index < _nViewCount) {
				Selected(index, _nClickedCount);
			}
			_nClickedCount = 0;
			_lastClickView = null;
		}
	};

	/** Indexes of the windows whose player has a play handle. */
	public List<Integer> getOpenWndList() {
		List<Integer> results = new ArrayList<Integer>();
		for (int i = 0; i < _objs.length; i++) {
			// A play handle above 0 counts as open.
			if (_objs[i] instanceof PlayerAttribute && ((PlayerAttribute) _objs[i]).lPlayHandle > 0) {
				results.add(i);
			}
		}
		return results;
	}

	public int getVSState(int nIndex) {
		return _vs[nIndex].getState();
	}

	public void setState(int wnd, int state) {
		_vs[wnd].setState(state);
	}

	public void setState(int wnd, String state) {
		_vs[wnd].setState(state);
	}

	public void setResume(int wnd, boolean resume) {
		_vs[wnd].setResume(resume);
	}

	public boolean getResume(int wnd) {
		return _vs[wnd].isResume();
	}

	public void setChnName(int index, Object name) {
		_vs[index].setChnName(name);
	}

	public void setChnTime(int index, Object time) {
		// Hidden windows skip the time update.
		if (_vs[index].getVisibility() == View.VISIBLE) {
			_vs[index].setChnTime(time);
		}
	}

	public void setShape(int index, int shape) {
		_vs[index].setShape(shape);
	}

	public int getShape(int index) {
		return _vs[index].getShape();
	}

	public void setCameraMount(int index, int mount) {
		_vs[index].setCameraMount(mount);
	}

	public int getCameraMount(int index) {
		return _vs[index].getCameraMount();
	}

	public void setOnZoomListener(int index, Object onZoomLs) {
		_vs[index].setOnZoomListener(onZoomLs);
	}

	/** Tells every window's view the size of the decoded picture. */
	public void changeVideoSize(int width, int height) {
		for (PlayVideoWnd wnd : _vs) {
			wnd.changeViewSize(width, height);
		}
	}

	/** Fits the windows to the width/height ratio inside their cells. */
	public void changeVideoRatio(float ratio) {
		mVideoRatio = ratio;
		ShowWnd(_nStartIndex, _nShowType);
	}

	/** Sets the size of the window playing handle. */
	public void setWndSize(int handle, int width, int height) {
		for (int i = 0; i < _nViewCount; i++) {
			if (_objs[i] instanceof PlayerAttribute && ((PlayerAttribute) _objs[i]).lPlayHandle == handle) {
				AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) _vs[i].getLayoutParams();
				// Keeps the window's position and changes only its size; the next ShowWnd replaces
				// it.
				_vs[i].setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, lp.x, lp.y));
			}
		}
	}

	/** Sets the size of the whole control. */
	public void setWndSize(int width, int height) {
		// Null until this control has been added to a parent.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}
}
