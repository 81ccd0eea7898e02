/*
 * A video window that layers status views over a lazily created render surface. The surface class
 * depends on the fisheye video type: a GLSurfaceView20 for plain video, a VRSoftGLView or
 * GL2JNIView for VR, and a GL2JNIView for other fisheye types. The tag, click and touch listeners
 * and visibility are cached so that a surface created later receives them. SetState and ShowView
 * keep one overlay visible at a time. A static counter shared by every instance limits GPU
 * decoding to four windows; a slot is reserved in GPUAblity and released in DestorySurfaceView.
 */
package com.mobile.myeye.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.goodeye.R;
import com.mobile.myeye.data.fisheye.FishEyeParams;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.view.circular.CircularProgressView;
import com.ui.media.FishEyeVidType;
import com.ui.media.surfaceview.SurfaceViewCallBack;
import com.vatics.dewarp.FecCenter;
import com.vatics.dewarp.GL2JNIView;
import com.vatics.dewarp.GL2JNIView.FecType;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;

public class PlayVideoWnd extends FrameLayout {
	public static final int DECODE_SOFT = 0;
	public static final int DECODE_HARD = 1;
	private int mDecoderType;
	
	/// 设备解码模式标识
	public static final String DEVICE_DECODING_TYPE = "device_decoding_type";
	
	View _layoutState;
	ImageView _playBtn;
	ImageView _defaultBg;
	CircularProgressView _pb;
	SurfaceView _playView;
	TextView _text;
	TextView _text_no_video;
	TextView _stream;
	private TextView _chnTime;
	private boolean mState;
    private boolean isCloseGesture;
	private Context context;
	/**
	 * Kept so that createPlayView and GetSurfaceView can attach them to a surface made after they
	 * were set.
	 */
	View.OnClickListener _clickListener = null;
	View.OnTouchListener _touchListener = null;
	Object _viewTag = null;
	private FishEyeParams mFishEyeParams = new FishEyeParams(FishEyeVidType.GENERAL_VIDEO);

	public static final int E_STATE_PlAY = 0;
	public static final int E_STATE_PAUSE = 1;
	public static final int E_STATE_BUFFER = 2;
	public static final int E_STATE_REFRESH = 3;
    public static final int E_STATE_ONSTOP = 4;
	public static final int E_STATE_ONRESUME = 5;
	public static final int E_STATE_CANNOT_PLAY = 6;
	public static final int E_STATE_NO_VIDEO = 7;
	
	/**
	 * Unlike the other two constructors, this one does not call initData, so the child view fields
	 * are left unset.
	 */
	public PlayVideoWnd(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public PlayVideoWnd(Context context) {
		this(context, null);
		this.context = context;
		initData();
	}
	/**
	 * With the other constructors mDecoderType stays 0, which is DECODE_SOFT.
	 */
	public PlayVideoWnd(Context context, int decoderType) {
		this(context, null);
		mDecoderType = decoderType;
		this.context = context;
		initData();
	}
	
	private void initData(){
		LayoutInflater.from(context).inflate(R.layout.playvideo, this, true);
		_playBtn = (ImageView) findViewById(R.id.btnPlay0);
		_text_no_video = (TextView)findViewById(R.id.tv_noVideo);
		_text_no_video.setText(FunSDK.TS("No_Video"));
		_text = (TextView)findViewById(R.id.tvChnState);
		_defaultBg = (ImageView)findViewById(R.id.default_bg);
		_pb = (CircularProgressView)findViewById(R.id.pb);
		_layoutState = findViewById(R.id.layoutState);
		_stream = (TextView)findViewById(R.id.playStream);
		_chnTime = (TextView)findViewById(R.id.wnd_chn_time_tv);
		_lastView = null;
	}
	
	/**
	 * Copied to the play button and the surface as well, so the tag can be read from whichever
	 * view a listener receives.
	 */
	public void setTag(Object tag) {
		_playBtn.setTag(tag);
		_viewTag = tag;
		if (_playView != null) {
			_playView.setTag(tag);
		}
		super.setTag(tag);
	}
	
	/**
	 * The listener is not passed to an existing surface; only a surface created afterwards gets
	 * it.
	 */
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		_clickListener = l;
	}
	
	public void setOnTouchListener(OnTouchListener l){
		if (_playView!=null) {
			_playView.setOnTouchListener(l);
		}
		System.out.println("onHandleEvent--->setOnTouchListener");
		super.setOnTouchListener(l);
		_touchListener = l;
	}
	
	/**
	 * getVisibility returns this cached value, which is 0 (View.VISIBLE) until setVisibility is
	 * called.
	 */
	int _viewVisibility;
	public void setVisibility(int visibility){
		super.setVisibility(visibility);
		_viewVisibility = visibility;
		if(_playView != null)
			_playView.setVisibility(visibility);
	}
	
	public int getVisibility() {
		return _viewVisibility;
	}
	
	/**
	 * A value of 1 selects VRSoftGLView for the general 180 and 360 VR types; any other value
	 * selects GL2JNIView.
	 */
	static int s_VRSoftLibId = 1;
	public static void setVRSoftLib(int libId) {
		s_VRSoftLibId = libId;
	}
	public static int getVRSoftLibId() {
		return s_VRSoftLibId;
	}
	
	static final int N_MAX_GPU_SIZE = 4;	// 最大支持显示同时渲染个数
	static Integer _GPUDecCount = Integer.valueOf(0);
	static boolean s_enableGPU = false;
	/**
	 * Reserves a GPU slot and returns true only when fewer than four are in use, the stored
	 * decoding setting is on and the SDK is 16 or higher. For example, with four slots taken, 4 +
	 * 1 > 4 returns false. Once past the checks bGPU is true, so the count always increments.
	 */
	boolean GPUAblity() {
		synchronized(_GPUDecCount) {
			if (_GPUDecCount + 1 > N_MAX_GPU_SIZE) {
				return false;
			}
			
			boolean bGPU = SPUtil.getInstance(context).getSettingParam(DEVICE_DECODING_TYPE, false);
			if (!bGPU || Build.VERSION.SDK_INT < 16) {	// android 4.1 才能支持 GPU 解码
				return false;
			}
			
			if(bGPU){
				_GPUDecCount++;
			}
			
			return bGPU;
		}
	}
	
	/**
	 * Soft decoding is chosen when this window's type is DECODE_SOFT, when the stored setting
	 * equals DECODE_SOFT, or when the SDK is below 16.
	 */
	private boolean isSoftDecode() {
		/// 解码类型设置
				if ( mDecoderType == DECODE_SOFT ) {
					return true;
				} else if ( SPUtil.getInstance(context).getSettingParam(DEVICE_DECODING_TYPE, 0) == DECODE_SOFT )
					return true;
				
				if ( Build.VERSION.SDK_INT < 16 )
					return true;
				
				return false;
	}
	
	public static void setEnableGPU(boolean bEnable) {
		s_enableGPU = bEnable;
	}
	/**
	 * Picks the surface class from the type. For the VR types with library 1, setType gets 0 for
	 * 360 and 1 for 180. Each fisheye branch then applies mFishEyeParams, not the type argument.
	 * Always returns true.
	 */
	private boolean createPlayView(FishEyeVidType type) {
		LinearLayout ll = (LinearLayout)findViewById(R.id.layoutPlayWnd);
		if (type == FishEyeVidType.GENERAL_VIDEO) {
			_playView = new GLSurfaceView20(context);
		} else if (type == FishEyeVidType.GENERAL_180VR || type == FishEyeVidType.GENERAL_360VR) {
			if (getVRSoftLibId() == 1) {
				_playView = new VRSoftGLView(context);
				((VRSoftGLView)_playView).setType(type == FishEyeVidType.GENERAL_360VR ? 0 : 1);
			}
			else
				_playView = new GL2JNIView(context);
			updateFishEyeParams(mFishEyeParams);
		} else {
			_playView = new GL2JNIView(context);
			updateFishEyeParams(mFishEyeParams);
		}
		
		_playView.getHolder().addCallback(SurfaceViewCallBack.GetInstance());
		_playView.setVisibility(_viewVisibility);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ll.addView(_playView, lp);
		if(_touchListener != null)
			_playView.setOnTouchListener(_touchListener);
		// Runs after the touch listener is attached, so an active close-gesture flag replaces it
		// with the swallowing listener.
		setCloseGesture(isCloseGesture);
		if(_clickListener != null){
			_playView.setOnClickListener(_clickListener);
		}
		if(_viewTag != null){
			_playView.setTag(_viewTag);
		}
		
		return true;
	}
	
	/**
	 * Creates nothing and returns false while no params are set or the type is UNSTEED.
	 */
	private boolean createPlayView() {
		if (mFishEyeParams == null || mFishEyeParams.vidType == FishEyeVidType.UNSTEED)
			return false;
		
		return createPlayView(mFishEyeParams.vidType);
	}
	
	/**
	 * Equal params return true and leave the view alone. An existing surface is updated in place
	 * and not rebuilt, even if the new type would need a different view class.
	 */
	public boolean setFishEyeParams(FishEyeParams param) {
		if (!mFishEyeParams.equals(param)) {
			mFishEyeParams = param;
		} else {
			return true;
		}
		
		if (_playView == null) {
			return createPlayView();
		}
		
		return updateFishEyeParams(param);
	}
	
	/**
	 * A FecCenter is built only when params.hasOffset(); otherwise null is passed. For GL2JNIView,
	 * both fisheye types map to FISHEYE_360VR and non-VR types to NO_DEWARP. For VRSoftGLView,
	 * only the general VR types change anything, yet true is still returned. A plain
	 * GLSurfaceView20 returns false.
	 */
	private boolean updateFishEyeParams(FishEyeParams params) {
		if (_playView == null)
			return false;
		
		if (_playView instanceof GL2JNIView) {
			FecCenter fecCenter = null;
			if (params.hasOffset()) {
				fecCenter = new FecCenter(params.imageWidth, params.imageHeight, 
						params.xCenter, 
						params.yCenter, 
						params.radius);
			}
			
			if (params.vidType == FishEyeVidType.GENERAL_180VR) {
				((GL2JNIView)_playView).setFecParams(FecType.GENERAL_180VR, fecCenter);
			} else if (params.vidType == FishEyeVidType.GENERAL_360VR) {
				((GL2JNIView)_playView).setFecParams(FecType.GENERAL_360VR, fecCenter);
			} else if (params.vidType == FishEyeVidType.FISHEYE_360VR || 
					params.vidType == FishEyeVidType.FISHEYE_180VR) {
				((GL2JNIView)_playView).setFecParams(FecType.FISHEYE_360VR, fecCenter);
			} else {
				((GL2JNIView)_playView).setFecParams(FecType.NO_DEWARP, fecCenter);
			}
		} else if (_playView instanceof VRSoftGLView) {
			FecCenter fecCenter = null;
			if (params.hasOffset()) {
				fecCenter = new FecCenter(params.imageWidth, params.imageHeight, 
						params.xCenter, 
						params.yCenter, 
						params.radius);
			}
			
			if (params.vidType == FishEyeVidType.GENERAL_180VR) {
				((VRSoftGLView)_playView).setType(1);
				((VRSoftGLView)_playView).setFecParams(FecType.GENERAL_180VR, fecCenter);
			} else if (params.vidType == FishEyeVidType.GENERAL_360VR) {
				((VRSoftGLView)_playView).setType(0);
				((VRSoftGLView)_playView).setFecParams(FecType.GENERAL_360VR, fecCenter);
			}
		} else {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Always creates a plain GLSurfaceView20, whatever mFishEyeParams says.
	 */
	public SurfaceView GetSurfaceView(){
		if(_playView == null){
			LinearLayout ll = (LinearLayout)findViewById(R.id.layoutPlayWnd);
			_playView = new GLSurfaceView20(context);
			_playView.getHolder().addCallback(SurfaceViewCallBack.GetInstance());
			_playView.setVisibility(_viewVisibility);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			ll.addView(_playView, lp);
			if(_touchListener != null)
				_playView.setOnTouchListener(_touchListener);
			if(_clickListener != null){
				_playView.setOnClickListener(_clickListener);
			}
			if(_viewTag != null){
				_playView.setTag(_viewTag);
			}
		}
		return _playView;
	}
	
	public SurfaceView GetSurfaceView(FishEyeVidType type) {
		if(_playView == null){
			if (!createPlayView(type))
				return null;
			
			if(_touchListener != null)
				_playView.setOnTouchListener(_touchListener);
			
			if(_clickListener != null)
				_playView.setOnClickListener(_clickListener);
			
			if(_viewTag != null)
				_playView.setTag(_viewTag);
		}
		
		return _playView;
	}
	
	/**
	 * Nulls the surface so the next GetSurfaceView call builds a new one, and gives back one GPU
	 * slot without letting the count go below zero.
	 */
	public void DestorySurfaceView(){
		if(_playView != null){
			LinearLayout ll = (LinearLayout)findViewById(R.id.layoutPlayWnd);
			ll.removeView(_playView);
			_playView = null;
			synchronized(_GPUDecCount) {
				if (_GPUDecCount > 0) {
					_GPUDecCount--;
				}
			}
		}
	}
	public ImageView getPlaybtn(){
		return _playBtn;
	}
	
	public void setStreamText(String stream){
		_stream.setText(stream);
	}
	
    /**
     * Stays -1 until SetState(int) is first called.
     */
    private int state = -1;
	/**
	 * PLAY hides every overlay. PAUSE shows the play button, BUFFER shows the state layout and
	 * NO_VIDEO shows its text. ONSTOP and REFRESH only record the code. CANNOT_PLAY hides the
	 * spinner and shows translated text in the state layout.
	 */
	public void SetState(int nState){
		state = nState;
		switch(nState){
		case E_STATE_PlAY:
			ShowView(null);
			break;
		case E_STATE_PAUSE:
			ShowView(_playBtn);
			break;
		case E_STATE_BUFFER:
			ShowView(_layoutState);
			break;
			case E_STATE_NO_VIDEO:
			  ShowView(_text_no_video);
			  break;
        case E_STATE_ONSTOP:
            break;
			case E_STATE_ONRESUME:
				setProgressHide(true);
            break;
		case E_STATE_CANNOT_PLAY:
			setProgressHide(true);
			SetState(FunSDK.TS("State_Cannot_Play"));
			break;
		}
	}
	
	public int getState(){
		return state;
	}
	

	public void setResume(boolean nState) {
        this.mState = nState;
	}
	
	public boolean isResume(){
		return mState;
	}
	
	View _lastView;
	/**
	 * Keeps at most one overlay visible by hiding the previous one with INVISIBLE; null hides the
	 * current one, and the same view twice changes nothing. For example, PAUSE then BUFFER hides
	 * _playBtn and shows _layoutState.
	 */
	public void ShowView(View v){
    	if(v==null || !v.equals(_lastView)){
    	
			if(_lastView != null)
				_lastView.setVisibility(View.INVISIBLE);
			_lastView = v;
			if(v != null){
				v.setVisibility(View.VISIBLE);
				
			}    		
    	}
	}
	
	public void SetState(String text){
		_text.setText(text);
		ShowView(_layoutState);
	}

	public void setProgressHide(boolean flag){
		if (flag)
			_pb.setVisibility(View.GONE);
		else
			_pb.setVisibility(View.VISIBLE);
	}
	
	public boolean isCloseGesture() {
		return isCloseGesture;
	}

	public void setCloseGesture(boolean isCloseGesture) {
		this.isCloseGesture = isCloseGesture;
		// Without a surface the flag alone is kept; createPlayView applies it.
		if (_playView == null) {
			return;
		}
		if(isCloseGesture){
			// Returning true consumes every touch, so neither gestures nor _touchListener receive
			// events while this is set.
			_playView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.e("View", "onTouch!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					return true;
				}
			});
		} else {
			// Restores the cached listener; if it is null, the surface has no touch listener.
			_playView.setOnTouchListener(_touchListener);
		}
	}

	/**
	 * Null hides the label. A CharSequence is shown as text, and any other object must be an
	 * Integer string resource id.
	 */
	public void setChnTime(Object text)
	{
		if(text == null)
		{
			_chnTime.setVisibility(View.GONE);
		}
		else {
			if(_chnTime.getVisibility() != View.VISIBLE)
				_chnTime.setVisibility(View.VISIBLE);
			if(text instanceof CharSequence)
				_chnTime.setText((CharSequence)text);
			else
				_chnTime.setText((Integer)text);
		}
	}
	
	/**
	* 单击监听
	*/
	public interface OnMyClickListener {
		/**
		* 单击监听的目标
		* @param target
		* @param position
		*/
		void onMyClick(View target, int position);
	}
	
	/**
	 * Shape and camera mount apply only to VRSoftGLView. For other surfaces the setters do nothing
	 * and the getters return 0.
	 */
	public void setShape(int shape) {
		if (_playView instanceof VRSoftGLView) {
			((VRSoftGLView)_playView).setShape(shape);
		}
	}
	
	public int getShape() {
		if (_playView == null || !(_playView instanceof VRSoftGLView))
			return 0;
		
		return ((VRSoftGLView)_playView).getShape();
	}
	
	public void setCameraMount(int mount) {
		if (_playView instanceof VRSoftGLView) {
			((VRSoftGLView)_playView).setCameraMount(mount);
		}
	}
	
	public int getCameraMount() {
		if (_playView == null || !(_playView instanceof VRSoftGLView))
			return 0;
		
		return ((VRSoftGLView)_playView).getCameraMount();
	}
}
