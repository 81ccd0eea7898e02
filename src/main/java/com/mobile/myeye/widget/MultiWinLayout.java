/*
 * Lays out video windows as a square grid of RelativeLayout cells, attaches media players to them
 * and turns the players' touch gestures into window selection, single-window switching and paging.
 * setViewCount must run before bindingPlayer, because bindingPlayer fills the cells that
 * setViewCount builds. A single tap in grid mode moves the highlight, a double tap switches
 * between the grid and one full window, and in single-window mode a horizontal fling moves to the
 * next or previous window. When a single window is at scale 1.0, its scale gestures go to a
 * MonitorPlayer's PTZ control as raw touch positions. mSelectedId, mIsSingleWnd and the grid size
 * are shared by all of these handlers.
 */
package com.mobile.myeye.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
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

public class MultiWinLayout extends LinearLayout
    implements GLSurfaceView20.OnZoomListener,
                VideoWndCtrl.OnViewSimpleGestureListener,
    VRSoftGLView.OnVRSoftZoomListener
{
    private XMMediaPlayer[]   mPlayers;
    private OnMultiWndListener mMultiWndLs;
    /**
     * -1 means no window is selected.
     */
    private int         mSelectedId = -1;
    public  static final int   LEFT = 1, RIGHT = 0;
    private int         mWndCount;
    private int         mRowCount, mColumnCount;
    private RelativeLayout[][]  mLayouts;
    private int[]       mFrameBgs = new int[2];
    /**
     * Used as the window count by the next-window check in doResult.
     */
    private int count=0;//控制页数
    private boolean mInterceptFlag=false;

	private OnPageChangeListener mOnPageChangeListener;
    
    public MultiWinLayout(Context context)
    {
        super(context);
    }
    public MultiWinLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        TypedArray params = context.obtainStyledAttributes(attrs,
                R.styleable.MultiWinLayout);
        // Attribute indexes 0 and 1 give the normal and selected frame drawables. Only this
        // constructor fills mFrameBgs; the others leave both entries at 0.
        mFrameBgs[0] = params.getResourceId(0, R.drawable.wnd_margin_normal);
        mFrameBgs[1] = params.getResourceId(1, R.drawable.wnd_margin_selected);
    }
    public MultiWinLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    @SuppressLint("NewApi")
    public MultiWinLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void     setViewCount(int wndCount)
    {
        // Old rows and cells are removed before the new grid is built.
        destroyWnd();
        
        mSelectedId = -1;
        
        mWndCount   = wndCount;
        mIsSingleWnd = (mWndCount == 1) ? true : false;
        
        // Rows and columns are both the integer square root, so 4 windows give 2×2 and 9 give 3×3.
        // A count that is not a perfect square gets fewer cells, for example 8 gives 2×2.
        mRowCount   = mColumnCount = (int)Math.sqrt(wndCount);
        mLayouts    = new RelativeLayout[mRowCount][mColumnCount];
        
        setOrientation(LinearLayout.VERTICAL);
        // Each row and each cell has weight 1 against a weight sum equal to the row count, so rows
        // and cells share the space equally.
        setWeightSum(mRowCount);
        
        for (int i = 0; i < mRowCount; i++) {
            LinearLayout.LayoutParams lpi = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                    );
            LinearLayout ll = new LinearLayout(getContext());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setWeightSum(mColumnCount);
            lpi.weight = 1;
            
            for (int j = 0; j < mColumnCount; j++) {
                LinearLayout.LayoutParams lpj = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                        );
                lpj.weight = 1;

                mLayouts[i][j] = new RelativeLayout(getContext());
                // Ids run in row-major order because the grid is square: in a 3×3 grid the cell at
                // row 1, column 2 gets id 1*3+2 = 5. getWnd, doResult and the player arrays all
                // rely on window id equalling player index.
                mLayouts[i][j].setId(i * mRowCount + j);
                if (!mIsSingleWnd) {
                    mLayouts[i][j].setBackgroundResource(R.drawable.wnd_margin_normal);
                }
                ll.addView(mLayouts[i][j], lpj);
            }
            
            addView(ll, lpi);
        }
    }
    
    private void destroyWnd()
    {
        // Each row's cells are removed before the rows themselves.
        for (int i = 0; i < getChildCount(); i++) {
        	ViewGroup layout = (ViewGroup)getChildAt(i);
        	if(layout!=null){
        		layout.removeAllViews();
            }
		}
            removeAllViews();
    }
    
    public boolean  bindingPlayer(XMMediaPlayer[] players)
    {
        if (players == null) {
            return false;
        }
      
        mPlayers = players;
        // Window i gets player i; windows past the last player receive an add button instead, and
        // players past the grid's cells get none.
        for (int i = 0; i < mRowCount * mColumnCount && i < players.length; i++) {
            // Index i maps to row i / rows and column i % columns, which matches the row-major ids
            // set in setViewCount.
            players[i].setSurface(mLayouts[i / mRowCount][i % mColumnCount]);
            players[i].setOnViewSimpleGestureListener(this);
        }
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getImageButtonSize(), getImageButtonSize());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        for (int i = 0; i < mRowCount; i++) {
            for (int j = 0; j < mColumnCount; j++) {
                // For example, with 2 players in a 2×2 grid, cells 2 and 3 each get an add button
                // that calls mMultiWinClickListener.
                if (i * mRowCount + j >= players.length) {
                    ImageButton imageButton = new ImageButton(getContext());
                    imageButton.setBackground(getResources().getDrawable(R.drawable.montion_add_player));
                    imageButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
						    if (mMultiWinClickListener != null) {
							mMultiWinClickListener.OnClickEvents();
						    }
						}
					});
                    mLayouts[i][j].addView(imageButton, params);
                }
			}
		}
        // The zoom listener goes on player 0 only when it is the single window and draws through
        // one of the two GL view types.
        if((mPlayers[0].getVideo().GetView(0) instanceof GLSurfaceView20 
        	|| mPlayers[0].getVideo().GetView(0) instanceof VRSoftGLView)
        	&& mIsSingleWnd)
        {
        	mPlayers[0].setOnZoomListener(0, this);
        }
        return true;
    }

    public   RelativeLayout getWnd(int id)
    {
        // Returns null before any grid exists or for an id at or beyond the window count.
        return (mLayouts == null || id >= mWndCount ) ? null
                : mLayouts[id / mRowCount][id % mColumnCount];
    }
    
    public void setSelectedId(int index){
    	mSelectedId = index;
    }
    
    public int getSelectedId()
    {
    	// An unselected state (-1) is reported as window 0.
    	return (mSelectedId < 0 ) ? 0 : mSelectedId;
    }
    
    private boolean mIsSingleWnd = false;
    public boolean isSingleWnd()
    {
    	return mIsSingleWnd;
    }
    
    /**
     * Sets visibility on every cell except v and shows or hides the player at the same index.
     * Every row except the one holding v gets the same visibility. For example, in a 2×2 grid with
     * v as id 3, calling it with GONE hides row 0, cell 2 and players 0 to 2, which leaves only v
     * shown.
     */
    public void setViewVisibility(View v, int visibility)
    {
        for (int i = 0; i < getChildCount(); i++) {
        	int no = v.getId() / mRowCount;
            ViewGroup layout = (ViewGroup)getChildAt(i);
            if(layout!=null){
            	for (int j = 0; j < layout.getChildCount(); j++) {
            		View view = layout.getChildAt(j);
            		if(view.getId() != v.getId()){
            			view.setVisibility(visibility);
            			if (visibility == View.VISIBLE)
            			{
            				if (mPlayers.length > i * mRowCount + j)
            					mPlayers[i * mRowCount + j].showWnd();
            			}
            			else
            			{
            				if (mPlayers.length > i * mRowCount + j)
                        	mPlayers[i * mRowCount + j].hideWnd();
            			}
            			
            		}
            	}
            	if( i != no ) layout.setVisibility(visibility);
            }
        }
    }

    /**
     * Acts only in grid mode and only when the tapped cell differs from the current one. It
     * highlights and reports the new cell, then unhighlights and reports the old one, then records
     * the new id. It returns false, so the tap is not consumed.
     */
    @Override
    public boolean onSingleTapUp(View view, MotionEvent e){if( mSelectedId != view.getId() && mIsSingleWnd == false) {
            //选中
            view.setBackgroundResource(mFrameBgs[1]);
            if (mMultiWndLs!= null)
                mMultiWndLs.onSelectedWnd(view.getId(), true);

            //未选中
            if (mSelectedId >= 0) {
                mLayouts[mSelectedId/mRowCount][mSelectedId%mColumnCount].setBackgroundResource(mFrameBgs[0]);
                if (mMultiWndLs != null)
                    mMultiWndLs.onSelectedWnd(mSelectedId, false);
            }
            mSelectedId = view.getId();

            if((mPlayers[mSelectedId].getVideo().GetView(mSelectedId) instanceof GLSurfaceView20)
        		 && mIsSingleWnd)
            {
            	((GLSurfaceView20)mPlayers[mSelectedId].getVideo().GetView(0)).setOnZoomListener(this);
            }
        }
        return false;
    }

    @Override
    public void onLongPress(View view, MotionEvent e)
    {
    }

    @Override
    public boolean onDown(View view, MotionEvent e)
    {
        return false;
    }
    
    @Override
    public boolean onDoubleTap(View view, MotionEvent e)
    {
        // With one window there is nothing to switch, but the double tap is still passed on below.
        if (mWndCount > 1)
        {
        	if (mIsSingleWnd )
            {
            	//多窗口模式
            	mLayouts[view.getId()/ mRowCount][view.getId()%mColumnCount].setBackgroundResource(R.drawable.wnd_margin_selected);
            	setViewVisibility(view,  View.VISIBLE);
               	mIsSingleWnd = false;
               	
               	if (mMultiWndLs!= null)
                   mMultiWndLs.onSingleWnd(view.getId(), false);         	
            }
            else
            {
            	// Switches to single-window mode only when the player's getPlayState for its
            	// current channel returns 0. In that case the frame is cleared and every other
            	// cell is hidden.
            	if (mPlayers[view.getId()].getPlayState(mPlayers[view.getId()].getCurrentPlayerChnnel()) == 0)
                {
            		//单窗口模式
                	mLayouts[view.getId()/ mRowCount][view.getId()%mColumnCount].setBackgroundResource(0);
            		setViewVisibility(view,  View.GONE);
                	mIsSingleWnd= true;
                	
                	if (mMultiWndLs!= null)
                        mMultiWndLs.onSingleWnd(view.getId(), true);
                   
                    if((mPlayers[view.getId()].getVideo().GetView(view.getId()) instanceof GLSurfaceView20)
                    		 && mIsSingleWnd)
                    {
                    	((GLSurfaceView20)mPlayers[view.getId()].getVideo().GetView(0)).setOnZoomListener(this);
                    }
                }
            }
        }
        // Every double tap is passed on, with this layout as the view, whichever mode results.
        if (mMultiWndLs != null)
            mMultiWndLs.onDoubleTap(this, e);
        return true;
    }
    
    @Override
    public boolean onDoubleTapEvent(View view, MotionEvent e)
    {
        return false;
    }
    
    @Override
    public boolean onSingleTapConfirmed(View view, MotionEvent e)
    {
    	// Confirmed single taps are passed on only in single-window mode; in grid mode
    	// onSingleTapUp handles selection.
    	if (mMultiWndLs != null && mIsSingleWnd)
    	{
            mMultiWndLs.onSingleTapConfirmed(this, e);
        }
    	return false;
    }
    
    @Override
    public boolean onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY)
    {
    	// Paging works only while one window of several is shown. A drag of more than 20 px to the
    	// right pages back (RIGHT), and more than 20 px to the left pages forward (LEFT). Vertical
    	// movement is ignored.
    	if (mIsSingleWnd && mWndCount > 1)
    	{
    		 float x = e2.getX() - e1.getX();  
             float y = e2.getY() - e1.getY();
             System.out.println("zyy-----old  " + view.getId());
             if (x > 20) {  
                doResult(RIGHT, view);  
             } else if (x < -20) {  
                doResult(LEFT, view);  
             }  
    	}
       
        return true;
    }
    
    /**
     * Finds the cell next to current by scanning every cell. RIGHT moves to id-1 when current is
     * not window 0, and LEFT moves to id+1 unless current is window count-1 or the last player.
     * The current cell and its player are hidden and the neighbour is shown. If the neighbour is
     * in another row, that row is shown and current's row is hidden. For example, in a 2×2 grid a
     * RIGHT from id 2 shows row 0 with cell 1 and hides row 1. mSelectedId is not changed.
     */
    public void doResult(int action, View current)
    {
    	int no = current.getId() / mRowCount;
	    for (int i = 0; i < getChildCount(); i++) {
	        	ViewGroup layout = (ViewGroup)getChildAt(i);
	            if(layout!=null){
	            	for (int j = 0; j < layout.getChildCount(); j++) {
	            		View view = layout.getChildAt(j);
	            		if(action == RIGHT && current.getId() != 0 && view.getId() == current.getId() - 1) // 切换到上一个窗口
			             {
	            			if (current.getId()<mPlayers.length)
	            			{
	            				current.setVisibility(View.GONE);
	            				// i * mRowCount + j is the neighbour's id, so +1 here and -1 below
	            				// give current's player.
	            				mPlayers[i * mRowCount + j + 1].hideWnd();
	            				
	            				view.setVisibility(View.VISIBLE);
	            				mPlayers[i * mRowCount + j].showWnd();
	            				
	            				if( i != no )
	            				{
	            					layout.setVisibility(View.VISIBLE);
	            					getChildAt(no).setVisibility(View.GONE);
	            				}
		            			if (mOnPageChangeListener != null) {
									mOnPageChangeListener.onPageScrollStateChanged(view.getId());
								}
	            			}
			             }else if(action == LEFT && current.getId() != count - 1 && view.getId() == current.getId() + 1 && current.getId()<mPlayers.length - 1) // 切换到下一个窗口
			             { 
			            	 current.setVisibility(View.GONE);
			            	 mPlayers[i * mRowCount + j - 1].hideWnd();
			            	 
			            	 view.setVisibility(View.VISIBLE);
				             mPlayers[i * mRowCount + j].showWnd();
				             
				             if( i != no )
	            			{
	            					layout.setVisibility(View.VISIBLE);
	            					getChildAt(no).setVisibility(View.GONE);
	            			}
				             if (mOnPageChangeListener != null) {
								mOnPageChangeListener.onPageScrollStateChanged(view.getId());
							}
			             }
	            	}
	            }
			}  
    }

    @Override
    public boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY)
    {
        return false;
    }

    public void     setOnMultiWndListener(OnMultiWndListener ls)
    {
        mMultiWndLs = ls;
    }
    
    public interface    OnMultiWndListener
    {
        //回调当前触控窗口
        boolean onSelectedWnd(int wndId, boolean selected);
        //当前单窗口还是多窗口
        void    onSingleWnd(int wndId, boolean single);
        //触控事件监听
        boolean onDoubleTap(View view, MotionEvent e);
        
        boolean onSingleTapConfirmed(View view, MotionEvent e);
    };

	@Override
	public void onBoundary(boolean leftBoundary, boolean rightBoundary) {
		
	}

	@Override
	public void onScale(float scale, View v, MotionEvent event) {
		    float x = event.getX(),y = event.getY();
		    // Only at scale exactly 1.0, when the view is not zoomed, is the touch forwarded to
		    // the selected window's player (window 0 if none is selected), and only when that
		    // player is a MonitorPlayer. Down, up and move are passed with their x and y
		    // positions.
		    if( scale == 1.0 )
		    {
		    	int id = 0;
		    	if (mSelectedId >= 0 ) id = mSelectedId;
		    	if( mPlayers[id]  instanceof MonitorPlayer )
		    	{
		    		MonitorPlayer player = (MonitorPlayer)mPlayers[id];
		    		switch( event.getAction() )
		    		{
		    		case MotionEvent.ACTION_DOWN:	player.getPtz().onFingerTouchDown(true, x, y);
		    										break;
		    		case MotionEvent.ACTION_UP:	    player.getPtz().onFingerTouchUp(true, x, y);
													break;
		    		case MotionEvent.ACTION_MOVE:   player.getPtz().onFingerTouchMove(true, x, y);
		    										break;
		    		default:
		    			break;
		    		}
		    	}
		    }
	}
	
	@Override
	public void onVRSoftScale(float scale, View v, MotionEvent event )
	{
		onScale(scale, v, event);
	}
	
	@Override
	public void onTrans(float dx, float dy) {
		
	}
    
    private int getImageButtonSize()
    {
    	// The add-button side depends on the window count: 150 for 4, 100 for 16 and 120 for any
    	// other count. The value goes straight into LayoutParams, so it is in pixels.
    	int size = 120;
    	if( mWndCount == 1 )
    	{
    		size = 120;
    	}
    	else if ( mWndCount == 4 )
    	{
    		size = 150;
    	}
    	else if( mWndCount == 9 )
    	{
    		size = 120;
    	}
    	else if( mWndCount == 16 )
    	{
    		size = 100;
    	}
    	return size;
    }
    
    public void setCount(int num){
    	count=num;
    }

    private MultiWinClickListener mMultiWinClickListener;

    public void setMultiWinClickListener(MultiWinClickListener multiWinClickListener) {
	mMultiWinClickListener = multiWinClickListener;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener){
    	mOnPageChangeListener = listener;
    }
    
    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	// With the flag false, touches are not intercepted and reach the cells' gesture handling.
	return mInterceptFlag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	return super.onTouchEvent(event);
    }
    
    public int getWndCount(){
    	return mWndCount;
    }
}
