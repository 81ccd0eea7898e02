/*
 * A compound view: an edit box between two optional images. The constructor reads the margins,
 * image resources, text and hint from styled attributes and then builds the view once in initView.
 * Getters expose the child views so callers can attach listeners or read the text.
 */
package com.mobile.myeye.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mobile.goodeye.R;

/**
 * 中间一个文本编辑框，两边两个按钮的自定义组件。
 * 两个按钮的图标可自己设置，也可两个都不设置。
 */
public class SimpleEditText extends FrameLayout {
    private ImageView leftImg;
    private ImageView rightImg;
    private EditText editText;

    private int marginLeft, marginRight, marginTop, marginBottom;
    private int leftImgRes, rightImgRes;
    private String text, hint;

    public SimpleEditText(Context context) {
        this(context,null);
    }

    public SimpleEditText(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SimpleEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by index 0 to 7, so this order must match the SimpleEditText
        // styleable declaration. Defaults are 50dp left and right, 20dp top and 0 bottom. A
        // resource id of -1 means no image.
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.SimpleEditText);
        marginLeft = (int)ta.getDimension(0,dp2px(50));
        marginRight = (int)ta.getDimension(1,dp2px(50));
        marginTop = (int)ta.getDimension(2,dp2px(20));
        marginBottom = (int)ta.getDimension(3,0);
        leftImgRes = ta.getResourceId(4,-1);
        rightImgRes = ta.getResourceId(5,-1);
        text = ta.getString(6);
        hint = ta.getString(7);
        ta.recycle();

        initView(context);
    }

    private void initView(Context context){
        // Inflating with the parent but without attaching makes the root get FrameLayout params,
        // so the MarginLayoutParams cast below works; the view is added by hand at the end.
        View v = LayoutInflater.from(context).inflate(R.layout.simple_edit_text,this,false);

        leftImg = (ImageView)v.findViewById(R.id.left_img);
        rightImg = (ImageView)v.findViewById(R.id.right_img);
        editText = (EditText)v.findViewById(R.id.center_text);

        MarginLayoutParams lp = (MarginLayoutParams)v.getLayoutParams();
        lp.setMargins(marginLeft,marginTop,marginRight,marginBottom);

        // Each image is hidden with GONE when no resource was given, so the edit box takes the
        // freed space.
        if (leftImgRes != -1){
            leftImg.setVisibility(View.VISIBLE);
            leftImg.setImageResource(leftImgRes);
        }else{
            leftImg.setVisibility(View.GONE);
        }

        if (rightImgRes != -1){
            rightImg.setVisibility(View.VISIBLE);
            rightImg.setImageResource(rightImgRes);
        }else{
            rightImg.setVisibility(View.GONE);
        }

        editText.setHint(hint);
        editText.setText(text);

        addView(v);
    }

    public ImageView getLeftImg() {
        return leftImg;
    }

    public ImageView getRightImg() {
        return rightImg;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setLeftImgClickListener(OnClickListener l){
        leftImg.setOnClickListener(l);
    }

    public void setRightImgClickListener(OnClickListener l){
        rightImg.setOnClickListener(l);
    }

    /**
     * The result is truncated by the int cast. For example, 50dp at density 2.0 gives 100px.
     */
    private int dp2px(int dp){
       return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, getResources().getDisplayMetrics());
    }
}
