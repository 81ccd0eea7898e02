/*
 * Draws a 230-degree arc for each non-leaf node along the checked path of the presenter's tree and
 * labels that node's child slots along it. The user drags a thumb icon around a ring to pick a
 * child. Geometry is created on the first window focus, once the width is known, and gear info
 * given earlier is built then. Touch-down picks a ring by its distance from the center, and move
 * drags the thumb along that ring. Touch-up snaps the thumb to a slot, records the checked child
 * and reports it to the listener. onMeasure keeps the view square.
 */
package com.ui.controls.gearsetting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.utils.XUtils;
import com.ui.controls.drawgeometry.model.CircularPoints;
import com.ui.controls.drawgeometry.model.GeometryPoints;
import com.ui.controls.drawgeometry.utils.GeometryUtils;
import com.ui.controls.gearsetting.listener.OnGearSettingItemClickListener;
import com.ui.controls.gearsetting.model.GearInfo;
import com.ui.controls.gearsetting.model.Node;
import com.ui.controls.gearsetting.presenter.GearSettingPresenter;
import com.ui.libs.R;

import java.util.List;

public class GearSettingView extends View{
	
	//页面是否初始化
	private boolean mInit;
	
	//图标
	private Bitmap mOperationIcoBmp;
	
	//画圆弧背景色
	private int mGearArcColorId;
	//齿轮文字etc
	private int mGearTextColorId;
	private float mGearTextSize;
	
	//操作图标id
	private int mOperationIcoId;
	
	//落点中心坐标
	private GeometryPoints mCenterPoint;
	/**
	 * Ring node picked on touch-down; the move and up handlers work on it.
	 */
	private Node mCurNode;
	
	private Paint mPaint;
	
	private GearSettingPresenter mPresenter;
	
	private OnGearSettingItemClickListener mItemClickLs;
	
	/**
	 * True only when the down landed on the thumb itself; move drags only in that case.
	 */
	private boolean mIsMove;

	public GearSettingView(Context context) {
		super(context);
		init(null, 0);
	}

	public GearSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public GearSettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}
	
	private void init(AttributeSet attrs, int defStyle) {
		// initData must run first because initAttributes writes the gear spacing into the
		// presenter.
		initData();
		// Load attributes
		initAttributes(attrs, defStyle);
		
		mPaint = new Paint();
		mPaint.setColor(Color.RED);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
	}
	
	private void initAttributes(AttributeSet attrs, int defStyle){
		final TypedArray a = getContext().obtainStyledAttributes(
				attrs, R.styleable.GearSettingView, defStyle, 0);
		mOperationIcoId = a.getResourceId(R.styleable.GearSettingView_operation_ico, R.drawable.thumb);
		// The spacing from the layout; first focus replaces it when a max level is set.
		mPresenter.setGearSpacing(a.getDimension(R.styleable.GearSettingView_gear_spacing, GearSettingPresenter.GEAR_SPACING));
		mGearArcColorId = a.getColor(R.styleable.GearSettingView_arc_bg, Color.BLACK);
		mGearTextColorId = a.getColor(R.styleable.GearSettingView_gear_setting_text_color, Color.BLUE);
		mGearTextSize = a.getDimension(R.styleable.GearSettingView_gear_setting_text_size, 40);
		
		mOperationIcoBmp = BitmapFactory.decodeResource(getResources(), mOperationIcoId);
		a.recycle();
	}
	
	private void initData(){
		mPresenter = new GearSettingPresenter();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawGear(canvas);
	}
	
	private void drawGear(Canvas canvas){
		if(canvas != null){
			drawGears(canvas, mPresenter.getNode());
		}
	}
	
	/**
	 * Recursion follows only the checked child, so only the chosen branch is drawn, and a leaf
	 * draws nothing and ends it. The icon is centered on the node's thumb point.
	 */
	private void drawGears(Canvas canvas,final Node curNode){
		if(curNode != null){
			if(!curNode.isLeaf()){
				drawBackground(canvas, curNode.getCircularPoints());
				drawNodeName(canvas, curNode.getCircularPoints(), curNode.getChildrenNodes());
				
				canvas.save();
				canvas.drawBitmap(mOperationIcoBmp, curNode.getOperationPoints().x - mOperationIcoBmp.getWidth()/2, 
						curNode.getOperationPoints().y - mOperationIcoBmp.getHeight()/2, mPaint);
				canvas.restore();
				
				final List<Node> childGearlist = curNode.getChildrenNodes();
				final int checkedPos = curNode.getChildCheckedId();
				// The checked index is range-checked before use, so an out-of-range selection
				// simply stops drawing at this ring.
				if(childGearlist != null && checkedPos >= 0 && checkedPos < childGearlist.size()){
					final Node childGearInfo = childGearlist.get(checkedPos);
					drawGears(canvas, childGearInfo);
				}
			}
		}
	}
	
	/*
	 * 绘制弧形背景
	 * */
	private void drawBackground(Canvas canvas, CircularPoints circularPoints){
		// The arc is always centered on the view center. Canvas angles run clockwise from 3
		// o'clock, so starting at 155 and sweeping 230 ends at 25, leaving a 130-degree opening at
		// the bottom.
		if(canvas != null){
			Paint paint = new Paint();
			paint.setColor(mGearArcColorId);
			paint.setStyle(Paint.Style.STROKE);
			//设置空心界面的宽度
			paint.setStrokeWidth(XUtils.dp2px(getContext(), 4));
			paint.setAntiAlias(true);
			//绘制圆弧
			canvas.drawArc(new RectF(getWidth()/2 - circularPoints.mRadius,getHeight()/2 - circularPoints.mRadius,
					getWidth()/2  + circularPoints.mRadius,getHeight()/2 + circularPoints.mRadius),
					155,GearSettingPresenter.MAX_ANGLE,false,paint);
		}
	}
	
	/*
	 * 绘制档位
	 * */
	private void drawNodeName(Canvas canvas, CircularPoints circularPoints, List<Node> gearInfos){
		if(canvas != null){
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(mGearTextColorId);
			paint.setTextSize(mGearTextSize);
			
			float angle;
			float relAngle;//实际角度
			String text;
			float textWidth;
			float textHeight;
			
			// There are children + 1 slot gaps, so labels sit on slots 1..n and both arc ends stay
			// empty.
			int count = gearInfos.size() + 1;
			
			GeometryPoints arcPoints;
			for (int i = 0; i < gearInfos.size(); i++) {
				// 230/count is divided first as integers. With 3 children the labels land at 57,
				// 114 and 171, which map to 302, 359 and 56.
				angle = GearSettingPresenter.MAX_ANGLE / count * (i + 1);
				if(angle < 115){
					relAngle = angle + 245;
					angle += 245;
				}else{
					angle -= 115;
					relAngle = angle;
				}
				text = gearInfos.get(i).getName();
				textWidth = XUtils.getFontWidth(paint, text);
				textHeight = XUtils.getFontHeight(paint);
				
				arcPoints = GeometryUtils.getSameAngleDifferRadius(angle, circularPoints.mRadius, circularPoints);
				// Rotates about the label point so the text follows the arc, then rotates back so
				// the next label starts from an unrotated canvas.
				canvas.rotate(relAngle, arcPoints.x, arcPoints.y);
				canvas.drawText(text, arcPoints.x - textWidth/2, arcPoints.y - textHeight/2, paint);
				canvas.rotate(-relAngle, arcPoints.x, arcPoints.y);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		
		// Actions other than down, move and up are consumed by returning true.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			result = dealWithTouchDown(event);
			break;
		case MotionEvent.ACTION_UP:
			result = dealWithTouchUp(event);
			break;
		case MotionEvent.ACTION_MOVE:
			result = dealWithTouchMove(event);
			break;
		default:
			break;
		}
		
		return result;
	}
	
	private boolean dealWithTouchDown(MotionEvent event){
		boolean result = true;
		
		GeometryPoints touchPoints = new GeometryPoints(event.getX(), event.getY());
		//距离中心远近
		float radius = (float) Math.hypot(touchPoints.x - mCenterPoint.x, touchPoints.y - mCenterPoint.y);
		// The distance from the center alone selects the ring; the angle is not checked here.
		mCurNode = mPresenter.getTouchGearLevel(radius);
		
		if(mCurNode != null){
			// Touching the thumb starts a drag. Touching elsewhere on the ring jumps the thumb to
			// that angle, unless the angle is in the 115..245 gap, where the thumb stays put. No
			// redraw happens here; the up handler snaps and redraws.
			if(GeometryUtils.isRotate(mCurNode.getOperationPoints(), touchPoints)){
				mIsMove = true;
			}else{
				mIsMove = false;
				//判断角度
				float touchAngle = (float) GeometryUtils.getAngle(touchPoints.x - mCenterPoint.x, touchPoints.y - mCenterPoint.y);
				if(!(touchAngle > 115 && touchAngle < 245)){
					mCurNode.setOperationPoints(GeometryUtils.getSameAngleDifferRadius(touchAngle, 
							mCurNode.getCircularPoints().mRadius, mCenterPoint));
				}
			}
		}else{
			// When no ring is under the finger, default View handling decides whether the gesture
			// is consumed.
			result = super.onTouchEvent(event);
		}
		
		return result;
	}
	
	private boolean dealWithTouchMove(MotionEvent event){
		if(mIsMove){
			//手指坐标
			GeometryPoints fingerPoints = new GeometryPoints(event.getX(), event.getY());
			//是否有效
			float angle = (float) GeometryUtils.getAngle(fingerPoints.x - mCenterPoint.x, fingerPoints.y - mCenterPoint.y);
			// While the finger is in the gap the thumb keeps its last accepted position. Each
			// accepted move redraws.
			if(!(angle > 115 && angle < 245)){//跳过菜单隐藏区域矫正
				mCurNode.setOperationPoints(GeometryUtils.getSameAngleDifferRadius(angle, 
						mCurNode.getCircularPoints().mRadius, mCenterPoint));
				postInvalidate();
			}
		}
		
		return true;
	}
	
	private boolean dealWithTouchUp(MotionEvent event){
		//矫正可旋转---角度
		float correctedAngleUp = (float) GeometryUtils.getAngle(mCurNode.getOperationPoints().x - mCenterPoint.x, mCurNode.getOperationPoints().y - mCenterPoint.y);
		float[] arrays = mPresenter.correctAngleAndPosition(correctedAngleUp, mCurNode);
		mCurNode.setOperationPoints(GeometryUtils.getSameAngleDifferRadius(arrays[0], 
				mCurNode.getCircularPoints().mRadius, mCenterPoint));
		
		// The snapped index becomes the checked child before the listener is told, so the listener
		// receives the newly chosen node.
		mCurNode.setChildCheckedId((int)arrays[1]);
		postInvalidate();
		
		if(mItemClickLs != null){
			mItemClickLs.onItemClicked(mCurNode.getCheckedChildNode());
		}
		
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int xPad = getPaddingLeft() + getPaddingRight();
		int yPad = getPaddingTop() + getPaddingBottom();
		int width = getMeasuredWidth() - xPad;
		int height = getMeasuredHeight() - yPad;
		
		// Keeps the smaller content side for both sides. Example: measured 1000x800 with 20
		// padding on each side gives content 960x760, squared to 760, so the view is 800x800.
		if(width < height){
			height = width;
		}else{
			width = height;
		}
		
		setMeasuredDimension(width + xPad, height + yPad);
	}
	
	/*
	 * 初始化view知道视图宽高情况下
	 * */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// The width check and mInit make this run once, with a real size.
		if(hasWindowFocus && !mInit && getWidth() != 0){
			mCenterPoint = new GeometryPoints(getWidth()/2, getHeight()/2);
			// The inner ring's radius is width/3.5 and the thumb starts at the ring's left end.
			// Example: a width of 700 gives center 350 and radius 200. A max level of 3 then gives
			// spacing (350-200)/3 = 50, so the rings are at 200, 250 and 300.
			CircularPoints circularPoints = new CircularPoints(mCenterPoint, getWidth()/3.5f);
			GeometryPoints operationPoints = new GeometryPoints(circularPoints.x - (circularPoints.mRadius), circularPoints.y - 0);
			
			// Splits the space between the inner ring (width/3.5) and the view edge evenly across
			// maxLevel rings. Without a max level (the one-argument setGearInfo) the spacing from
			// the layout stays.
			if(mPresenter.getMaxLevel() > 0)
				mPresenter.setGearSpacing((getWidth()/2 - circularPoints.mRadius) / mPresenter.getMaxLevel());
			// Builds from the info stored earlier by setGearInfo.
			if(mPresenter.createNode(mPresenter.getGearInfo(), operationPoints, circularPoints)){
				postInvalidate();
			}
			mInit = true;
		}
	}

	public void setOnGearSettingItemClickListener(OnGearSettingItemClickListener ls) {
		mItemClickLs = ls;
	}
	
	public void setGearInfo(GearInfo gearInfo){
		// Before the first focus the presenter has no default geometry, so this only stores the
		// info.
		if(mPresenter.createNode(gearInfo)){
			postInvalidate();
		}
	}
	
	public void setGearInfo(GearInfo gearInfo, int maxLevel){
		//大小档配置
		mPresenter.setMaxLevel(maxLevel);
		
		final CircularPoints circularPoints = (CircularPoints) mPresenter.getCircularPoints();
		if(circularPoints != null){
			// After initialization the spacing is recomputed here with the same formula; before
			// it, onWindowFocusChanged computes it.
			mPresenter.setGearSpacing((getWidth()/2 - circularPoints.mRadius) / mPresenter.getMaxLevel());
		}
		
		if(mPresenter.createNode(gearInfo)){
			postInvalidate();
		}
	}
}
