/*
 * Title bar with a centered title, left and right text labels and up to three image buttons (left,
 * right, second right), all configured from XML attributes. The constructor inflates the child
 * layout and reads text, colors, sizes and two images per button (normal and selected) into
 * fields. onFinishInflate then finds the children, applies those values and wires the click
 * handlers. Image clicks toggle an index between 0 and 1 to swap normal and selected images, then
 * call the registered listener; the left and right image buttons share one toggle index, and the
 * second right button has its own.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ui.libs.R;

public class XTitleBar extends RelativeLayout{

    private RelativeLayout rl;
    private String _titleText;
    private ImageView mLeftIv;
    private ImageView mRightIv;
    private ImageView mSecondRightIv;
    private TextView mLeftTv;
    private TextView mRightTv;
    private TextView mTitle;
    private int _titleColor=0;
    private float _titleSize=0;
    /**
     * Index 0 holds the normal image and index 1 the selected one; an entry of 0 means none was
     * given. The right and second right arrays use the same layout.
     */
    private int[] _leftImageID=new int[2];

    private String _leftText;
    private int _leftTextColor=0;
    private float _leftTextSize=0;

    private int[] _rightImageID=new int[2];
    private int[] _secondRightImageID=new int[2];
    private String _rightText;
    private int _rightTextColor=0;
    private float _rightTextSize=0;

    /**
     * Toggle index shared by the left and right image buttons; it indexes both two-element arrays,
     * so it must stay 0 or 1.
     */
    private int _btnValue=0;

    /**
     * Toggle index for the second right button alone, also kept at 0 or 1.
     */
    private int _secondRightBtnValue=0;

    /**
     * One listener serves both the left image and the left text, since both setters write this
     * field.
     */
    private OnLeftClickListener mOnLeftClick;
    
    private OnRightClickListener mOnRightClick;

    private OnSecondRightClickListener mOnSecondRightClick;

    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching with true puts the layout's children directly under this bar, so findViewById
        // on the bar reaches them.
        LayoutInflater.from(context).inflate(R.layout.item_title_bar, this, true);
        // Values are kept in fields because the child views are only looked up later, in
        // onFinishInflate.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.XTitleBar);
        // The sizes are read in pixels and set as pixels; the default is the layout's 18sp.
        float defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        _titleText=array.getString(R.styleable.XTitleBar_TitleText);
        _titleColor = array.getColor(R.styleable.XTitleBar_TitleTextColor, 0);
        _titleSize=array.getDimension(R.styleable.XTitleBar_TitleTextSize, defaultSize);
        _btnValue=array.getInteger(R.styleable.XTitleBar_ImageValue, 0);
        _secondRightBtnValue=array.getInteger(R.styleable.XTitleBar_ImageValue, 0);
        _leftImageID[0]=array.getResourceId(R.styleable.XTitleBar_LeftBtn_Nor, 0);
        _leftImageID[1]=array.getResourceId(R.styleable.XTitleBar_LeftBtn_Sel, 0);
        _leftText=array.getString(R.styleable.XTitleBar_LeftText);
        _leftTextColor = array.getColor(R.styleable.XTitleBar_LeftTextColor, 0);
        _leftTextSize=array.getDimension(R.styleable.XTitleBar_LeftTextSize, defaultSize);

        _rightImageID[0]=array.getResourceId(R.styleable.XTitleBar_RightBtn_Nor, 0);
        _rightImageID[1]=array.getResourceId(R.styleable.XTitleBar_RightBtn_Sel, 0);

        _secondRightImageID[0]=array.getResourceId(R.styleable.XTitleBar_SecondRightBtn_Nor, 0);
        _secondRightImageID[1]=array.getResourceId(R.styleable.XTitleBar_SecondRightBtn_Sel, 0);

        _rightText=array.getString(R.styleable.XTitleBar_RightText);
        _rightTextColor = array.getColor(R.styleable.XTitleBar_RightTextColor, 0);
        _rightTextSize=array.getDimension(R.styleable.XTitleBar_RightTextSize, defaultSize);

        array.recycle();
    }

    /**
     * Caches the child views; it must run before any setter that uses them, which onFinishInflate
     * ensures.
     */
    private void initView() {
        rl = (RelativeLayout) findViewById(R.id.item_title_bar);
        mLeftIv = (ImageView) findViewById(R.id.left_ib);
        mLeftTv= (TextView) findViewById(R.id.left_tv);
        mTitle = (TextView) findViewById(R.id.title);
        mRightIv = (ImageView) findViewById(R.id.right_ib);
        mRightTv= (TextView) findViewById(R.id.right_tv);
        mSecondRightIv = (ImageView) findViewById(R.id.second_right_Iv);
    }

    @Override
    protected void onFinishInflate() {
        // onFinishInflate runs after the constructor, so the children added by its inflate exist
        // when initView searches for them.
        super.onFinishInflate();
        initView();
        // Color and size are applied only together with a title text; without the TitleText
        // attribute the layout's own styling stays.
        if(_titleText!=null&& mTitle!=null) {
            mTitle.setText(_titleText);
            mTitle.setTextColor(_titleColor);
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, _titleSize);
        }
        if(_leftText!=null)
        {
            // The left label is made visible whenever left text is given, while the right label's
            // visibility is left to the layout.
            if(mLeftTv.getVisibility()!=View.VISIBLE)
            {
                mLeftTv.setVisibility(VISIBLE);
            }
            mLeftTv.setText(_leftText);
            mLeftTv.setTextColor(_leftTextColor);
            mLeftTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, _leftTextSize);
        }
        if(_leftImageID[0] !=0 &&mLeftIv!=null)
            mLeftIv.setBackgroundResource(_leftImageID[_btnValue]);

        if(_rightText!=null)
        {
            mRightTv.setText(_rightText);
            mRightTv.setTextColor(_rightTextColor);
            mRightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, _rightTextSize);
        }
        if(_rightImageID[0] !=0 && mRightIv!=null)
            mRightIv.setBackgroundResource(_rightImageID[_btnValue]);

        if(_secondRightImageID[0] !=0 && mSecondRightIv !=null)
            mSecondRightIv.setBackgroundResource(_secondRightImageID[_secondRightBtnValue]);

        if(mLeftIv != null)
        {
            mLeftIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the index it shares with the right button, so a left click followed by
                    // a right click returns the right button to its normal image.
                    _btnValue = _btnValue==0 ? 1 : 0;
                    // Without a selected image the normal one stays.
                    if (_leftImageID[_btnValue] != 0) mLeftIv.setBackgroundResource(_leftImageID[_btnValue]);
                    if (mOnLeftClick != null)
                    {
                        mOnLeftClick.onLeftclick();
                    }
                }
            });
        }

        if(mLeftTv !=null)
        {
            // The text label only forwards to the listener, since it has no image state to toggle.
            mLeftTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnLeftClick != null)
                    {
                        mOnLeftClick.onLeftclick();
                    }
                }
            });
        }

        if (mRightIv != null) {
            mRightIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the same index as the left button; if no image exists for the new
                    // index, the current background stays.
                    _btnValue = _btnValue==0 ? 1 : 0;
                    if (_rightImageID[_btnValue] != 0) mRightIv.setBackgroundResource(_rightImageID[_btnValue]);
                    if (mOnRightClick != null) {
                        mOnRightClick.onRightClick();
                    }
                }
            });
        }

        if (mSecondRightIv != null) {
            mSecondRightIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This index is separate, so the second right button's state doesn't follow
                    // the left and right buttons.
                    _secondRightBtnValue = _secondRightBtnValue == 0 ? 1 : 0;
                    if (_secondRightImageID[_secondRightBtnValue] != 0) mSecondRightIv.setBackgroundResource(_secondRightImageID[_secondRightBtnValue]);
                    if (mOnSecondRightClick != null) {
                        mOnSecondRightClick.onSecondRightClick();
                    }
                }
            });
        }

        if (mRightTv != null) {
            mRightTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnRightClick != null) {
                        mOnRightClick.onRightClick();
                    }
                }
            });
        }
    }

    /**
     * Replaces both images and shows the one for the current shared index; if the view isn't found
     * yet, onFinishInflate later applies the new images.
     */
    public void setLeftBtnResource(int _normalID ,int _selectedID){
        _leftImageID[0] = _normalID;
        _leftImageID[1] = _selectedID;
        if(mLeftIv != null) mLeftIv.setBackgroundResource(_leftImageID[_btnValue]);
    }
    /**
     * Needs onFinishInflate to have found the view, as do the setters below that use their views
     * directly.
     */
    public void setLeftVisible(int visible)
    {
        mLeftIv.setVisibility(visible);
    }
    public void setSecondRightIvVisible(int visible){
        mSecondRightIv.setVisibility(visible);
    }
    public void setSecondRightValue(int value){
        // The value indexes a two-element array, so anything other than 0 or 1 throws
        // ArrayIndexOutOfBoundsException.
        _secondRightBtnValue = value;
        mSecondRightIv.setBackgroundResource(_secondRightImageID[_secondRightBtnValue]);
    }
    public int getSecondRightValue(){
        return _secondRightBtnValue;
    }
    public void setTitleText(String text)
    {
        mTitle.setText(text);
    }
    public void setLeftTitleText(String text)
    {
        mLeftTv.setText(text);
    }
    public void setRightTitleText(String text)
    {
        mRightTv.setText(text);
    }
    public void setLeftBtnValue(int value)
    {
        // Also moves the right button's index, since both share _btnValue, but the right button's
        // image is not redrawn here.
        _btnValue=value;
        mLeftIv.setBackgroundResource(_leftImageID[_btnValue]);
    }
    public ImageView getLeftBtn(){
        return mLeftIv;
    }

    public void setRightBtnValue(int value)
    {
        // Likewise moves the left button's index without redrawing its image.
        _btnValue=value;
        mRightIv.setBackgroundResource(_rightImageID[_btnValue]);
    }
    public ImageView getRightBtn(){
        return mRightIv;
    }

    public  ImageView getSecondRightBtn(){
        return mSecondRightIv;
    }

    public void setLeftClick(OnLeftClickListener mOnClick) {
        this.mOnLeftClick = mOnClick;
    }

    /**
     * Writes the same field as setLeftClick, so whichever is called last serves both left views.
     */
    public void setLeftTvClick(OnLeftClickListener leftTvClick){
        this.mOnLeftClick=leftTvClick;
    }
    
    public void setRightIvClick(OnRightClickListener mOnClick) {
        this.mOnRightClick = mOnClick;
    }

    /**
     * Writes the same field as setRightIvClick; the last call wins for both right views.
     */
    public void setRightTvClick(OnRightClickListener rightTvClick){
        this.mOnRightClick=rightTvClick;
    }

    /**
     * Sets the listener run when the second right image button is clicked.
     */
    public void setSecondRightTvClick(OnSecondRightClickListener SecondRightClickListener){
        this.mOnSecondRightClick=SecondRightClickListener;
    }

    public interface OnLeftClickListener {
        void onLeftclick();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    public interface OnSecondRightClickListener {
        void onSecondRightClick();
    }
}
