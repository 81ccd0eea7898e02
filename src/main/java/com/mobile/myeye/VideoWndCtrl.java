/*
 * Lays out a fixed set of PlayVideoWnd video windows in a square grid of 1, 4, 9 or 16 cells
 * inside an AbsoluteLayout, pages through them, and tracks one selected window framed by four
 * 1-pixel green lines. Horizontal flings, double taps and size changes all lead to ShowWnd, which
 * positions the cells, hides windows off the page and reports each visibility change to the
 * IClickVideoWindow listener. Taps are counted over a 300 ms delayed message, so a second tap on
 * the same window switches between single view and the last multi-window grid. Per-window objects
 * in _objs share indices with the windows.
 */
package com.mobile.myeye;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.mobile.goodeye.R;
import com.mobile.myeye.data.fisheye.FishEyeParams;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.view.PlayVideoWnd;
import com.ui.media.FishEyeVidType;
import com.vatics.dewarp.GL2JNIView;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class VideoWndCtrl extends AbsoluteLayout implements
		View.OnClickListener, View.OnTouchListener {

	/**
	 * Colour of the four frame lines around the selected window.
	 */
	static final int COLOR_SELECTED = Color.GREEN;
	/**
	 * Grid type for a single full-size window; MaxOrRestore switches to it.
	 */
	static final int IS = 1;

	public interface OnMultiWndListener {
		// Override this method for single play click event
		public void onSingleWnd(int nIndex, boolean isMax);

		public boolean onSingleTapConfirmed(View v, MotionEvent ev);

		// Override this method for dual play click event
		public boolean onSelectedWnd(int nIndex, boolean isDualClick);

		public boolean onDoubleTap(View v, MotionEvent ev);
	}

	private Context mContext;

	/**
	 * Number of windows actually created; the constructor raises 8 to 9 so that a 3x3 grid is
	 * filled.
	 */
	public int _nViewCount = 16;
	PlayVideoWnd _vs[] = null;
	PlayVideoWnd _vsfill[] = null;
	Object _objs[] = null;
	/**
	 * Frame lines in the order top, right, bottom, left, as SetSideColor positions them.
	 */
	View _line[] = new View[4];
	/**
	 * Last size seen by onDraw; a change triggers a relayout.
	 */
	int _w = 0;
	int _h = 0;
	/**
	 * Multi-window grid type to return to when leaving single view; ShowWnd never stores 1 here.
	 */
	int _nLastType = 1;
	int _nSelected = 0;
	/**
	 * Grid type shown now; paging moves _nStartIndex, the first window on the page, by this many.
	 */
	int _nShowType = 16;
	int _nStartIndex = 0;
	/**
	 * Set by onTouch once the finger has moved more than 30 px horizontally since ACTION_DOWN.
	 */
	private boolean isScroll = false;// 是否滑动
	private float DownX = 0; // 手指按下的位置
	private float DownY = 0; // 手指按下的位置
	IClickVideoWindow _listener;

	public static final int DOUBLE_CLICKED = 100;
	public static final int RIGHT = 0;
	public static final int LEFT = 1;
	/**
	 * Set by doResult and cleared as each event enters dispatchTouchEvent; while set, onClick
	 * ignores window taps so a swipe does not also select.
	 */
	private boolean isFling = false;// 是否为快速滑动
	// 快速滑动手势
	private GestureDetector gestureDetector;
	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// Only horizontal travel between the first and last event counts: more than 20 px
			// either way pages, smaller or vertical motion does nothing.
			float x = e2.getX() - e1.getX();
			float y = e2.getY() - e1.getY();
			if (x > 20) {

				doResult(RIGHT);

			} else if (x < -20) {

				doResult(LEFT);

			}

			return super.onFling(e1, e2, velocityX, velocityY);
		}

	};
	int _nRollMaxIndex;

	public void SetRollMaxIndex(int nMaxIndex) {
		_nRollMaxIndex = nMaxIndex;
	}

	/**
	 * RIGHT (finger moved right) shows the previous page and LEFT the next, each only if that page
	 * starts inside 0.._nViewCount-1 and the listener's OnWndRoll returns 0. With 16 windows in a
	 * 4-grid starting at 8, LEFT moves to 12, and a further LEFT is refused because 16 is not
	 * below 16.
	 */
	public void doResult(int action) {
		isFling = true;
		switch (action) {
		case RIGHT: // right
			System.out.println("scrollright--->" + _nStartIndex + ","
					+ _nShowType);
			if (_nStartIndex - _nShowType >= 0) {
				if (_listener.OnWndRoll(_nStartIndex - _nShowType, action,
						_nShowType) == 0)
					ShowWnd(_nStartIndex - _nShowType, _nShowType);
			}
			break;
		case LEFT: // left
			System.out.println("scrollleft--->" + _nStartIndex + ","
					+ _nShowType);
			if (_nStartIndex + _nShowType < _nViewCount) {
				if (_listener.OnWndRoll(_nStartIndex + _nShowType, action,
						_nShowType) == 0)
					ShowWnd(_nStartIndex + _nShowType, _nShowType);
			}
			break;
		}
	}

	public Object GetSelectedObject() {
		if (_objs != null && _objs.length > 0 && _objs.length > _nSelected) {
			return _objs[_nSelected];
		}
		return null;
	}

	/**
	 * An index outside 0.._nViewCount-1 is redirected to the first window of the current page
	 * rather than rejected; GetObject, DestorySurfaceView and getVisibility do the same.
	 */
	public void SetObject(int nIndex, Object obj) {
		if (nIndex < 0 || nIndex >= _nViewCount) {
			nIndex = _nStartIndex;
		}
		_objs[nIndex] = obj;
	}

	public Object GetObject(int nIndex) {
		if (nIndex < 0 || nIndex >= _nViewCount) {
			nIndex = _nStartIndex;
		}
		if (_objs != null && _objs.length > 0 && _objs.length > nIndex) {
			return _objs[nIndex];
		}
		return null;
	}

	public SurfaceView GetSelectedView() {

		return GetView(_nSelected);
	}

	public void DestorySurfaceView(int nIndex) {
		if (nIndex < 0 || nIndex >= _nViewCount) {
			nIndex = _nStartIndex;
		}
		_vs[nIndex].DestorySurfaceView();
	}

	public void setSelect(int index) {
		_nSelected = index;
	}

	/**
	 * The range test lets nIndex equal _nViewCount through, and the length check then returns null
	 * for it.
	 */
	public SurfaceView GetView(int nIndex) {
		if (nIndex < 0 || nIndex > _nViewCount) {
			nIndex = _nStartIndex;
		}
		if (nIndex < _vs.length) {
			return _vs[nIndex].GetSurfaceView();
		}
		return null;
	}

	public SurfaceView GetView(int nIndex, FishEyeVidType type) {
		if (nIndex < 0 || nIndex > _nViewCount) {
			nIndex = _nStartIndex;
		}
		if (nIndex < _vs.length) {
			return _vs[nIndex].GetSurfaceView(type);
		}
		return null;
	}

	public int getVisibility(int index) {

		if (index < 0 || index >= _nViewCount) {
			index = _nStartIndex;
		}
		return _vs[index].getVisibility();
	}

	public void setState(int chn, int state) {
		_vs[chn].SetState(state);
	}
	
	public void setState(int chn, String state) {
		_vs[chn].SetState(state);
	}

	public void setResume(int chn, boolean nState){
		_vs[chn].setResume(nState);
	}

	public boolean getResume(int chn){
		return _vs[chn].isResume();
	}

	/**
	 * A count of 4 or more starts the restore type at a 2x2 grid, otherwise at single view.
	 * _nShowType starts at 16, which ShowWnd accepts only with 9 or more windows, so with fewer
	 * the first layout waits for a smaller type from SetWndType.
	 */
	public VideoWndCtrl(Context context, int viewCount, IClickVideoWindow listener) {

		super(context);
		mContext = context;
		_nLastType = viewCount >= 4 ? 4 : 1;
		_nViewCount = viewCount;
		if (_nViewCount == 8)
			_nViewCount = 9;
		_vs = new PlayVideoWnd[_nViewCount];
		_vsfill = new PlayVideoWnd[2];
		_vsfill[0] = new PlayVideoWnd(context);
		_vsfill[1] = new PlayVideoWnd(context);
		_objs = new Object[_nViewCount];
		_listener = listener;

		{
			// The lines are added before any window, so window i sits at child position i + 4,
			// which createPlayerView relies on.
			for (int nIndex = 0; nIndex < 4; nIndex++) {
				_line[nIndex] = new View(context);
				_line[nIndex].setBackgroundColor(COLOR_SELECTED);
				addView(_line[nIndex]);
			}

			for (int nIndex = 0; nIndex < _nViewCount; nIndex++) {
				_vs[nIndex] = new PlayVideoWnd(context);
				addView(_vs[nIndex]);
				_vs[nIndex].setTag(Integer.valueOf(nIndex));

				// Both the window and its play button report to onClick, which tells them apart by
				// the button id.
				_vs[nIndex].setOnClickListener(this);
				_vs[nIndex].getPlaybtn().setOnClickListener(this);

			}

		}
		setOnTouchListener(this);
		this.setBackgroundColor(Color.rgb(255, 255, 255));

		gestureDetector = new GestureDetector(context, onGestureListener);

	}

	/**
	 * Replaces window index with one built for the given decoder type at the same child position;
	 * its _objs entry is kept and it is sized on the next ShowWnd. Only the window itself gets
	 * this control as click listener.
	 */
	public void createPlayerView(int index, int decoderType) {
		// The window it replaces leaves the layout; the four frame lines come first among the
		// children.
		removeView(_vs[index]);
		_vs[index] = new PlayVideoWnd(mContext, decoderType);
		addView(_vs[index], index + _line.length);
		_vs[index].setTag(Integer.valueOf(index));

		_vs[index].setOnClickListener(this);
	}

	/**
	 * A valid index applies the parameters to that window; a negative index applies them to each
	 * non-null window and stops at the first that returns false. An index at or past the array end
	 * changes nothing yet returns true.
	 */
	public boolean setFishEyeParams(int index, FishEyeParams param) {
		boolean result = false;
		if (_vs != null) {

			if (index >= 0 && index < this._vs.length && _vs[index] != null) {
				result = _vs[index].setFishEyeParams(param);
				if (!result) {

					return result;
				}

			} else if (index < 0) {
				for (int i = 0; i < this._vs.length; i++) {
					if (_vs[i] != null) {
						result = _vs[i].setFishEyeParams(param);
						if (!result) {
							return result;
						}
					}
				}
			}
			result = true;
		}

		return result;
	}

	public int getVSState(int nIndex) {
		int nState = -1;
		nState = _vs[nIndex].getState();
		return nState;
	}

	/**
	 * Decides per event whether the paging detector sees it, by the selected window's surface: a
	 * GLSurfaceView20 only with IS_LEFT or IS_RIGHT set, VRSoftGLView and GL2JNIView never, any
	 * other surface always, and with no surface only when the device reports more than one
	 * channel. Children receive the event in every case.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		System.out.println("VideoWndCtrl--->dispatchTouchEvent" + ev.getAction());
		// Reset before the detector runs, so doResult can set it again for this same event.
		isFling = false;
		SurfaceView view = this.GetSelectedView();
		if (view != null) {
			if (view instanceof GLSurfaceView20) {
				GLSurfaceView20 glView = (GLSurfaceView20) view;
				if (glView.IS_LEFT || glView.IS_RIGHT) {

					gestureDetector.onTouchEvent(ev);
				} else {

					return super.dispatchTouchEvent(ev);

				}
			} else if (view instanceof VRSoftGLView || view instanceof GL2JNIView) {
				return super.dispatchTouchEvent(ev);
			}else {
				gestureDetector.onTouchEvent(ev);
			}
		} else
		
		if(DataCenter.Instance().GetDevInfo().info.GetChnCount() > 1){		
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void SetWndType(int viewType) {
		ShowWnd(-1, viewType);
	}

	public int OnClickWnd(int viewType) {
		return ShowWnd(-1, viewType);
	}

	/**
	 * Returns 0 when viewType is 1, 4, 9 or 16 and below twice the window count, else -1 with
	 * nothing changed. A showStart of -1 means the page holding the selected window: selected 6
	 * with viewType 4 gives (6/4)*4 = 4.
	 */
	public int ShowWnd(int showStart, int viewType) {
		System.out.println("ShowWnd--->" + showStart + "," + viewType);
		int nRet = -1;
		if (showStart == -1) {
			showStart = (_nSelected / viewType) * viewType;
		}

		if ((viewType == 1 || viewType == 4 || viewType == 9 || viewType == 16)
				&& (_nViewCount * 2 > viewType)) {
			if (viewType != 1) {// 单画面时不存储
				_nLastType = viewType;
			}

			_nShowType = viewType;
			nRet = 0;
			int w = this.getWidth();
			int h = this.getHeight();
			int nCount = (int) Math.sqrt(viewType);
			// Cells are separated and bordered by 1-pixel gaps. For w = 1001 in a 3x3 grid,
			// nPlaceWidth = (1001 - 4) / 3 = 332 and the last column takes 1001 - (4 + 2*332) =
			// 333, absorbing the remainder.
			int nPlaceWidth = (w - (nCount + 1) * 1) / nCount;
			int nPlaceHeight = (h - (nCount + 1) * 1) / nCount;
			// Windows off the page are hidden by walking on from the page end and wrapping to 0:
			// 16 windows, type 4, start 4 hides 8..15 then 0..3. When fewer than viewType windows
			// remain, e.g. 9 windows, type 4, start 8, the count becomes showStart, so 12 wraps to
			// 0 and 0..7 are hidden.
			int nInVisCount = _nViewCount - viewType;
			int nSetIndex = showStart + viewType;
			if (_nViewCount - showStart > 0 && _nViewCount - showStart<viewType){
				nInVisCount = showStart;
			}
			for (int nIndex = 0; nIndex < nInVisCount; nIndex++) {

				if (nSetIndex >= _nViewCount) {
					nSetIndex = 0;
				}
				// The listener hears only of real changes, here visible to hidden.
				if (_vs[nSetIndex].getVisibility() == View.VISIBLE) {
					_vs[nSetIndex].setVisibility(View.INVISIBLE);
					_listener.OnVisibility(nSetIndex, _objs[nSetIndex], false);
				}
				nSetIndex++;
			}
			_nStartIndex = showStart;
			int nIndex = showStart;
			// Fills cells row by row from showStart and stops once the last window is placed, so a
			// short final page leaves empty cells.
			out: for (int i = 0; i < nCount && nIndex < _vs.length; i++) {

				int h2 = i != nCount - 1 ? nPlaceHeight : h - ((nCount + 1)
						* 1 + (nCount - 1) * nPlaceHeight);

				for (int j = 0; j < nCount; j++) {
					int w2 = j != nCount - 1 ? nPlaceWidth : w
							- ((nCount + 1) * 1 + (nCount - 1) * nPlaceWidth);

					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
							w2, h2, nPlaceWidth * j + (j + 1) * 1, nPlaceHeight
									* i + (i + 1) * 1);
					_vs[nIndex].setLayoutParams(lp);
					_vs[nIndex].setProgressHide(false);
					
					FrameLayout.LayoutParams backPar = (FrameLayout.LayoutParams)this._vs[nIndex].getPlaybtn().getLayoutParams();
					backPar.height = lp.height/5;
					backPar.width = lp.width/5;
					this._vs[nIndex].getPlaybtn().setLayoutParams(backPar);
					
					if (_vs[nIndex].getVisibility() != View.VISIBLE) {
						System.out.println("VISIBLE--->"+nIndex);
						_vs[nIndex].setVisibility(View.VISIBLE);
						_listener.OnVisibility(nIndex, _objs[nIndex], true);
					}
					nIndex++;
					if (nIndex >= _nViewCount)
						break out;
				}
			}
			// Keeps the selection on the page just shown, falling back to its first window.
			if (_nSelected < showStart || _nSelected >= showStart + viewType)
				_nSelected = showStart;
			SetSideColor(_nSelected);
		}
		return nRet;
	}

	/**
	 * Relayouts with the current type and the selected window's page whenever the size differs
	 * from the last one seen, which also gives the first layout once a size is known.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (_w != w || _h != h) {
			_w = w;
			_h = h;
			ShowWnd(-1, _nShowType);
		}
	}

	/**
	 * Frames the rectangle ShowWnd gave the window: top and left lines start one pixel up and left
	 * of it, right and bottom sit just past its width and height, so the frame lies in the 1-pixel
	 * gaps.
	 */
	void SetSideColor(int nIndex) {
		if (nIndex >= 0 && nIndex < _nViewCount) {
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) _vs[nIndex]
					.getLayoutParams();
			AbsoluteLayout.LayoutParams lp0 = new AbsoluteLayout.LayoutParams(
					lp.width + 2, 1, lp.x - 1, lp.y - 1);
			AbsoluteLayout.LayoutParams lp1 = new AbsoluteLayout.LayoutParams(
					1, lp.height + 2, lp.x + lp.width, lp.y);
			AbsoluteLayout.LayoutParams lp2 = new AbsoluteLayout.LayoutParams(
					lp.width + 2, 1, lp.x, lp.y + lp.height);
			AbsoluteLayout.LayoutParams lp3 = new AbsoluteLayout.LayoutParams(
					1, lp.height + 2, lp.x - 1, lp.y - 1);

			_line[0].setLayoutParams(lp0);
			_line[1].setLayoutParams(lp1);
			_line[2].setLayoutParams(lp2);
			_line[3].setLayoutParams(lp3);

		}
	}

	/**
	 * For a double tap the layout is toggled before the frame moves, so the frame follows the
	 * window's new rectangle; the listener then gets the window's object and whether it was a
	 * double tap.
	 */
	public void Selected(int nIndex, int nClickedCount) {

		if (nIndex >= 0 && nIndex < _nViewCount) {
			_nSelected = nIndex;
			if (nClickedCount > 1)
				MaxOrRestore();

			SetSideColor(nIndex);
			_listener.OnClickWnd(_objs[nIndex], nClickedCount > 1);
		}
	}

	/**
	 * From single view returns to _nLastType, otherwise goes to single view; ShowWnd(-1, ...)
	 * keeps the selected window on screen, e.g. selected 6 in a 4-grid maximizes with start 6 and
	 * restores to the page starting at 4.
	 */
	public void MaxOrRestore() {
		if(!isDisableDoubleClick){
			ShowWnd(-1, _nShowType == 1 ? _nLastType : IS);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnPlay0) {
			System.out.println("Onclick--->" + v.getId());
			_listener.onClickPlayBtn(v, (Integer) v.getTag());
		} else {
			// 当为快速滑动事件时不触发点击事件
			if (isFling) {
				return;
			}

			if (v.equals(_lastClickView)) {
				_nClickedCount++;

			} else {
				_nClickedCount = 1;
				Message msg = new Message();
				msg.what = DOUBLE_CLICKED;
				msg.obj = v;
				_handler.sendMessageDelayed(msg, 300);
			}
			_lastClickView = v;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		System.out.println("VideoWndCtrl--->onTouchEvent" + event.getAction());
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	int _nClickedCount = 0;
	View _lastClickView = null;

	protected MyHandler _handler = new MyHandler();

	/**
	 * When the delay ends, passes the tapped window's tag and the tap count to Selected, where
	 * more than one means a double tap, then clears the count for the next sequence.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case DOUBLE_CLICKED:

				if (msg.obj != null && msg.obj instanceof View) {
					View v = (View) msg.obj;
					Integer index = (Integer) v.getTag();
					if (index != null && index != -1) {
						Selected(index, _nClickedCount);
					}
					_nClickedCount = 0;
					_lastClickView = null;
				}

				break;

			default:
				break;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.i("cat", "ACTION_DOWN");
			DownX = event.getX();
			DownY = event.getY();
			isScroll = false;
			gestureDetector.onTouchEvent(event);

			break;
		case MotionEvent.ACTION_MOVE:
			// Recomputed on every move, so only the latest position relative to ACTION_DOWN
			// decides.
			isScroll = false;
			float moveX = event.getX() - DownX;
			float moveY = event.getY() - DownY;
			if(Math.abs(moveX) > 30){
				
				isScroll = true;
			}
			gestureDetector.onTouchEvent(event);
			Log.i("cat", "ACTION_MOVE," + moveX + "," + DownX);

			break;
		case MotionEvent.ACTION_UP:
			Log.i("cat", "ACTION_UP" + isScroll);

			if (isScroll) {
				gestureDetector.onTouchEvent(event);
				return true;
			} else {
				return false;
			}
		default:
			break;
		}
		return false;
	}

	/**
	 * Indices whose object is a CPlayInfo with a positive lPlayHandle, in ascending order; other
	 * objects and nulls are skipped.
	 */
	public List<Integer> getOpenWndList() {

		List<Integer> results = new ArrayList<Integer>();
		for (int i = 0; i < _objs.length; i++) {
			if (_objs[i] instanceof CPlayInfo) {
				if (((CPlayInfo) _objs[i]).lPlayHandle > 0) {
					results.add(i);
				}
			}
		}
		return results;
	}

	/**
	 * Only visible windows are updated; a negative value clears the text, others are formatted by
	 * MyUtils.getStreamSize.
	 */
	public void setStream(int nIndex, int nStream) {
		if (_vs[nIndex].getVisibility() == View.VISIBLE) {

			if (nStream < 0) {
				_vs[nIndex].setStreamText("");
			} else {
				_vs[nIndex].setStreamText(MyUtils.getStreamSize(nStream));
			}
		}
	}

	public int getStart() {
		return _nStartIndex;
	}

	public int  getSelected(){
		return _nSelected; 
	}

	public int getShowType() {
		return _nShowType;
	}
//设置禁止双击放大
	private boolean isDisableDoubleClick;

	public void setDisableDoubleClick(boolean b) {
		isDisableDoubleClick = b;
	}

	/**
	 * Only window 0 receives the listener.
	 */
	public void setViewOnTouchListener(OnTouchListener l) {
		if (_nViewCount > 0&&_vs[0] != null) {
			System.out.println("onHandleEvent--->setViewOnTouchListener");
			_vs[0].setOnTouchListener(l);
		}
	}

	/**
	 * Hidden windows keep their old time text.
	 */
	public void setChnTime(int index, Object text) {
		if (_vs[index].getVisibility() == View.VISIBLE) {

			_vs[index].setChnTime(text);
		}
	}

	public void setShape(int index, int shape) {
		_vs[index].setShape(shape);
	}

	public void setMount(int index, int mount) {
		_vs[index].setCameraMount(mount);
	}

	public int getShape(int index) {
		return _vs[index].getShape();
	}

	public int getMount(int index) {
		return _vs[index].getCameraMount();
	}

}
