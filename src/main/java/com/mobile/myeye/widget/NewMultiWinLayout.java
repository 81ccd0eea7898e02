/*
 * Lays out a square grid of video windows, attaches media players to them, and turns touches into
 * selection, single-window zoom and paging. setViewCount builds rows of RelativeLayout cells whose
 * ids run row by row. bindingPlayer must come after it, giving each cell a player surface and
 * making this layout the players' gesture listener. Gesture callbacks carry a view whose id is a
 * cell id: a tap selects that cell, a double tap switches between the grid and one enlarged cell,
 * and in enlarged mode horizontal flings step through cells via doResult. Grid flings, and paging
 * past either end, ask OnLoadNextGroupListener for another group; mSelectedId and mIsSingleWnd are
 * the state most handlers share.
 */
package com.mobile.myeye.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobile.goodeye.R;
import com.mobile.myeye.media.XMMediaPlayer;
import com.mobile.myeye.monitor.MonitorPlayer;
import com.mobile.myeye.xinterface.MultiWinClickListener;
import com.mobile.myeye.xinterface.OnPageChangeListener;
import com.ui.media.VideoWndCtrl;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;

public class NewMultiWinLayout extends LinearLayout implements GLSurfaceView20.OnZoomListener, VideoWndCtrl.OnViewSimpleGestureListener, VRSoftGLView.OnVRSoftZoomListener {
    /**
     * Direction codes passed to doResult and OnLoadNextGroupListener; RIGHT pages to the lower
     * cell id, LEFT to the higher one.
     */
    public final static int RIGHT = 0;
    public final static int LEFT = 1;

    /**
     * Callbacks to the owner about selection, entering or leaving single-window mode, and taps;
     * the layout ignores the boolean results it gets back.
     */
    public interface OnMultiWndListener {

        boolean onSelectedWnd(int memberId, boolean isSelected);

        void onSingleWnd(int selectedId, boolean isSingle);

        boolean onDoubleTap(View v, MotionEvent e);

        boolean onSingleTapConfirmed(View v, MotionEvent e);

    }

    private int mRowCount;
    private int mColumnCount;
    private int mWndCount;
    /**
     * Indexed [row][column]; a cell with id n sits at [n / mRowCount][n % mColumnCount], which is
     * correct only because the grid is square.
     */
    private RelativeLayout[][] mLayouts;
    private XMMediaPlayer[] mPlayers;
    /**
     * -1 means no cell has been selected yet; getSelectedId reports that state as 0.
     */
    private int mSelectedId = -1;
    /**
     * Resource ids for the unselected and selected cell frames, filled from the styleable
     * attributes in the constructor.
     */
    private int[] mFrameBgs = new int[2];
    private OnMultiWndListener mMultiWndLs;
    private OnLoadNextGroupListener nextGroupLs;
    private boolean mInterceptFlag = false;
    /**
     * True while one cell fills the layout, either because there is only one window or after a
     * double tap enlarged one.
     */
    private boolean mIsSingleWnd = false;
    private OnPageChangeListener mOnPageChangeListener;

    public void setOnLoadNextGroupListener(OnLoadNextGroupListener l) {
        nextGroupLs = l;
    }

    public NewMultiWinLayout(Context context) {
        this(context, null);
    }

    public NewMultiWinLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewMultiWinLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by index 0 and 1 of the MultiWinLayout styleable, falling back to
        // the built-in frame drawables.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiWinLayout);

        // index 0: unselected frame background, index 1: selected frame background
        mFrameBgs[0] = a.getResourceId(0, R.drawable.wnd_margin_normal);
        mFrameBgs[1] = a.getResourceId(1, R.drawable.wnd_margin_selected);

        // The TypedArray must be recycled once the two ids are copied out.
        a.recycle();

        // Created here because both touch overrides below call it on every event and would fail if
        // it were null.
        gestureDetector = new GestureDetectorCompat(getContext(), wndGestureLns);

    }

    /**
     * Rebuilds the grid from scratch; any cells and buttons from an earlier call are removed first
     * and the selection is cleared.
     */
    public void setViewCount(int viewCount) {
        //destroy already created views
        destroyWnd();
        mSelectedId = -1;

        mWndCount = viewCount;
        mIsSingleWnd = mWndCount == 1;
        // Side length is the truncated square root, e.g. 4 gives 2x2 and 9 gives 3x3; mWndCount
        // still keeps the value passed in.
        mColumnCount = mRowCount = (int) Math.sqrt(viewCount);
        mLayouts = new RelativeLayout[mRowCount][mColumnCount];

        setOrientation(LinearLayout.VERTICAL);
        // Each row has weight 1 out of mRowCount, so rows split the height evenly, and columns
        // split each row's width the same way.
        setWeightSum(mRowCount);
        LinearLayout.LayoutParams lpi;
        LinearLayout.LayoutParams lpj;
        LinearLayout ll;
        for (int i = 0; i < mRowCount; i++) {
            lpi = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ll = new LinearLayout(getContext());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setWeightSum(mColumnCount);

            lpi.weight = 1;
            for (int j = 0; j < mColumnCount; j++) {
                lpj = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lpj.weight = 1;
                mLayouts[i][j] = new RelativeLayout(getContext());
                // Ids run row-major: in a 2x2 grid the cells are 0, 1 on the first row and 2, 3 on
                // the second.
                mLayouts[i][j].setId(mRowCount * i + j);
                // A single window gets no frame drawable, so it shows edge to edge.
                if (!mIsSingleWnd) {
                    mLayouts[i][j].setBackgroundResource(R.drawable.wnd_margin_normal);
                }
                ll.addView(mLayouts[i][j], lpj);

            }
            addView(ll, lpi);
        }

    }

    public int getWndCount() {
        return mWndCount;
    }

    /**
     * Each row is emptied before the rows themselves are removed, so the cells are detached from
     * their row parents as well.
     */
    private void destroyWnd() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup layout = (ViewGroup) getChildAt(i);
            if (layout != null) {
                layout.removeAllViews();
            }
        }
        removeAllViews();
    }

    /**
     * bind the players to the window surfaces
     *
     */
    public boolean bindingPlayer(XMMediaPlayer[] players) {
        // Returns false and leaves the grid unbound for a null array; any other array is accepted.
        if (players == null) {
            return false;
        }

        mPlayers = players;

        // Stops at whichever is smaller, the grid's cell count or the player count, so extra players
        // get no surface.
        for (int i = 0; i < mRowCount * mColumnCount && i < players.length; i++) {
            // Maps player index to cell with the same row-major rule as getWnd, e.g. player 3 in a
            // 2x2 grid goes to row 1, column 1.
            players[i].setSurface(mLayouts[i / mRowCount][i % mColumnCount]);
            players[i].setOnViewSimpleGestureListener(this);
        }

        //Automatically add button to windows without a player
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                getImageButtonSize(), getImageButtonSize());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        for (int i = 0; i < mRowCount; i++) {
            for (int j = 0; j < mColumnCount; j++) {
                // Cells whose id is at or beyond the player count get an add button, e.g. 3
                // players in a 2x2 grid leave only cell 3 with a button.
                if (mRowCount * i + j >= players.length) {
                    ImageButton imageButton = new ImageButton(getContext());
                    imageButton.setBackground(getResources().getDrawable(R.drawable.montion_add_player));
                    imageButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mMultiWinClickListener != null)
                                mMultiWinClickListener.OnClickEvents();
                        }
                    });
                    mLayouts[i][j].addView(imageButton, params);

                }
            }
        }

        addZoomListener();

        return true;
    }


    public void addZoomListener() {
    }

    public void removeZoomListener() {
    }

    /**
     * get the window according to its id
     *
     * @param id window id
     *
     * @return the window, or null if there is none
     */
    public RelativeLayout getWnd(int id) {
        // Returns null before setViewCount has run or when id is not below mWndCount.
        return mLayouts == null || id >= mWndCount ? null : mLayouts[id / mRowCount][id % mColumnCount];
    }

    /**
     * Setting the current selected view
     *
     * @param index window id
     */
    public void setSelectedId(int index) {
        mSelectedId = index;
    }

    public int getSelectedId() {
        // Never returns -1; with no selection the first window is reported.
        return mSelectedId < 0 ? 0 : mSelectedId;
    }

    public boolean isSingleWnd() {
        return mIsSingleWnd;
    }

    /**
     * Set the visibility of the view layout
     */
    public void setViewVisibility(View v, int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            int x = v.getId() / mRowCount;

            ViewGroup layout = (ViewGroup) getChildAt(i);
            if (layout != null) {
                for (int j = 0; j < layout.getChildCount(); j++) {
                    View view = layout.getChildAt(j);
                    if (view.getId() != v.getId()) {
                        view.setVisibility(visibility);
                        if (visibility == View.VISIBLE) {
                            if (mPlayers.length > mRowCount * i + j) {
                                mPlayers[mRowCount * i + j].showWnd();
                            }
                        } else {
                            if (mPlayers.length > mRowCount * i + j) {
                                mPlayers[mRowCount * i + j].hideWnd();
                            }
                        }
                    }
                }
                if (i != x) {
                    layout.setVisibility(visibility);
                }
            }
        }
    }

    @Override
    public boolean onSingleTapUp(final View v, MotionEvent e) {
        // Only changes anything when a different cell is tapped in grid mode; in single-window
        // mode taps never move the selection.
        if (mSelectedId != v.getId() && !mIsSingleWnd) {
            v.setBackgroundResource(mFrameBgs[1]);

            if (mMultiWndLs != null) {
                mMultiWndLs.onSelectedWnd(v.getId(), true);
            }

            // The old frame is reset and its listener call comes after the new cell is reported,
            // so the owner sees the new selection before the old one is cleared.
            if (mSelectedId >= 0) {
                mLayouts[mSelectedId / mRowCount][mSelectedId % mColumnCount]
                        .setBackgroundResource(mFrameBgs[0]);
                if (mMultiWndLs != null) {
                    mMultiWndLs.onSelectedWnd(mSelectedId, false);
                }
            }
            mSelectedId = v.getId();

            addZoomListener();
        }
        // Returning false leaves the tap unconsumed, so onSingleTapConfirmed can still follow.
        return false;
    }

    @Override
    public void onLongPress(View v, MotionEvent e) {

    }

    @Override
    public boolean onDown(View v, MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(View v, MotionEvent e) {
        // The tapped cell becomes selected even when only one window exists, and the owner is told
        // of the double tap in every case.
        mSelectedId = v.getId();
        if (mWndCount > 1) {
            // Leaving single mode: the cell gets the selected frame and every other cell and row
            // is shown again with its player.
            if (mIsSingleWnd) {
                mLayouts[v.getId() / mRowCount][v.getId() % mColumnCount].setBackgroundResource(R.drawable.wnd_margin_selected);
                setViewVisibility(v, View.VISIBLE);
                mIsSingleWnd = false;
                if (mMultiWndLs != null) {
                    mMultiWndLs.onSingleWnd(v.getId(), false);
                }
                removeZoomListener();
            } else {
                // Entering single mode: the cell loses its frame and everything else is hidden, so
                // v's row and cell fill the layout.
                mLayouts[v.getId() / mRowCount][v.getId() % mColumnCount].setBackgroundResource(0);
                setViewVisibility(v, View.GONE);
                mIsSingleWnd = true;
                if (mMultiWndLs != null) {
                    mMultiWndLs.onSingleWnd(v.getId(), true);
                }
                addZoomListener();
            }
        }

        if (mMultiWndLs != null) {
            mMultiWndLs.onDoubleTap(this, e);
        }

        return true;
    }

    public void setShowView(View v, int visibility) {
        setViewVisibility(v, visibility);
        // Any visibility other than GONE, including INVISIBLE, switches back to grid mode.
        mIsSingleWnd = visibility == View.GONE ? true : false;
    }

    @Override
    public boolean onDoubleTapEvent(View v, MotionEvent e) {

        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(View v, MotionEvent e) {

        if (mMultiWndLs != null) {
            mMultiWndLs.onSingleTapConfirmed(v, e);
        }
        return false;
    }

    @Override
    public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Paging only happens while one cell is enlarged; a grid-mode fling here is consumed but
        // does nothing.
        if (mIsSingleWnd) {
            float x = e2.getX() - e1.getX();//Last move x-position minus the down x-position
            float y = e2.getY() - e1.getY();
            System.out.println("zyy-----old  " + v.getId());
            // A horizontal travel over 20 pixels pages; a smaller one does nothing.
            if (x > 20) {
                doResult(RIGHT, v);
            } else if (x < -20) {
                doResult(LEFT, v);
            }
        }
        return true;
    }


    /**
     * RIGHT moves to the previous window and LEFT to the next; at the first or last window the
     * listener is asked to load the adjacent group instead.
     */
    public void doResult(int action, View v) {

        // Row of the cell being left, compared with the row of the target so the rows can be
        // swapped when paging crosses a row boundary.
        int x = v.getId() / mRowCount;
        if (action == RIGHT) {
            if (v.getId() == 0) {
                if (nextGroupLs != null)
                    nextGroupLs.onLoadNextGroup(mPlayers[v.getId()], RIGHT, 1);
            }

        }
        if (action == LEFT) {
            if (v.getId() == mPlayers.length - 1) {
                if (nextGroupLs != null)
                    nextGroupLs.onLoadNextGroup(mPlayers[v.getId()], LEFT, 1);
            }

        }

        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup layout = (ViewGroup) getChildAt(i);
            if (layout != null) {
                for (int j = 0; j < layout.getChildCount(); j++) {
                    View view = layout.getChildAt(j);
                    if (action == RIGHT) {
                        if (v.getId() != 0) {
                            if (view.getId() == v.getId() - 1) {// show the previous window
                                if (v.getId() < mPlayers.length) {
                                    v.setVisibility(View.GONE);
                                    // For the target at row i, column j, mRowCount * i + j + 1
                                    // equals v's id, so this hides the player of the window being
                                    // left.
                                    mPlayers[mRowCount * i + j + 1].hideWnd();
                                    view.setVisibility(View.VISIBLE);
                                    mPlayers[mRowCount * i + j].showWnd();
                                    if (x != i) {
                                        layout.setVisibility(View.VISIBLE);
                                        getChildAt(x).setVisibility(View.GONE);
                                    }
                                    mSelectedId = view.getId();
                                    if (mOnPageChangeListener != null) {
                                        mOnPageChangeListener.onPageScrollStateChanged(view.getId());
                                    }
                                }
                            }
                        }
                    } else if (action == LEFT) {
                        // Paging stops before the last bound player, so cells that only hold an
                        // add button are never reached.
                        if (v.getId() != mPlayers.length - 1) {
                            if (view.getId() == v.getId() + 1) {// show the next window
                                if (v.getId() < mPlayers.length - 1) {
                                    v.setVisibility(View.GONE);
                                    // mRowCount * i + j - 1 is v's id here, so the departing
                                    // window's player is hidden before the next one is shown.
                                    mPlayers[mRowCount * i + j - 1].hideWnd();
                                    view.setVisibility(View.VISIBLE);
                                    mPlayers[mRowCount * i + j].showWnd();
                                    if (x != i) {
                                        layout.setVisibility(View.VISIBLE);
                                        getChildAt(x).setVisibility(View.GONE);
                                    }
                                    mSelectedId = view.getId();
                                    if (mOnPageChangeListener != null) {
                                        mOnPageChangeListener.onPageScrollStateChanged(view.getId());
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Handles gestures on the layout itself rather than on a cell. In grid mode a horizontal swipe
     * over 20 pixels asks for the adjacent group, passing the first or last bound player and the
     * full window count. Swipes under that threshold, and any fling in single mode, are ignored.
     */
    private GestureDetector.OnGestureListener wndGestureLns = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean handled = false;
            if (!mIsSingleWnd && mWndCount != 1) {
                handled = true;
                float x = e2.getX() - e1.getX();
                float y = e2.getY() - e1.getY();
                if (x > 20) {    //向右滑动
                    if (nextGroupLs != null) {
                        nextGroupLs.onLoadNextGroup(mPlayers[0], RIGHT, mWndCount);
                    }
                } else if (x < -20) {//向左滑动
                    if (nextGroupLs != null) {
                        nextGroupLs.onLoadNextGroup(mPlayers[mPlayers.length - 1], LEFT, mWndCount);
                    }
                }
            }
            // True only in grid mode, which makes the detector report the event as handled.
            return handled;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
    };

    private GestureDetectorCompat gestureDetector;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the detector reports a handled grid fling, the layout intercepts the rest of the
        // gesture and the child windows receive a cancel.
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void setOnMultiWndListener(OnMultiWndListener l) {
        mMultiWndLs = l;
    }

    /**
     * dir is RIGHT or LEFT; wndCount is 1 when single-window paging runs off an end and mWndCount
     * for a grid fling.
     */
    public interface OnLoadNextGroupListener {
        void onLoadNextGroup(XMMediaPlayer player, int dir, int wndCount);
    }


    @Override
    public void onBoundary(boolean isLeft, boolean isRight) {

    }

    @Override
    public void onScale(float scale, View v, MotionEvent event) {
        // Only at scale 1.0 in single mode, that is while the enlarged view is not zoomed, do
        // touches steer the camera. The selected player is used, or player 0 when none is
        // selected, and only if it is a MonitorPlayer. Down, move and up are forwarded with their
        // coordinates; other actions are dropped.
        if (mIsSingleWnd) {
            float x = event.getX();
            float y = event.getY();
            if (scale == 1.0) {
                int id = mSelectedId >= 0 ? mSelectedId : 0;
                if (mPlayers[id] instanceof MonitorPlayer) {
                    MonitorPlayer player = (MonitorPlayer) mPlayers[id];
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            player.getPtz().onFingerTouchDown(true, x, y);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            player.getPtz().onFingerTouchMove(true, x, y);
                            break;
                        case MotionEvent.ACTION_UP:
                            player.getPtz().onFingerTouchUp(true, x, y);
                            break;
                    }

                }
            }
        }

    }

    @Override
    public void onTrans(float dx, float dy) {

    }

    /**
     * 4 windows get 150-pixel buttons and 16 get 100; 9 and every other count keep the 120
     * default.
     */
    private int getImageButtonSize() {
        int buttonSize = 120;
        if (mWndCount == 4) {
            buttonSize = 150;
        } else if (mWndCount == 9) {

        } else if (mWndCount == 16) {
            buttonSize = 100;
        }
        return buttonSize;
    }

    @Override
    public void onVRSoftScale(float scale, View v, MotionEvent event) {

        // VR views reuse the same PTZ handling as ordinary zoom events.
        onScale(scale, v, event);
    }

    /**
     * Notified when one of the add buttons placed in empty cells is clicked.
     */
    private MultiWinClickListener mMultiWinClickListener;

    public void setMultiWinClickListener(MultiWinClickListener multiWinClickListener){
        mMultiWinClickListener = multiWinClickListener;
    }

    /**
     * Told the new cell id each time doResult moves to another window.
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }
}
