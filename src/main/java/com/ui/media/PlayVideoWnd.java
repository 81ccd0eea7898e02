/*
 * Hosts a single video surface inside an inflated layout and overlays playback status widgets on
 * it: a loading or status area, a progress indicator, a play button with text, stream info,
 * channel name and time, and a media-file thumbnail. The surface class comes from the stored
 * fisheye parameters: a plain GL view for ordinary video, or a VR-soft or dewarp GL view for VR,
 * fisheye and distortion types. Tag, click, touch and visibility set on this window are cached in
 * fields and copied onto each new surface. setState(int) turns playback codes into overlay changes
 * through ShowView, which keeps at most one overlay visible at a time.
 */
package com.ui.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.decoder.DecoderManaer;
import com.lib.decoder.VideoDecoder;
import com.mobile.myeye.data.fisheye.FishEyeParams;
import com.ui.controls.CircularProgressView;
import com.ui.libs.R;
import com.ui.media.surfaceview.SurfaceViewCallBack;
import com.vatics.dewarp.FecCenter;
import com.vatics.dewarp.GL2JNIView;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;

/**
 * 播放窗口：根据鱼眼参数创建对应的 surfaceView，并同步其 tag、touch、click 事件及可见性
 */
public class PlayVideoWnd extends FrameLayout implements
        VideoDecoder.OnHardDecorderResultListener {
    public static final int E_HARDDECODER_FAILURE = -5;
    public static final int E_STATE_UNINIT = -1;
    public static final int E_STATE_PlAY = 0;
    public static final int E_STATE_PAUSE = 1;
    public static final int E_STATE_BUFFER = 2;
    public static final int E_STATE_REFRESH = 3;
    public static final int E_STATE_ONSTOP = 4;
    public static final int E_STATE_ONRESUME = 5;
    public static final int E_STATE_CANNOT_PLAY = 6;
    public static final int E_STATE_READY_PLAY = 7;
    public static final int E_STATE_MEDIA_DISCONNECT = 8;
    public static final int E_STATE_MEDIA_SOUND_ON = 9;
    public static final int E_STATE_MEDIA_SOUND_OFF = 10;
    public static final int E_STATE_RECONNECT = 11;
    public static final int E_STATE_CHANGE_VR_MODE = 12;
    public static final int E_OPEN_FAILED = 13;
    /**
     * E_NO_VIDEO and E_STATE_PLAY_COMPLETED share the value 14, so passing either to setState(int)
     * takes the no-video branch.
     */
    public static final int E_NO_VIDEO = 14;
    public static final int E_STATE_PLAY_COMPLETED = 14; // VOD播放结束
    public static final int E_DEVICE_IS_BUSY = 15;

    /**
     * Xmgl VR Soft : 1
     * Dewarp       : 其他
     * */
    static int s_VRSoftLibId = 1;
    public static final int DECODE_SOFT = 0;
    public static final int DECODE_HARD = 1;
    public static final String DEVICE_DECODING_TYPE = "device_decoding_type";

    private Context context;
    //log
    private StringBuilder _logSb;
    /**
     * The one rendering surface; null until createPlayView runs and again after
     * DestorySurfaceView, and its runtime class decides which branch every type-dispatching method
     * takes.
     */
    private SurfaceView _playView;
    /**
     * Resume flag read and written only through setResume/isResume; it is independent of
     * mPlayState.
     */
    private boolean mState;
    private View _layoutState;//播放状态所在布局
    private TextView _text;//播放状态文本
    private ImageView _defaultBg;
    private CircularProgressView _pb;//播放中进度条
    private ImageView _playBtn;//播放按钮
    private TextView _playText;
    private TextView _stream;//码流信息
    private LinearLayout playLl;//手动播放按钮、文字
    private TextView _chnName;
    private TextView _chnTime;
    private LinearLayout _mediaFileThumbLl;

    /**
     * Last value given to setVisibility, applied to every surface created later; its default 0
     * equals View.VISIBLE.
     */
    int _viewVisibility;
    /**
     * The overlay currently shown by ShowView, or null when none is.
     */
    private View _lastView;
    private OnMyClickListener mClickLs;

    /**
     * Listener and tag caches: a surface created later gets the same listener and tag that were
     * set on the window before it existed.
     */
    protected View.OnClickListener _clickListener = null;
    private View.OnTouchListener _touchListener = null;
    private Object _viewTag = null;
    /**
     * Starts at -1, which equals E_STATE_UNINIT, and afterwards holds whatever code was last
     * passed to setState(int), including codes the switch ignores.
     */
    private int mPlayState = -1;
    private OnPlayerErrorListener mOnPlayerError;
    /**
     * Kept as Object because the zoom listener type depends on the surface class:
     * GLSurfaceView20.OnZoomListener or VRSoftGLView.OnVRSoftZoomListener.
     */
    private Object mOnZoomLs;
    private LoadingViewCompactCallBack mCompactCallback;

    public interface OnMyClickListener {
        public void onMyClick(View v, int iSelect);
    }

    /**
     * Defaults to GENERAL_VIDEO, so initData creates a GLSurfaceView20 unless other parameters are
     * set first.
     */
    private FishEyeParams mFishEyeParams = new FishEyeParams(
            FishEyeVidType.GENERAL_VIDEO);

    public interface OnPlayerErrorListener {

        void onPlayerError(PlayVideoWnd wnd, int id);

    }

    /**
     * This constructor only stores the context; it inflates nothing and leaves every child view
     * field null.
     */
    public PlayVideoWnd(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PlayVideoWnd(Context context) {
        this(context, null);
        this.context = context;
        // initData runs after the chained constructor, so the layout and the default surface exist
        // once construction returns.
        initData();
    }

    /**
     *
     * @param context
     * @param decoderType
     *            当前未使用
     */
    public PlayVideoWnd(Context context, int decoderType) {
        // decoderType is ignored; this behaves exactly like the single-argument constructor.
        this(context, null);
        this.context = context;
        initData();
    }

    private void initData() {
        // Inflation must come first, because createPlayView looks up layoutPlayWnd and every field
        // below is found by id in this layout.
        LayoutInflater.from(context).inflate(R.layout.media_play_video_wnd,this, true);

        createPlayView();
        playLl = (LinearLayout) findViewById(R.id.llPlay0);
        _playBtn = (ImageView) findViewById(R.id.btnPlay0);
        _playText = (TextView) findViewById(R.id.tvPlay0);
        _text = (TextView) findViewById(R.id.tvChnState);
        _defaultBg = (ImageView) findViewById(R.id.default_bg);
        _pb = (CircularProgressView) findViewById(R.id.pb);
        _layoutState = findViewById(R.id.layoutState);
        _stream = (TextView) findViewById(R.id.playStream);
        _chnName = (TextView) findViewById(R.id.wnd_chn_name_tv);
        _chnTime = (TextView) findViewById(R.id.wnd_chn_time_tv);
        _mediaFileThumbLl = (LinearLayout) findViewById(R.id.wnd_media_file_thumbnail_ll);
        // No overlay is shown yet, so the first ShowView call will not hide anything.
        _lastView = null;
    }

    public void setLoadingViewCompactCallBack(
            LoadingViewCompactCallBack compactCallback) {
        // Swaps the loading view in straight away, so it takes effect even after initData has
        // already built the default state area.
        mCompactCallback = compactCallback;
        dynamicAddLoadingView();
    }

    /**
     * Replaces whatever the layout put inside the state area with the callback's view, centred,
     * and only when a callback and a non-null view are both present; the state area is assumed to
     * be a RelativeLayout.
     */
    private void dynamicAddLoadingView() {
        View compactLoadingView = mCompactCallback != null
                ? mCompactCallback.getCompactLoadingView() : null;
        if (_layoutState != null && mCompactCallback != null
                && compactLoadingView != null) {
            ((RelativeLayout) _layoutState).removeAllViews();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ((RelativeLayout) _layoutState).addView(compactLoadingView,
                    layoutParams);
            // Lets the callback start its own animation or state once its view is attached.
            mCompactCallback.onCompactLoadingViewShow();
        }
    }

    /**
     * Copies the tag to the play button, the current surface and the window itself, and caches it
     * so a surface made later gets it too.
     */
    @Override
    public void setTag(Object tag) {
        _playBtn.setTag(tag);
        _viewTag = tag;
        if (_playView != null) {

            _playView.setTag(tag);
        }
        super.setTag(tag);
    }

    /**
     * One listener serves the play button, the surface and the window, and it is cached for
     * surfaces created later.
     */
    public void setOnClickListener(View.OnClickListener l) {
        _playBtn.setOnClickListener(l);
        _clickListener = l;
        if (_playView != null) {
            _playView.setOnClickListener(l);
        }
        super.setOnClickListener(l);
    }

    /**
     * The play button gets no touch listener here, only the surface and the window.
     */
    public void setOnTouchListener(View.OnTouchListener l) {
        _touchListener = l;
        if (_playView != null) {
            _playView.setOnTouchListener(l);
        }
        super.setOnTouchListener(l);
    }

    /**
     * The window is updated before the surface, and the cached value keeps surfaces created later
     * in the same visibility.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        _viewVisibility = visibility;
        if (_playView != null) {

            _playView.setVisibility(visibility);
        }
    }

    /**
     * Static switch that applies to the decoder manager as a whole, not to this window.
     */
    public static void setEnableGPU(boolean bEnable) {

        DecoderManaer.SetEnableHDec(bEnable);
    }

    /**
     * 选择 VR 库：1 为 VR Soft，其他为 Dewarp
     * @param libId
     */
    public static void setVRSoftLib(int libId) {
        // Read only when a 180 or 360 VR surface is created; a surface that already exists keeps
        // its class.
        s_VRSoftLibId = libId;
    }

    public static int getVRSoftLibId() {
        return s_VRSoftLibId;
    }

    /**
     * Picks the surface class: GENERAL_VIDEO gives GLSurfaceView20; GENERAL_180VR or GENERAL_360VR
     * give VRSoftGLView when the library id is 1, otherwise GL2JNIView; GENERAL_DISTORTION gives
     * VRSoftGLView type 3; any other type gives GL2JNIView. For example GENERAL_360VR with id 1
     * makes a VRSoftGLView with setType(0). The new surface is added to layoutPlayWnd with no
     * check for an earlier one.
     */
    private synchronized boolean createPlayView(FishEyeVidType vidType) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.layoutPlayWnd);

        if (vidType == FishEyeVidType.GENERAL_VIDEO) {

            _playView = new GLSurfaceView20(context);
            if (_playView instanceof GLSurfaceView20) {

                // The stored zoom listener is attached only when its type matches this surface
                // class; otherwise it is skipped.
                if (mOnZoomLs != null
                        && mOnZoomLs instanceof GLSurfaceView20.OnZoomListener) {

                    ((GLSurfaceView20) _playView)
                            .setOnZoomListener((GLSurfaceView20.OnZoomListener) mOnZoomLs);
                }
            } else if (_playView instanceof VideoDecoder) {
                ((VideoDecoder) _playView).setOnHardDecorderResultListener(this);
            }

        } else {

            if(vidType == FishEyeVidType.GENERAL_180VR || vidType == FishEyeVidType.GENERAL_360VR) {
                if(PlayVideoWnd.getVRSoftLibId() == 1) {
                    _playView = new VRSoftGLView(context);
                    if (mOnZoomLs != null
                            && mOnZoomLs instanceof VRSoftGLView.OnVRSoftZoomListener) {
                        ((VRSoftGLView) _playView)
                                .setOnZoomListener((VRSoftGLView.OnVRSoftZoomListener) mOnZoomLs);
                    }
                    ((VRSoftGLView) _playView).setType(
                            vidType == FishEyeVidType.GENERAL_360VR ? 0 : 1);
                }else{
                    _playView = new GL2JNIView(context);
                }
                // Configures the new surface from the stored mFishEyeParams, not from vidType, so
                // the two must agree when GetSurfaceView(vidType) is called with a different type.
                updateFishEyeParams(mFishEyeParams);
            } else {
                if (vidType == FishEyeVidType.GENERAL_DISTORTION) {
                    _playView = new VRSoftGLView(context);
                    if (mOnZoomLs != null
                            && mOnZoomLs instanceof VRSoftGLView.OnVRSoftZoomListener) {

                        ((VRSoftGLView) _playView)
                                .setOnZoomListener((VRSoftGLView.OnVRSoftZoomListener) mOnZoomLs);
                    }
                    ((VRSoftGLView) _playView).setType(3);
                }else {
                    _playView = new GL2JNIView(context);
                    updateFishEyeParams(mFishEyeParams);
                }
            }
        }

        // Every surface registers the same shared SurfaceView callback instance.
        _playView.getHolder().addCallback(SurfaceViewCallBack.GetInstance());
        _playView.setVisibility(_viewVisibility);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        // The surface fills the play container and is centred in it.
        ll.addView(_playView,lp);

        // Re-applies the cached touch listener, click listener and tag so the new surface behaves
        // like the one it replaces.
        if (_touchListener != null) {
            _playView.setOnTouchListener(_touchListener);
        }
        if (_clickListener != null) {
            _playView.setOnClickListener(_clickListener);
        }
        if (_viewTag != null) {
            _playView.setTag(_viewTag);
        }
        // Always true; only the no-argument overload can report failure.
        return true;
    }

    /**
     * Returns false without creating anything when params are null or the type is UNSTEED, which
     * is how GetSurfaceView ends up returning null.
     */
    private boolean createPlayView() {
        if (mFishEyeParams != null
                && mFishEyeParams.vidType != FishEyeVidType.UNSTEED) {
            createPlayView(mFishEyeParams.vidType);
            return true;
        }
        return false;
    }

    /**
     * Stores params only when they differ from the current ones. With no surface yet it creates
     * one of the matching class; otherwise it only reconfigures the existing surface, whose class
     * does not change. For example, moving from GENERAL_VIDEO to GENERAL_360VR on a live
     * GLSurfaceView20 stores the new params but returns false, because neither update branch
     * accepts that class.
     */
    public boolean setFishEyeParams(FishEyeParams params) {
        if (!mFishEyeParams.equals(params)) {
            mFishEyeParams = params;
            if (_playView == null) {
                return createPlayView();
            } else {
                return updateFishEyeParams(params);
            }

        }
        // Equal params leave everything unchanged and count as success.
        return true;
    }

    /**
     *
     * @param params
     * @return
     * @see FishEyeParams
     */
    private boolean updateFishEyeParams(FishEyeParams params) {
        if (_playView == null) {
            return false;
        } else if (_playView instanceof GL2JNIView) {
            FecCenter fecCenter = null;
            if (params.hasOffset())
                fecCenter = new FecCenter(params.imageWidth, params.imageHeight,
                        params.xCenter, params.yCenter, params.radius);
            if (params.vidType == FishEyeVidType.GENERAL_180VR) {
                ((GL2JNIView) _playView).setFecParams(GL2JNIView.FecType.GENERAL_180VR,
                        fecCenter);
            } else if (params.vidType == FishEyeVidType.GENERAL_360VR) {
                ((GL2JNIView) _playView).setFecParams(GL2JNIView.FecType.GENERAL_360VR,
                        fecCenter);
            } else if (params.vidType == FishEyeVidType.FISHEYE_360VR
                    || params.vidType == FishEyeVidType.FISHEYE_180VR) {
                ((GL2JNIView) _playView).setFecParams(GL2JNIView.FecType.FISHEYE_360VR,
                        fecCenter);
            } else {
                ((GL2JNIView) _playView).setFecParams(GL2JNIView.FecType.NO_DEWARP,
                        fecCenter);
            }
            // Any GL2JNIView counts as success, since every unmatched type falls to NO_DEWARP.
            return true;
        }else if (_playView instanceof VRSoftGLView) {// VR180/360参数设置
            FecCenter fecCenter = null;
            if (params.hasOffset()) {
                fecCenter = new FecCenter(params.imageWidth, params.imageHeight,
                        params.xCenter, params.yCenter, params.radius);
            }
            // For VRSoftGLView, GENERAL_DISTORTION sets type 3 without FEC parameters, and any
            // other type changes nothing yet still returns true.
            if (params.vidType == FishEyeVidType.GENERAL_180VR) {
                ((VRSoftGLView) _playView).setType(1);
                ((VRSoftGLView) _playView).setFecParams(GL2JNIView.FecType.GENERAL_180VR, fecCenter);
            } else if (params.vidType == FishEyeVidType.GENERAL_360VR) {
                ((VRSoftGLView) _playView).setType(0);
                ((VRSoftGLView) _playView).setFecParams(GL2JNIView.FecType.GENERAL_360VR, fecCenter);
            }else if (params.vidType == FishEyeVidType.GENERAL_DISTORTION) {
                ((VRSoftGLView) _playView).setType(3);
            }
            return true;
        }
        return false;
    }

    /**
     * 返回_playview视图，调用前请调用setFishEyeParams
     *
     * @return
     */
    public SurfaceView GetSurfaceView() {
        if (_playView == null) {
            if (!createPlayView()) {
                return null;
            }
            if (_touchListener != null) {
                _playView.setOnTouchListener(_touchListener);
            }
            if (_clickListener != null) {
                _playView.setOnClickListener(_clickListener);
            }
            if (_viewTag != null) {
                _playView.setTag(_viewTag);
            }
        }
        return _playView;
    }

    /**
     * Builds from the given vidType rather than the stored params, which are still used by
     * updateFishEyeParams for VR and dewarp classes; it never returns null.
     */
    public SurfaceView GetSurfaceView(FishEyeVidType vidType) {
        if (_playView == null) {
            if (!createPlayView(vidType)) {
                return null;
            }
            if (_touchListener != null) {
                _playView.setOnTouchListener(_touchListener);
            }

            if (_clickListener != null) {

                _playView.setOnClickListener(_clickListener);
            }

            if (_viewTag != null) {
                _playView.setTag(_viewTag);
            }
        }
        return _playView;
    }

    /**
     * Detaches the surface and drops the reference without calling cleanUp, so the next
     * GetSurfaceView or setFishEyeParams builds a fresh surface.
     */
    public void DestorySurfaceView() {
        if (_playView != null) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.layoutPlayWnd);

            if (ll != null) {

                ll.removeView(_playView);
            }

            _playView = null;
        }
    }

    /**
     * Releases resources only for GL2JNIView and VRSoftGLView; a GLSurfaceView20 is left
     * untouched, and the surface stays attached.
     */
    public void cleanUpSurfaceView() {
        if (_playView != null) {
            if (_playView instanceof GL2JNIView) {
                ((GL2JNIView) _playView).cleanUp();
            } else if (_playView instanceof VRSoftGLView) {//vr soft
                ((VRSoftGLView) _playView).cleanUp();
            }
        }
    }

    public ImageView getPlaybtn() {
        return _playBtn;
    }

    public void setStreamText(String stream) {
        this._stream.setText(stream);
    }

    /**
     * Hides the play-button text, records the code, then updates the overlay. Codes with no case
     * here, such as sound on/off, disconnect and VR-mode change, are only recorded.
     */
    public void setState(int nState) {
        this._playText.setVisibility(View.INVISIBLE);
        mPlayState = nState;
        switch (nState) {
            // Uninitialised shows the connecting text in the state area.
            case E_STATE_UNINIT:// 初始状态
                setState(context
                        .getString(R.string.Play_Connecting));
                break;

            case E_STATE_PlAY:// 开始播放
                // Playing shows no overlay at all.
                ShowView(null);
                break;

            case E_STATE_PAUSE:// 播放暂停
                ShowView(_playBtn);
                break;

            case E_STATE_REFRESH:// 刷新状态

                break;
            // Stopping releases surface resources but leaves the current overlay as it is.
            case E_STATE_ONSTOP:
                cleanUpSurfaceView();
                break;
            case E_STATE_ONRESUME:
                // Shows the state area with its progress indicator hidden.
                ShowView(_layoutState);
                setProgressHide(true);
                break;
            case E_STATE_CANNOT_PLAY:
                // Progress is hidden before the text is set, so the state area shows the message
                // without a spinner.
                setProgressHide(true);
                setState(context
                        .getString(R.string.State_Cannot_Play));
                break;
            // Failure-type states show the play button with a message underneath, which the first
            // line of this method hides again for other states.
            case E_OPEN_FAILED:
                ShowView(_playBtn);
                this._playText.setVisibility(View.VISIBLE);
                this._playText.setText(context
                        .getString(R.string.Connect_Failed));
                break;
            case E_NO_VIDEO:
                ShowView(_playBtn);
                this._playText.setVisibility(View.VISIBLE);
                this._playText.setText(context
                        .getString(R.string.No_Video));
                break;
            case E_DEVICE_IS_BUSY:
                ShowView(_playBtn);
                this._playText.setVisibility(View.VISIBLE);
                this._playText.setText(context
                        .getString(R.string.Device_Busy));
                break;
            // Buffering shows the state area without changing its text or progress visibility.
            case E_STATE_BUFFER:
                ShowView(_layoutState);
                break;
            case E_STATE_READY_PLAY:
                setState(context
                        .getString(R.string.Play_Opening));
                break;
            case E_STATE_RECONNECT:
                setState(context
                        .getString(R.string.Play_Failed_Reconnet));
                break;
            default:
                break;

        }
    }

    public int getState() {
        return mPlayState;
    }

    public void setResume(boolean nState) {
        this.mState = nState;
    }

    public boolean isResume() {
        return this.mState;
    }

    /**
     * Keeps at most one overlay visible. For example, if the state area is showing,
     * ShowView(_playBtn) hides it and shows the button; ShowView(null) hides the current one and
     * leaves none; passing the view already shown does nothing.
     */
    public void ShowView(View v) {
        if (v == null || !v.equals(_lastView)) {

            if (_lastView != null) {
                _lastView.setVisibility(View.INVISIBLE);
            }
            _lastView = v;
            if (_lastView != null) {

                _lastView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置窗口中央的文本,调用后窗口中的loading会显示
     *
     * @param state
     */
    public void setState(String state) {
        // Only the text changes, so the spinner keeps whatever visibility setProgressHide last
        // gave it.
        _text.setText(state);
        ShowView(_layoutState);
    }

    /**
     * 设置进度条是否隐藏
     *
     * @param flag
     */
    public void setProgressHide(boolean flag) {
        // The callback is used only while it still returns a view; otherwise the built-in progress
        // view is switched between GONE and VISIBLE.
        if (mCompactCallback != null) {
            View compactLoadingView = mCompactCallback.getCompactLoadingView();
            if (compactLoadingView != null) {
                if (flag) {
                    mCompactCallback.onCompactLoadingViewHide();
                } else {
                    mCompactCallback.onCompactLoadingViewShow();
                }
            } else {
                _pb.setVisibility((flag ? View.GONE : View.VISIBLE));
            }
        } else {
            _pb.setVisibility((flag ? View.GONE : View.VISIBLE));
        }
    }

    public final void setOnMyClickListener(OnMyClickListener ml) {
        this.mClickLs = ml;
    }

    /**
     * Forwards the picture size to whichever surface class is present, then requests layout; a
     * surface is expected to exist when this is called.
     */
    public void changeViewSize(int width, int height) {
        if (_playView instanceof GLSurfaceView20) {
            ((GLSurfaceView20) _playView).Change_RawPicture_Size(_playView,
                    width, height);
        } else if (_playView instanceof VideoDecoder) {
            ((VideoDecoder) _playView).change_RawPicture_Size(_playView, width,
                    height);
        } else if (_playView instanceof VRSoftGLView) {
            ((VRSoftGLView) _playView).change_RawPicture_Size(_playView,
                    width, height);
        } else if (_playView instanceof GL2JNIView) {
            ((GL2JNIView) _playView).change_RawPicture_Size(_playView,
                    width, height);
        }
        _playView.requestLayout();
    }

    /**
     * Null hides the label. A CharSequence is shown as text, and any other object is cast to
     * Integer and passed to TextView.setText(int) as a string resource id, so other types throw
     * ClassCastException.
     */
    public void setChnName(Object desc) {
        if (desc == null) {
            _chnName.setVisibility(View.GONE);
        } else {
            if (_chnName.getVisibility() != View.VISIBLE) {
                _chnName.setVisibility(View.VISIBLE);
            }
            if (desc instanceof CharSequence) {
                _chnName.setText((CharSequence) desc);
            } else {
                _chnName.setText((Integer) desc);
            }
        }
    }

    /**
     * Same rules as setChnName: null hides, text is shown as is, an Integer is a string resource
     * id.
     */
    public void setChnTime(Object time) {
        if (time == null) {
            _chnTime.setVisibility(View.GONE);
        } else {
            if (_chnTime.getVisibility() != View.VISIBLE) {
                _chnTime.setVisibility(View.VISIBLE);
            }
            if (time instanceof CharSequence) {
                _chnTime.setText((CharSequence) time);
            } else {
                _chnTime.setText((Integer) time);
            }
        }
    }

    /** vr soft */
    public void setShape(int type) {
        // Only VRSoftGLView supports shapes; other surfaces ignore the call.
        if(_playView instanceof VRSoftGLView) {
            ((VRSoftGLView) _playView).setShape(type);
        }
    }

    public int getShape() {
        // Returns 0 when there is no VRSoftGLView, so 0 cannot tell a real shape from a missing
        // surface.
        if (_playView == null || !(_playView instanceof VRSoftGLView))
            return 0;
        return ((VRSoftGLView) _playView).getShape();
    }

    /**
     *
     * @param mount {@link VRSoftGLView}
     */
    public void setCameraMount(int mount) {
        // Ignored unless the surface is a VRSoftGLView.
        if(_playView instanceof VRSoftGLView) {
            ((VRSoftGLView) _playView).setCameraMount(mount);
        }
    }

    public int getCameraMount() {
        // Returns 0 when no VRSoftGLView exists, the same as getShape.
        if (_playView == null || !(_playView instanceof VRSoftGLView))
            return 0;
        return ((VRSoftGLView) _playView).getCameraMount();
    }

    /** 绑定播放出错监听器 */
    public void setOnPlayerErrorListener(OnPlayerErrorListener oel) {
        this.mOnPlayerError = oel;
    }

    /** 播放出错监听器 */
    @Override
    public void onError(int errorId) {
        // Hardware-decoder errors arrive here and go to the registered listener with this window,
        // so one handler can serve several windows; with no listener they are dropped.
        if (mOnPlayerError != null) {
            mOnPlayerError.onPlayerError(this, errorId);
        }
    }

    /** 绑定缩放监听器 */
    public void setOnZoomListener(Object onZoomLs) {
        // Stored for surfaces created later and applied to the current one. Here the cast is
        // unchecked, so a listener of the wrong type for the live surface throws
        // ClassCastException, whereas createPlayView skips a mismatched one.
        mOnZoomLs = onZoomLs;
        if (_playView != null) {
            if (_playView instanceof GLSurfaceView20) {
                ((GLSurfaceView20) _playView)
                        .setOnZoomListener((GLSurfaceView20.OnZoomListener) onZoomLs);
            } else if (_playView instanceof VRSoftGLView) {
                ((VRSoftGLView) _playView)
                        .setOnZoomListener((VRSoftGLView.OnVRSoftZoomListener) onZoomLs);
            }
        }
    }

    /** 判断当前视图是否已被放大 */
    public boolean isSurfaceZoom() {
        // Only GLSurfaceView20 tracks zoom; a scale other than exactly 1.0 counts as zoomed, and
        // any other surface reports false.
        if (_playView != null && _playView instanceof GLSurfaceView20) {
            return ((GLSurfaceView20) _playView).bitmapScale != 1.0f;
        }
        return false;
    }

    /**
     * Lets a caller supply its own loading view in place of the built-in progress indicator, with
     * hooks fired when the window shows or hides it.
     */
    public interface LoadingViewCompactCallBack {
        public View getCompactLoadingView();

        public void onCompactLoadingViewShow();

        public void onCompactLoadingViewHide();
    }

    public View setMediaFileThumbShow(Bitmap bitmap, String filename){
        // A null bitmap leaves the thumbnail as it was. The container is returned either way and
        // its visibility is not changed here, so the caller decides when it shows.
        if(bitmap != null){
            ((ImageView)findViewById(R.id.wnd_media_file_thumbnail_iv)).setImageBitmap(bitmap);
            ((TextView)findViewById(R.id.wnd_media_file_thumbnail_tv)).setText(filename);
            ((ImageView)findViewById(R.id.wnd_media_file_thumbnail_iv)).setClickable(false);
            ((TextView)findViewById(R.id.wnd_media_file_thumbnail_tv)).setClickable(false);
        }
        return _mediaFileThumbLl;
    }

    /* Timer Tasks：记录图像旋转角度 */
    public void openRotateAngleTimerTask(VRSoftGLView.OnRotateAngleListener ml){
        // Rotation-angle reporting exists only on VRSoftGLView; on other surfaces both open and
        // close do nothing.
        if(_playView instanceof VRSoftGLView) {
            ((VRSoftGLView) _playView).openRotateAngleTimerTask(ml);
        }
    }

    public void closeRotateAngleTimerTask(){
        if(_playView instanceof VRSoftGLView) {
            ((VRSoftGLView) _playView).closeRotateAngleTimerTask();
        }
    }

    public void displayRect(int Startx, int Starty, int Width, int Height){
        // Passes the display rectangle to a VRSoftGLView only; other surfaces ignore it.
        if(_playView instanceof VRSoftGLView){
            ((VRSoftGLView) _playView).displayRect(Startx, Starty, Width, Height);
        }
    }
}
