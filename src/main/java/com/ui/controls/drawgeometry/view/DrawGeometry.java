/*
 * Draws one editable shape, held in a GeometryInfo, on a transparent surface above the window, and
 * changes it by touch. Construction reads the rotate icon, line color and shape type from XML. The
 * shape itself is built only once the view has a size: either by setGeometryType or
 * setGeometryPoints, or, before layout, on the first window focus using the stored points. onTouch
 * picks an operation on ACTION_DOWN (drag one point, move the whole shape, extend or close a
 * custom polygon, rotate, or two-finger zoom), applies it on ACTION_MOVE and ACTION_UP, and calls
 * drawGeometry to repaint the whole frame. The RevokeStateListener is kept told whether an undo
 * step exists, and setTwinkle flashes the paint color from a Timer thread.
 */
package com.ui.controls.drawgeometry.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ui.controls.drawgeometry.listener.GeometryInterface;
import com.ui.controls.drawgeometry.model.GeometryInfo;
import com.ui.controls.drawgeometry.model.GeometryPoints;
import com.ui.controls.drawgeometry.utils.GeometryUtils;
import com.ui.controls.listener.RevokeStateListener;
import com.ui.libs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 该类用来绘制各种几何图形，支持圆形、三角形、四边形、多边形 以及长方形。
 * <p/>
 * <p/>
 * 该几何图形的类型可以通过{@link #setGeometryType(int)} 来指定，也可以在xml中设置
 * 通过属性<code>geometry_type</code>进行设置。直线的方向可以通过{@link #setLineDirection(int)} 来指定。
 */
public class DrawGeometry extends SurfaceView implements View.OnTouchListener,
        GeometryInterface {

    /**
     * 拖拽方式
     */
    private static final int DRAG = 1;

    /**
     * 缩放方式
     */
    private static final int ZOOM = 2;

    /**
     * 点到点之间的最小距离
     */
    private static final int MIN_DISTANCE = 0;

    /**
     * sureface绘制界面
     */
    private SurfaceHolder mHolder;
    /**
     * 操作的图形
     */
    private GeometryInfo mGeometryInfo;

    /**
     * 最大的缩放步长
     */
    private static final float MAX_SCALE = 2.0f;

    /**
     * 最小的缩放步长
     */
    private static final float MIN_SCALE = 0.8f;

    /**
     * 判定为多点触控的两点最小间距
     */
    private static final float MIN_SPACE = 10f;

    /**
     * 操作类型 移动 0 拉动坐标点
     */
    private static final int OPERATION_MOVE = 0;
    /**
     * Chosen when the touch starts on an operation point; ACTION_MOVE then passes the touch point
     * to changeGeometry to drag that single point.
     */
    private static final int OPERATION_CHANGE_ONE_POINTS = 1;

    /**
     * 合并
     */
    private static final int OPERATION_MERGE = 2;
    /**
     * 旋转
     */
    private static final int OPERATION_ROTATE = 3;
    /**
     * 操作类型，是移动还是拉动坐标点
     */
    private int mOperationType = OPERATION_MOVE;

    private float preScale;

    // //////属性///////////

    /**
     * 旋转按钮
     */
    private int mRotateIco;


    /**
     * 缩放步长
     */
    private float mScale = 1.0f;

    /**
     * 是否初始化 画图
     */
    private boolean mInit;

    /**
     * Finger distance recorded when the second finger goes down; every zoom step in ACTION_MOVE
     * divides by this same value, so the scale is measured from the start of the gesture rather
     * than from the previous move.
     */
    private float oldDist = 1f;

    /**
     * Gesture mode: 0 (none), DRAG or ZOOM. ACTION_DOWN sets DRAG, a second finger more than
     * MIN_SPACE away switches to ZOOM, and ACTION_POINTER_UP resets it to 0, so the finger left on
     * screen does not drag.
     */
    private int mode = 0;

    /**
     * 是否显示操作点
     */
    private boolean mIsShowPoint = true;

    /**
     * 是否显示旋转框
     */
    private boolean mIsShowRotate = true;

    /**
     * 是否支持操作，如果支持 则可以 拖拽 放大缩小，否则不可以操作
     */
    private boolean mIsSupportOperation = true;

    /**
     * Single paint shared by every draw step; drawGeometry changes its style, alpha, xfermode and
     * path effect as it goes, and setTwinkle swaps its color from the timer thread.
     */
    private Paint mPaint;

    /**
     * 当前触摸点
     */
    private GeometryPoints mPoint;
    /**
     * 画笔颜色
     */
    private int mLineColorId;


    /**
     * Told true when a step can be undone (a custom point added, a merge begun, a point left after
     * retreat) and false after a shape is newly built or the last point is undone.
     */
    private RevokeStateListener mRevokeStateListener;

    /**
     * 所有的类型根据传递过来的坐标点进行绘制
     */
    private GeometryPoints[] mDefaultPoints;

    //旋转的角度
    private float mRotate;
    //闪烁次数
    private static final int MAX_TWINKLECOUNT = 20;
    /**
     * Counts the timer ticks of the current flash; on even counts the paint takes colorId, on odd
     * counts the line color.
     */
    private int mTwinkleCount;
    private Timer mTimer;
    /**
     * Period in milliseconds between flash ticks.
     */
    private static final int TWINKLE_TIME = 200;
    /**
     * Line color used when the XML gives no line_color.
     */
    private static final String COLOR = "#ff3600";

    public DrawGeometry(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DrawGeometry(Context context) {
        super(context);
        init(context, null, 0);
    }

    public DrawGeometry(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Runs from every constructor: reads the attributes, then prepares the paint and makes the
     * surface translucent and drawn on top, so the shape overlays whatever lies below it.
     */
    private void init(final Context context, AttributeSet attrs, int defStyle) {

        // mGeometryInfo exists before the attributes are read, so the geometry_type from XML is kept.
        mGeometryInfo = new GeometryInfo();
        initAttributes(attrs, defStyle);
        mHolder = getHolder();

        // The paint starts as a fill in the line color; drawGeometry later switches it between
        // fill and stroke for each element.
        mPaint = new Paint();
        mPaint.setAlpha(100);
        mPaint.setColor(mLineColorId);
        mPaint.setStrokeWidth(3);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        //设置获取焦点.这样surfaceView会捕获到touch事件
        setFocusable(true);
        // The view is its own touch listener, so every gesture goes through onTouch.
        setOnTouchListener(this);
        // Drawing on top with a TRANSLUCENT format lets the cleared pixels show the content
        // beneath the surface.
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * 获取自定义属性
     *
     * @param attrs
     * @param defStyle
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Unset attributes fall back to the icon_rotate drawable, COLOR and geometry type 0.
        final TypedArray attr = getContext().obtainStyledAttributes(attrs,
                R.styleable.DrawGeometry, defStyle, 0);
        mRotateIco = attr.getResourceId(R.styleable.DrawGeometry_rotate_ico,
                R.drawable.icon_rotate);
        mLineColorId = attr.getColor(
                R.styleable.DrawGeometry_line_color, Color.parseColor(COLOR));
        int type = attr.getInteger(R.styleable.DrawGeometry_geometry_type, 0);
        if (mGeometryInfo != null) mGeometryInfo.setGeometryType(type);
        attr.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 画出来
     */
    private void drawGeometry() {
        // lockCanvas gives null while the surface does not exist yet; in that case nothing is
        // drawn and the call does nothing.
        Canvas canvas = mHolder.lockCanvas();
        if (canvas != null) {
            //需要擦除的地方用透明色覆盖
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            //控制
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // The frame is wiped with both a CLEAR color and a CLEAR paint, so no pixels of the
            // previous frame remain; the xfermode then goes back to SRC for the drawing below.
            canvas.drawPaint(mPaint);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

            // 画旋转图标
            if (mIsSupportOperation && mIsShowRotate && mGeometryInfo.isSupportRotate()) {
                // The rotate icon is decoded from resources on each frame and drawn around the
                // operation point that mGeometryInfo returns.
                Bitmap rotateIco = BitmapFactory.decodeResource(getResources(), mRotateIco);
                canvas.drawBitmap(rotateIco, mGeometryInfo.getOperationPoints().x - rotateIco.getWidth() / 2,
                        mGeometryInfo.getOperationPoints().y - rotateIco.getWidth() / 2,
                        mPaint);
            }

            // The path is painted twice: a faint fill at alpha 50, then its outline at alpha 200,
            // dashed 4 on and 8 off while editing is allowed.
            Path path = mGeometryInfo.getPath();
            if (path != null) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setAlpha(50);
                canvas.drawPath(path, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
                if (mIsSupportOperation) {
                    mPaint.setPathEffect(new DashPathEffect(
                            new float[]{4, 8}, 1));
                }
                mPaint.setAlpha(200);
                canvas.drawPath(path, mPaint);
            }
            //画操作点，未闭合的任意多边形(类型 9)首点画成空心
            if (mIsShowPoint && mIsSupportOperation) {
                // Each point becomes a circle of radius 10 with the dash effect removed; on an
                // unclosed custom polygon the first point is hollow, and it is the point that
                // closes the shape when tapped with at least three points present.
                for (int i = 0; i < mGeometryInfo.getPointsCount(); i++) {
                    GeometryPoints point = mGeometryInfo.getPoints(i);
                    if (i == 0 && !mGeometryInfo.isClosed() && mGeometryInfo.getGeometryType() == GeometryInfo.GEOMETRY_CUSTOM)
                        mPaint.setStyle(Paint.Style.STROKE);
                    else mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setPathEffect(null);
                    canvas.drawCircle(point.x, point.y, 10, mPaint);
                }
            }
            //画方向(仅直线，类型 2)
            if (mGeometryInfo.getGeometryType() == GeometryInfo.GEOMETRY_LINE && mGeometryInfo.getLineDirection() != GeometryInfo.LINE_NO_DIRECTION) {
                // For a line with a direction set, the direction path from mGeometryInfo is
                // stroked over it.
                Path directionPath = mGeometryInfo.getLineDirectionPath();
                if (directionPath != null) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawPath(directionPath, mPaint);
                }
            }
            // Posts the frame; this must pair with the successful lockCanvas above.
            mHolder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Builds the shape on the first focus gain once a type is set, from mDefaultPoints if
        // setGeometryPoints ran before layout; mInit stops later focus changes from rebuilding it,
        // and the stored points are dropped once used.
        if (hasWindowFocus && !mInit && mGeometryInfo.getGeometryType() != GeometryInfo.GEOMETRY_NULL) {
            Bitmap rotateIco = BitmapFactory.decodeResource(getResources(), mRotateIco);
            mGeometryInfo.createGeometry(mDefaultPoints, getWidth(), getHeight(), rotateIco.getWidth(), rotateIco.getHeight());
            drawGeometry();
            rotateIco.recycle();
            mInit = true;
            mDefaultPoints = null;
        }
    }

    /**
     * Returns whether the event was used; an ACTION_DOWN that returns false (a miss, or a tap that
     * adds a custom point) leaves the rest of that gesture to the view's own onTouchEvent.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With operation switched off, every event is left unhandled.
        if (!mIsSupportOperation) return false;
        boolean handled = false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 单点触控
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                //判断是否点在操作点上
                mPoint = new GeometryPoints(event.getX(), event.getY());
                // The down is classified in priority order: on an operation point, inside the
                // shape, then a free tap that adds a point to an unclosed custom polygon, and
                // otherwise a hit on the rotate control.
                if (mGeometryInfo.pointIsIntersection(mPoint)) {
                    if (mGeometryInfo.getGeometryType() == GeometryInfo.GEOMETRY_CUSTOM) {
                        // Touching the first point of an unclosed custom polygon with at least
                        // three points starts a merge; the closing itself happens in ACTION_UP.
                        if (mGeometryInfo.isSelectedFirstItem() && mGeometryInfo.getPointsCount() >= 3
                                && !mGeometryInfo.isClosed()) {
                            mOperationType = OPERATION_MERGE;
                            if (mRevokeStateListener != null)
                                mRevokeStateListener.OnRevokeStateChange(true);
                        } else {
                            mOperationType = OPERATION_CHANGE_ONE_POINTS;//操作点移动操作点
                        }
                    } else {
                        mOperationType = OPERATION_CHANGE_ONE_POINTS;//操作点移动操作点
                    }
                    handled = true;

                    //判断图形是否移动
                } else if (mGeometryInfo.pointInside(mPoint)) {
                    mOperationType = OPERATION_MOVE;//图形移动
                    handled = true;
                    //点击画面，可绘制任意多边形
                } else {
                    if (mGeometryInfo.getGeometryType() == GeometryInfo.GEOMETRY_CUSTOM
                            && !mGeometryInfo.isClosed()) {
                        // This tap is not claimed (handled stays false); it only adds the point,
                        // redraws and reports that an undo step exists.
                        mGeometryInfo.addCustomPoints(mPoint);
                        drawGeometry();
                        if (mRevokeStateListener != null)
                            mRevokeStateListener.OnRevokeStateChange(true);
                    } else if (mGeometryInfo.isRotate(mPoint)) {
                        mOperationType = OPERATION_ROTATE;//图形旋转
                        handled = true;
                    }
                }

                break;
            // 多点触控
            case MotionEvent.ACTION_POINTER_DOWN:
                // spacing reads pointers 0 and 1; two fingers closer than MIN_SPACE (10 px) leave
                // the mode at DRAG.
                oldDist = spacing(event);
                if (oldDist > MIN_SPACE) // 如果连续两点距离大于10，则判定为多点模式
                    mode = ZOOM;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = 0;
                break;
            case MotionEvent.ACTION_UP:
                // Closes the custom polygon when the gesture began on its first point with at
                // least three points; mPoint is still the down position, since a merge skips the
                // mPoint update in ACTION_MOVE. changeGeometry then gets the point count and the
                // first point before the redraw.
                if (!mGeometryInfo.isClosed()
                        && mGeometryInfo.pointIsIntersection(mPoint)
                        && mGeometryInfo.getGeometryType() == GeometryInfo.GEOMETRY_CUSTOM
                        && mGeometryInfo.isSelectedFirstItem() && mGeometryInfo.getPointsCount() >= 3) {
                    mGeometryInfo.setClosed(true);
                    mGeometryInfo.changeGeometry(mGeometryInfo.getPointsCount(), mGeometryInfo.getPoints(0));
                    drawGeometry();
                }
                // Cleared so the next gesture starts from its own ACTION_DOWN.
                mPoint = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM) {
                    // Example: fingers 50 px apart at pointer down and 200 px apart now give
                    // sqrt(200 / 50) = 2.0, so the square root damps the change; the frame is
                    // redrawn only when setScale returns true.
                    float newDist = spacing(event);
                    if (newDist > MIN_SPACE) {
                        //设置缩放比例
                        mScale = (float) Math.sqrt(newDist / oldDist);
                        if (mGeometryInfo.setScale(mScale)) drawGeometry();
                    }
                } else if (mode == DRAG) {
                    //拖动坐标点
                    if (mOperationType == OPERATION_MOVE) {
                        // dx and dy are measured from mPoint, which moves to the current position
                        // after each step, so each move shifts by the distance since the previous
                        // event: down at (100,100), then a move to (110,105) gives (10,5), then
                        // (115,105) gives (5,0).
                        float dx = event.getX() - mPoint.x;
                        float dy = event.getY() - mPoint.y;
                        mGeometryInfo.moveAllPoints(dx, dy);
                        //单独改变坐标点
                    } else if (mOperationType == OPERATION_CHANGE_ONE_POINTS) {
                        // changeGeometry receives mPoint as it stood at the previous event; the
                        // same object is then updated in place below.
                        mGeometryInfo.changeGeometry(mPoint);
                    }
                    // During a merge nothing moves or redraws, and mPoint stays at the down
                    // position for the ACTION_UP check.
                    if (mOperationType != OPERATION_MERGE) {
                        drawGeometry();
                        mPoint.x = event.getX();
                        mPoint.y = event.getY();
                        if (mOperationType == OPERATION_ROTATE) {
                            // Rotation gets the new touch position after this frame has been
                            // drawn, so its effect shows on the next draw.
                            mGeometryInfo.rotateCenterOfGeometry(mPoint);
                        }
                    }
                }
                // Every ACTION_MOVE is claimed, whatever the mode.
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * 获取两点的距离
     *
     * @param event
     * @return
     */
    private float spacing(MotionEvent event) {
        // Distance between the first two pointers, for example (0,0) and (30,40) give 50; the
        // event must hold at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 设置图形类型(如果已用)
     *
     * @param type
     */
    public void setGeometryType(int type) {
        // Builds the default shape for the type, with no preset points.
        setGeometryType(type, null);
    }

    /**
     * 根据传递过来的坐标点，生成对应的集合图形，如果不传递 坐标生成默认图形
     *
     * @param geometryPoints
     * @return
     */
    public boolean setGeometryType(int type, GeometryPoints[] geometryPoints) {
        // Before layout the width is 0 and nothing is built; the type is kept and false returned,
        // so onWindowFocusChanged builds the shape once the view has its size.
        mGeometryInfo.setGeometryType(type);
        if (getWidth() != 0) {
            // The rotate icon is decoded only for its size and recycled after the build; the
            // listener gets false because a freshly built shape has nothing to undo.
            Bitmap rotateIco = BitmapFactory.decodeResource(getResources(), mRotateIco);
            mGeometryInfo.createGeometry(geometryPoints, getWidth(), getHeight(), rotateIco.getWidth(), rotateIco.getHeight());
            drawGeometry();
            if (mRevokeStateListener != null)
                mRevokeStateListener.OnRevokeStateChange(false);
            rotateIco.recycle();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 撤销一步操作
     */
    public void retreat() {
        // Redraws and reports only when retreatPoints reports a change; the listener then gets
        // true while a first point remains and false once none is left.
        if (mGeometryInfo.retreatPoints()) {
            drawGeometry();
            if (mRevokeStateListener != null) {
                if (mGeometryInfo.getPoints(0) != null)
                    mRevokeStateListener.OnRevokeStateChange(true);
                else
                    mRevokeStateListener.OnRevokeStateChange(false);
            }
        }
    }

    /**
     * 重置
     */
    public void reset() {
        // Rebuilds the current type from its default points, which also reports false to the
        // listener.
        setGeometryType(mGeometryInfo.getGeometryType(), null);
    }

    /**
     * 设置直线的方向
     *
     * @param direction
     */
    public void setLineDirection(int direction) {
        // Redraws only when mGeometryInfo accepts the direction.
        if (mGeometryInfo.setLineDirection(direction))
            drawGeometry();
    }

    /**
     * 是否重做的监听事件
     *
     * @param revokeStateListener
     */
    public void setOnRevokeStateListener(RevokeStateListener revokeStateListener) {
        this.mRevokeStateListener = revokeStateListener;
    }

    /**
     * 是否显示圆圈
     *
     * @param isShowPoint
     */
    public void setShowPoint(boolean isShowPoint) {
        // Takes effect on the next drawGeometry; nothing is redrawn here.
        this.mIsShowPoint = isShowPoint;
    }

    /**
     * 是否显示旋转框
     *
     * @param isShowRotate
     */
    public void setShowRotate(boolean isShowRotate) {
        this.mIsShowRotate = isShowRotate;
    }

    /**
     * 围绕图形的中心点旋转
     *
     * @param rotateAngle
     */
    public void rotateCenterOfPoints(float rotateAngle) {
        // Rotates about the view's centre, not the shape's own centre, for example a 1080 by 1920
        // view turns around (540, 960); an angle of 0 skips the rotation, yet the frame is still
        // drawn.
        if (rotateAngle != 0) {
            mGeometryInfo.rotateCenterOfPoints(new GeometryPoints(getWidth() / 2, getHeight() / 2), rotateAngle);
            drawGeometry();
        }
        drawGeometry();
    }

    /**
     * 是否支持操作，如果支持 则可以 拖拽 放大缩小，否则不可以操作
     *
     * @param isSupportOperation
     */
    public void setSupportOperation(boolean isSupportOperation) {
        // Read by onTouch and drawGeometry; nothing is redrawn here, so the dashes and points
        // change on the next draw.
        this.mIsSupportOperation = isSupportOperation;
    }


    @Override
    public GeometryPoints[] getAllPoints() {
        if (mGeometryInfo != null)
            return mGeometryInfo.getAllPoints();
        else
            return null;
    }

    @Override
    public List<GeometryPoints> getVertex() {
        // For a line, the two points are ordered by the line's direction; every other type returns
        // mGeometryInfo's list as it is.
        List<GeometryPoints> points = mGeometryInfo.getAllPoint();
        if (mGeometryInfo.getGeometryType() == GeometryInfo.GEOMETRY_LINE) {
            float angle = (float) GeometryUtils.getAngle(points.get(1).x - points.get(0).x, points.get(1).y - points.get(0).y);
            if (mGeometryInfo.getLineDirection() == GeometryInfo.LINE_DIRECTION_UP) {
                // value = (angle + 90) % 360; for LINE_DIRECTION_UP the pair is swapped unless
                // value lies in [270, 360] or [0, 90), so angle 30 gives 120 and a swap, while
                // angle 200 gives 290 and no swap.
                float value = (angle + 90) % 360;
                //结果角度不在270度到90度之间时，角点要交换
                if (!((value >= 270 && value <= 360) || (value >= 0 && value < 90))) {
                    // The swap builds a new two-element list instead of reordering the one from
                    // mGeometryInfo.
                    List<GeometryPoints> points1 = new ArrayList<GeometryPoints>();
                    points1.add(points.get(1));
                    points1.add(points.get(0));
                    points = points1;
                }
            } else if (mGeometryInfo.getLineDirection() == GeometryInfo.LINE_DIRECTION_DOWN) {
                // For LINE_DIRECTION_DOWN the rule flips: a swap happens unless value lies in [90,
                // 270), so angle 30 (value 120) keeps the order and angle 200 (value 290) is
                // swapped.
                float value = (angle + 90) % 360;
                //结果角度不在90度到270度之间时，角点要交换
                if (!(value >= 90 && value < 270)) {
                    List<GeometryPoints> points1 = new ArrayList<GeometryPoints>();
                    points1.add(points.get(1));
                    points1.add(points.get(0));
                    points = points1;
                }
            }
        }
        return points;
    }

    @Override
    public void setGeometryPoints(GeometryPoints[] geometryPoints) {
        this.mDefaultPoints = geometryPoints;
        if (mDefaultPoints != null) {
            // The point count is used as the geometry type, so 2 points make a line. If the view
            // is not laid out yet, mDefaultPoints is kept for onWindowFocusChanged.
            setGeometryType(geometryPoints.length, mDefaultPoints);
            // For two points, the direction comes from the same shifted angle: a value in [0, 90]
            // or (270, 360] picks LINE_DIRECTION_UP, otherwise DOWN; angle 10 gives 100 and DOWN,
            // and angle 200 gives 290 and UP.
            if (geometryPoints.length == 2) {
                float angle = (float) GeometryUtils.getAngle(mDefaultPoints[1].x - mDefaultPoints[0].x, mDefaultPoints[1].y - mDefaultPoints[0].y);
                angle = (angle + 90) % 360;
                System.out.println("angle:" + angle);
                if ((angle >= 0 && angle <= 90) || (angle > 270 && angle <= 360)) {
                    setLineDirection(GeometryInfo.LINE_DIRECTION_UP);
                } else {
                    setLineDirection(GeometryInfo.LINE_DIRECTION_DOWN);
                }
            }
        }
    }


    /**
     * 设置画笔颜色
     *
     * @param colorId
     */
    public void setLineColor(int colorId) {
        // The new color also becomes the base that setTwinkle returns to; it shows on the next
        // draw.
        mLineColorId = colorId;
        mPaint.setColor(mLineColorId);
    }

    /**
     * 设置闪烁
     *
     * @param colorId
     */
    public void setTwinkle(final int colorId) {
        // A flash in progress is cancelled first, so only one timer runs; mTwinkleCount is not
        // reset here and carries on from where a cancelled flash stopped.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        // The first tick comes after 100 ms, then one every TWINKLE_TIME (200 ms); the body runs
        // on the Timer's own thread and draws from there.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mTwinkleCount % 2 == 0) {
                    mPaint.setColor(colorId);
                } else {
                    mPaint.setColor(mLineColorId);
                }
                ++mTwinkleCount;
                // After MAX_TWINKLECOUNT (20) ticks, the last at 100 + 19 × 200 = 3900 ms, the
                // timer stops, the count resets and the line color is restored before the final
                // draw.
                if (mTwinkleCount >= MAX_TWINKLECOUNT) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    mTwinkleCount = 0;
                    mPaint.setColor(mLineColorId);
                }
                drawGeometry();
            }
        }, 100, TWINKLE_TIME);
    }


}
