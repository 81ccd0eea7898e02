/*
 * Holds one editable shape on an Android canvas: a circle, a line, a fixed polygon or a polygon
 * built vertex by vertex, along with its current vertices, unrotated copies of them, a center, a
 * rotation angle and a rotation handle. A caller picks a kind with setGeometryType and then calls
 * createGeometry. That call fills the vertex count, center and handle that every other method
 * reads, so it must come first. Touch tests decide whether a gesture hits the body, a vertex or
 * the handle. The editing methods then move, reshape, rotate or scale the vertices, keeping the
 * unrotated copies, center and handle in step. getPath and getLineDirectionPath turn the current
 * state into reusable Path objects for drawing.
 */
package com.ui.controls.drawgeometry.model;

import android.graphics.Path;

import com.ui.controls.drawgeometry.utils.GeometryUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * @Description:canvas 几何信息
 *
 */
public class GeometryInfo {

    public static final int GEOMETRY_NULL = 0;//默认
    public static final int GEOMETRY_CIRCULAR = 1;//圆
    public static final int GEOMETRY_LINE = 2;//线
    public static final int GEOMETRY_TRIANGLE = 3;//三角形
    public static final int GEOMETRY_RECTANGLE = 4;//矩形
    public static final int GEOMETRY_PENTAGON = 5;//五边形
    public static final int GEOMETRY_L = 6;//L
    public static final int GEOMETRY_AO = 8;//拗口

    /**
     * addCustomPoints closes a custom shape once the vertex count reaches this value.
     */
    public static final int MAX_CUSTOM_COUNT = 8;//最大 自定义图形顶点个数

    public static final int GEOMETRY_CUSTOM = 9;//自定义图形

    public static final int GEOMETRY_TRAPEZOID = 10;//梯形
    public static final int GEOMETRY_TRAPEZOID_SMALL = 11;// 较矮的梯形

    public static final int GEOMETRY_RECTANGLE_SMALL = 12;// 小矩形
    public static final int GEOMETRY_TRAPEZOID_NO_MATCH = 13;// 没有边框的梯形

    /**
     * Direction codes read by createLineDirection: UP puts the arrow tip on the shaft end with the
     * smaller y, DOWN on the larger y, and TWO_WAY draws a tip at each end.
     */
    public static final int LINE_NO_DIRECTION = 0;//无方向
    public static final int LINE_DIRECTION_UP = 1;//向上规定方向
    public static final int LINE_DIRECTION_DOWN = 2;//向下规定方向
    public static final int LINE_TWO_WAY = 3;//双向

    /**
     * Gap between the handle and the unrotated vertex 0's reach plus the icon width, added in
     * createOperationGeometry.
     */
    private static final int DISTANCE = 30;
    /**
     * Touch tolerance. A touch this close to a vertex selects it, this close to the handle starts
     * a rotation, and pointInLine uses it as its band.
     */
    private static final int RADIUS = 50;

    /**
     * With r the full line length, each half of the arrow shaft is this fraction of r, so a
     * 1000-long line gets a 200-long shaft.
     */
    private static final float ARROW_LINE_RATIO = 0.1f;//箭头长度与线的关系
    /**
     * A 1000-long line gets barbs 50 long.
     */
    private static final float ARROW_RATIO = 0.05f;//箭头半径与线的关系
    /**
     * setScale refuses to shrink once the center radius, half the bounding-box diagonal, is below
     * this value.
     */
    private static final int MIN_RADIUS = 200;//图形 缩放的最小半径

    /**
     * Starts at GEOMETRY_NULL, so the array initializers below create zero-length arrays until
     * setGeometryType runs.
     */
    private int mGeometryType = GEOMETRY_NULL;
    /**
     * 旋转操作点
     */
    private CircularPoints mOperationPoints;
    /**
     * 选中的顶点
     */
    private int mCheckedPointsItem = -1;
    /**
     * 是否支持旋转
     */
    private boolean isSupportRotate = false;
    /**
     * 旋转的角度
     */
    private float mAngle = 0;
    /**
     * 原始角度
     */
    private float mOriginalAngle;

    /**
     * Added to the handle's distance from the center. Only the createGeometry overloads that take
     * icon sizes store it.
     */
    private float mPodIconWidth;

    /**
     * 是否封闭
     */
    private boolean mIsClosed;

    /**
     * 线段方向
     */
    private int mLineDirection = LINE_NO_DIRECTION;
    /**
     * Arrow points for UP, DOWN and the first head of TWO_WAY. Slot 0 is the tip, slot 1 the other
     * shaft end, and slots 2 and 3 the barb ends. The array is allocated on first use and survives
     * reset.
     */
    private GeometryPoints[] mLineDirectionPoints1;//单向箭头，只有一组points
    /**
     * Used only by TWO_WAY, with the same slot layout and tip and tail swapped.
     */
    private GeometryPoints[] mLineDirectionPoints2;//双向箭头，生成第二组points

    /**
     * Only the first mPointsCount slots are vertices. For a circle, slot 0 is a CircularPoints
     * whose x and y are the center and whose mRadius is the radius.
     */
    private GeometryPoints[] mPoints = new GeometryPoints[mGeometryType];
    /**
     * 原始点
     */
    private GeometryPoints[] mOriginalPoints = new GeometryPoints[mGeometryType];
    /**
     * setPoints and getPoints ignore positions at or beyond this count, so it must be set before
     * any vertex is stored.
     */
    private int mPointsCount;
    /**
     * 图形中心店
     */
    private CircularPoints mCenterPoints = new CircularPoints(0, 0, 0);

    /**
     * Reused across getPath calls. Each call resets and refills it, so a Path returned earlier
     * changes on the next call.
     */
    private Path mPath;
    /**
     * 方向箭头
     */
    private Path mLineDirectionPath;
    /**
     * scale
     */
    private float mScale;

    /**
     * 允许的最大半径
     */
    private float mMaxRadius;
    /**
     * 允许的最小半径
     */
    private float mMinRadius = MIN_RADIUS;

    /**
     * 设置类型
     *
     * @param geometryType (设置类型具体可看 常量)
     */
    public void setGeometryType(int geometryType) {
        // reset nulls the arrays and the center, so they are rebuilt below; the count stays 0
        // until createGeometry sets it. Line direction, scale, icon width and radius limits carry
        // over to the new kind.
        reset();
        mGeometryType = geometryType;
        mPoints = new GeometryPoints[geometryType];
        mOriginalPoints = new GeometryPoints[geometryType];
        mCenterPoints = new CircularPoints(0, 0, 0);
    }

    /**
     * 获取图形类型
     */
    public int getGeometryType() {
        return mGeometryType;
    }

    /**
     * 获取图形中心点
     */
    public GeometryPoints getCenterPoints() {
        return mCenterPoints;
    }

    public void setCenterPoints(CircularPoints centerPoints) {
        mCenterPoints = centerPoints;
    }
    /**
     * 获取所有顶点
     */
    public GeometryPoints[] getAllPoints() {
        return mPoints;
    }

    /**
     * 获取相应顶点
     */
    public GeometryPoints getPoints(int pos) {
        // A position at or past the live count gives null.
        if (mPoints == null || pos >= mPointsCount) {
            return null;
        } else {
            return mPoints[pos];
        }
    }

    /**
     * 设置顶点
     */
    public void setPoints(int pos, GeometryPoints points) {
        // The given object itself becomes the live vertex and a clone becomes its unrotated copy.
        // The two agree only while no rotation is applied. Positions at or past mPointsCount are
        // dropped without notice.
        if (mPoints != null && pos < mPointsCount) {
            mPoints[pos] = points;
            try {
                // If cloning fails, the stack trace is printed and the unrotated slot keeps its
                // previous value.
                mOriginalPoints[pos] = points.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 移动中心点，剩余顶点随着中心点移动
     *
     * @param moveX 水平移动值
     * @param moveY 垂直移动值
     */
    public void moveAllPoints(float moveX, float moveY) {
        // The unrotated copies are shifted along with the live vertices. They are kept in canvas
        // coordinates around the same center, so the next rotation or edit would otherwise pull
        // the shape back.
        for (GeometryPoints point : mPoints) {
            if (point != null) {
                point.x += moveX;
                point.y += moveY;
            }
        }

        for (GeometryPoints point : mOriginalPoints) {
            if (point != null) {
                point.x += moveX;
                point.y += moveY;
            }
        }
        mCenterPoints.x += moveX;
        mCenterPoints.y += moveY;

        // Only createOperationGeometry creates mOperationPoints, so createGeometry must have run
        // before a move.
        mOperationPoints.x += moveX;
        mOperationPoints.y += moveY;

        // The arrow is derived from the vertices, so it is rebuilt here; for kinds other than line
        // this call does nothing.
        createLineDirection();
    }

    /**
     * 默认更改当前 选中的 顶点
     *
     * @param points 需要变换的顶点
     */
    public void changeGeometry(GeometryPoints points) {
        // Uses the vertex last picked by pointIsIntersection. With nothing picked (-1), nothing
        // changes.
        changeGeometry(mCheckedPointsItem, points);
    }

    /**
     * 更改图形
     *
     * @param pointsItem 指定 顶点
     * @param points     顶点更新值
     */
    public void changeGeometry(int pointsItem, GeometryPoints points) {
        // A negative index is ignored entirely. An index at or past the count skips the vertex
        // update but still recomputes the center, unrotated copies, handle and arrow.
        // addCustomPoints relies on this to refresh a shape it has just closed.
        if (pointsItem >= 0) {
            if (pointsItem < mPointsCount) {
                if (mGeometryType == GEOMETRY_CIRCULAR) {
                    //圆形 更改
                    CircularPoints cPoints = (CircularPoints) mPoints[pointsItem];
                    // For a circle, the dragged point sets the radius as its distance from the
                    // center. Center (500,500) and touch (800,900) give radius 500. Both copies
                    // get it, so rotation and scaling keep it.
                    float r = (float) Math.hypot((points.x - cPoints.x), (points.y - cPoints.y));
                    ((CircularPoints) mPoints[pointsItem]).mRadius = r;
                    ((CircularPoints) mOriginalPoints[pointsItem]).mRadius = r;
                } else {
                    //更新 顶点
                    mPoints[pointsItem] = points;
                }
            }
            //找 中心点
            findCenterPoints();

            //重新 计算 原始点
            for (int i = 0; i < mPointsCount; i++) {
                // Each unrotated copy is rebuilt from the edited shape at the same distance from
                // the new center, with mAngle taken off the angle and the result wrapped into
                // 0..360. With mAngle 30, a vertex at 100 degrees gets a copy at 70, and one at 20
                // gets -10 + 360 = 350.
                float angle = (float) GeometryUtils.getAngle((mPoints[i].x - mCenterPoints.x),
                        (mPoints[i].y - mCenterPoints.y)) - mAngle;
                if (angle < 0) {
                    angle += 360;
                }
                GeometryPoints geometryPoints = GeometryUtils.getSameAngleDifferRadius(angle,
                        (float) Math.hypot((mPoints[i].x - mCenterPoints.x),
                                (mPoints[i].y - mCenterPoints.y)), mCenterPoints);
                // A circle's original keeps its radius, which the next resize sets through a cast.
                mOriginalPoints[i] = mGeometryType == GEOMETRY_CIRCULAR
                        ? new CircularPoints(geometryPoints, ((CircularPoints) mPoints[i]).mRadius) : geometryPoints;
            }

            //重新 计算 操作 点
            this.createOperationGeometry();
            // Runs after the handle has been rebuilt from the new center and unrotated vertex 0.
            // It redraws the line's arrow if a direction is set.
            createLineDirection();
        }
    }

    /**
     * 增加自定义图形顶点
     *
     * @param points 增加顶点
     * @return 是否成功增加
     */
    public boolean addCustomPoints(GeometryPoints points) {
        // Only an open custom shape accepts vertices; a closed shape or any other kind returns
        // false. The new vertex is appended at index mPointsCount.
        if (mGeometryType == GEOMETRY_CUSTOM && !mIsClosed) {
            mPoints[mPointsCount] = points;
            // The unrotated copy is a separate object, so moving the live vertex in place leaves
            // it alone.
            mOriginalPoints[mPointsCount] = new GeometryPoints(points.x, points.y);
            mPointsCount++;
            // Reaching MAX_CUSTOM_COUNT vertices closes the shape and lets it rotate, the same as
            // setClosed does, and finds its center, originals and handle as closing by a tap does.
            if (mPointsCount >= MAX_CUSTOM_COUNT) {
                mIsClosed = true;
                this.isSupportRotate = true;
                changeGeometry(mPointsCount, points);
            }
            return true;
        }
        return false;
    }

    public Path getPath() {
        // An empty shape has no path, including one just reset or switched to a new kind before
        // createGeometry.
        if (mPointsCount <= 0) {
            return null;
        }
        if (mPath == null) {
            mPath = new Path();
        }
        mPath.reset();

        switch (mGeometryType) {
            case GEOMETRY_CIRCULAR:
                // The circle is drawn around vertex 0 with its stored radius.
                mPath.addCircle(mPoints[0].x, mPoints[0].y, ((CircularPoints) mPoints[0]).mRadius,
                        Path.Direction.CCW);
                break;
            case GEOMETRY_LINE:
            case GEOMETRY_TRIANGLE:
            case GEOMETRY_RECTANGLE:
            case GEOMETRY_PENTAGON:
            case GEOMETRY_L:
            case GEOMETRY_AO:

            case GEOMETRY_TRAPEZOID:
            case GEOMETRY_TRAPEZOID_SMALL:
            case GEOMETRY_RECTANGLE_SMALL:
            case GEOMETRY_TRAPEZOID_NO_MATCH:
                mPath.moveTo(mPoints[0].x, mPoints[0].y);
                // The loop walks from the last vertex down to vertex 0. The outline therefore runs
                // p0, p(n-1), ..., p1, p0, so a rectangle goes p0, p3, p2, p1, p0. That is the
                // same outline in reverse order. A line draws p0, then p1, then back.
                for (int i = mPointsCount - 1; i < mPointsCount && i >= 0; i--) {
                    mPath.lineTo(mPoints[i].x, mPoints[i].y);
                }
                mPath.close();
                break;
            case GEOMETRY_CUSTOM:
                mPath.moveTo(mPoints[0].x, mPoints[0].y);
                // A custom shape is drawn in vertex order, skipping empty slots, and is joined
                // back to vertex 0 only once closed. Drawing a closed custom shape also turns
                // rotation on as a side effect.
                for (int i = 1; i < mPointsCount; i++) {
                    if (mPoints[i] != null) {
                        mPath.lineTo(mPoints[i].x, mPoints[i].y);
                    }
                }
                if (mIsClosed) {
                    mPath.lineTo(mPoints[0].x, mPoints[0].y);
                    isSupportRotate = true;
                }
                break;
            default:
                break;

        }
        mPath.close();
        return mPath;
    }

    public boolean pointInside(GeometryPoints points) {
        boolean isPointInside = false;
        switch (mGeometryType) {
            case GeometryInfo.GEOMETRY_CIRCULAR:
                isPointInside = pointInCircular(points);
                break;
            case GeometryInfo.GEOMETRY_LINE:
                isPointInside = pointInLine(points);
                break;
            case GeometryInfo.GEOMETRY_TRIANGLE:
            case GeometryInfo.GEOMETRY_RECTANGLE:
            case GeometryInfo.GEOMETRY_PENTAGON:
            case GeometryInfo.GEOMETRY_L:
            case GEOMETRY_AO:
            case GEOMETRY_CUSTOM:

            case GEOMETRY_TRAPEZOID:
            case GEOMETRY_TRAPEZOID_SMALL:
            case GEOMETRY_RECTANGLE_SMALL:
            case GEOMETRY_TRAPEZOID_NO_MATCH:
                // Every polygon kind, custom included, counts as hit only when closed and only
                // when the point passes the crossing test.
                if (mIsClosed && pointInGeometry(points)) {
                    isPointInside = true;
                } else {
                    isPointInside = false;
                }
                break;
            default:
                break;

        }
        return isPointInside;
    }

    private boolean pointInCircular(GeometryPoints points) {
        boolean isPointInside = false;
        // A circle uses only slot 0, and a point exactly on the rim counts as inside.
        for (int i = 0; i < mPointsCount; i++) {
            double distance = Math.hypot((points.x - mPoints[i].x), (points.y - mPoints[i].y));
            if (distance <= ((CircularPoints) mPoints[i]).mRadius) {
                isPointInside = true;
                break;
            } else {
                isPointInside = false;
            }

        }
        return isPointInside;
    }

    private boolean pointInLine(GeometryPoints points) {

        // Quick rejection: a point more than RADIUS past both ends on the same side, in x or in y,
        // is outside the line's box widened by RADIUS. For the line (100,100)-(500,100), a touch
        // at x 30 is rejected because 70 and 470 both exceed 50, while a touch at x 60 passes.
        if ((points.x - mPoints[0].x) > RADIUS && (points.x - mPoints[1].x) > RADIUS ||
                (mPoints[0].x - points.x) > RADIUS && (mPoints[1].x - points.x) > RADIUS
                || (points.y - mPoints[0].y) > RADIUS && (points.y - mPoints[1].y) > RADIUS ||
                (mPoints[0].y - points.y) > RADIUS && (mPoints[1].y - points.y) > RADIUS) {
            return false;
        }
        // Vertical and horizontal lines are accepted by distance alone, within RADIUS of the
        // line's x or y. These branches need the two end coordinates to be exactly equal.
        if (mPoints[1].x == mPoints[0].x && Math.abs(mPoints[0].x - points.x) < RADIUS) {
            return true;
        }
        if (mPoints[1].y == mPoints[0].y && Math.abs(mPoints[0].y - points.y) < RADIUS) {
            return true;
        }

        // For any other slope, the point is accepted when its direction from p0 differs from the
        // line's direction by under 10 degrees. The accepted area is therefore a narrow wedge
        // opening from p0, not a strip of fixed width.
        float preAngle = (float) GeometryUtils.getAngle((mPoints[1].x - mPoints[0].x), (mPoints[1].y - mPoints[0].y));
        float nowAngle = (float) GeometryUtils.getAngle((points.x - mPoints[0].x), (points.y - mPoints[0].y));
        if (Math.abs(preAngle - nowAngle) < 10) {
            return true;
        }
        return false;
    }

    private boolean pointInGeometry(GeometryPoints points) {
        // Crossing-number test. It counts the edges that span the point's x and whose line lies at
        // a larger y than the point there. An odd count means inside.
        int nCross = 0;
        for (int i = 0; i < mPointsCount; i++) {

            double k = 0;
            // The last edge wraps from vertex n-1 back to vertex 0.
            int p2 = i + 1 >= mPointsCount ? 0 : i + 1;

            // A vertical edge keeps k at 0, but it is never counted, because both half-open x
            // tests below fail when its two x values are equal.
            if (mPoints[p2].x - mPoints[i].x != 0) {
                k = (mPoints[p2].y - mPoints[i].y) / (mPoints[p2].x - mPoints[i].x);
            }

            // The x span is half-open, so a vertex shared by two edges counts for only one of
            // them. Take the square (0,0),(0,10),(10,10),(10,0) and the point (5,5). Edge
            // (0,10)-(10,10) spans x 5 at y 10 > 5 and counts; edge (10,0)-(0,0) spans it at y 0
            // and does not. One crossing, so the point is inside.
            boolean condition1 = mPoints[i].x <= points.x && points.x < mPoints[p2].x;
            boolean condition2 = mPoints[p2].x <= points.x && points.x < mPoints[i].x;
            boolean condition3 = points.y < ((points.x - mPoints[i].x) * k + mPoints[i].y);
            if ((condition1 || condition2) && condition3) {
                nCross++;
            }

        }
        return (nCross % 2 != 0);
    }

    /**
     * 判断 当前点是否 为 控制件进行操作
     *
     * @param points 判定 点
     * @return true False
     */
    public boolean pointIsIntersection(GeometryPoints points) {
        if (points == null) {
            return false;
        }
        // For every kind but the circle, the first vertex within RADIUS of the touch wins and is
        // remembered for changeGeometry(points). An empty slot ends the search, and a miss leaves
        // the previous pick in place.
        if (mGeometryType != GEOMETRY_CIRCULAR) {
            for (int i = 0; i < mPointsCount; i++) {
                if (mPoints[i] == null) {
                    break;
                }
                if (Math.hypot((points.x - mPoints[i].x), (points.y - mPoints[i].y)) <= RADIUS) {
                    mCheckedPointsItem = i;
                    return true;
                }
            }
            return false;
        } else {
            // For a circle, the touch's distance from the center is compared with the radius,
            // allowing a difference of up to 50 * 100 = 5000. This branch does not set
            // mCheckedPointsItem.
            CircularPoints cPoints = (CircularPoints) mPoints[0];
            double d = Math.hypot((points.x - cPoints.x), (points.y - cPoints.y));
            return Math.abs(d - cPoints.mRadius) <= 50 * 100;
        }
    }

    /**
     * 创建默认图形
     *
     * @param width  canvas的width
     * @param height canvas的height
     */
    public void createGeometry(GeometryPoints[] points, int width, int height) {
        boolean isCreate = false;
        // The canvas width becomes the center radius beyond which setScale stops growing the
        // shape.
        mMaxRadius = width;
        // Each branch sets the vertex count before any setPoints call, because setPoints drops
        // positions at or past the count. Given points are used only when their number matches the
        // kind exactly. Otherwise defaults are laid out from integer fractions of the canvas size.
        if (mGeometryType == GEOMETRY_LINE) {
            mPointsCount = 2;
            if (points == null || points.length != 2) {
                // The default line runs from lower left to upper right: on a 1080 by 1920 canvas,
                // from (270,1440) to (810,480).
                setPoints(0, new GeometryPoints(width / 4, 3 * height / 4));
                setPoints(1, new GeometryPoints(3 * width / 4, height / 4));
            } else {
                isCreate = true;
            }
            this.isSupportRotate = false;
        } else if (mGeometryType == GEOMETRY_TRIANGLE) {
            mPointsCount = 3;
            mIsClosed = true;
            this.isSupportRotate = true;
            if (points == null || points.length != 3) {
                // Triangle corners sit height/3 from the canvas center, at angles 0, 240 and 120.
                setPoints(0, GeometryUtils.getSameAngleDifferRadius(0, height / 3,
                        new GeometryPoints(width / 2, height / 2)));
                setPoints(1, GeometryUtils.getSameAngleDifferRadius(360 - 120, height / 3,
                        new GeometryPoints(width / 2, height / 2)));
                setPoints(2, GeometryUtils.getSameAngleDifferRadius(120, height / 3,
                        new GeometryPoints(width / 2, height / 2)));
            } else {
                isCreate = true;
            }
            this.isSupportRotate = true;
        } else if (mGeometryType == GEOMETRY_CIRCULAR) {
            mPointsCount = 1;
            mIsClosed = true;
            // findCenterPoints below moves the center onto the circle's own.
            mCenterPoints.x = width / 2;
            mCenterPoints.y = height / 2;
            if (points == null || points.length != 1) {
                // The single circle vertex is a CircularPoints at the canvas center with radius
                // height/4, which is 480 on a 1920-high canvas. A given vertex must also be a
                // CircularPoints, since the drawing and touch code casts slot 0.
                setPoints(0, new CircularPoints(width / 2, height / 2, height / 4));
            } else {
                isCreate = true;
            }
            this.isSupportRotate = false;
        } else if (mGeometryType == GEOMETRY_RECTANGLE) {
            mPointsCount = 4;
            mIsClosed = true;
            this.isSupportRotate = true;
            if (points == null || points.length != 4) {
                // On a 1080 by 1920 canvas the corners are (270,480), (270,1440), (810,1440) and
                // (810,480), going down the left side first.
                setPoints(0, new GeometryPoints(width / 4, height / 4));
                setPoints(1, new GeometryPoints(width / 4, 3 * height / 4));
                setPoints(2, new GeometryPoints(3 * width / 4, 3 * height / 4));
                setPoints(3, new GeometryPoints(3 * width / 4, height / 4));

            } else {
                isCreate = true;
            }

        } else if (mGeometryType == GEOMETRY_PENTAGON) {
            mPointsCount = 5;
            mIsClosed = true;
            this.isSupportRotate = true;
            if (points == null || points.length != 5) {
                // Pentagon corners sit height/3 from the canvas center, starting at 0 degrees and
                // stepping down by 72.
                setPoints(0, GeometryUtils.getSameAngleDifferRadius(0, height / 3,
                        new GeometryPoints(width / 2, height / 2)));
                setPoints(1, GeometryUtils.getSameAngleDifferRadius(288, height / 3,
                        new GeometryPoints(width / 2, height / 2)));
                setPoints(2, GeometryUtils.getSameAngleDifferRadius(216, height / 3,
                        new GeometryPoints(width / 2, height / 2)));
                setPoints(3, GeometryUtils.getSameAngleDifferRadius(144, height / 3,
                        new GeometryPoints(width / 2, height / 2)));
                setPoints(4, GeometryUtils.getSameAngleDifferRadius(72, height / 3,
                        new GeometryPoints(width / 2, height / 2)));
            } else {
                isCreate = true;
            }
        } else if (mGeometryType == GEOMETRY_L) {
            //L形;
            mPointsCount = 6;
            mIsClosed = true;
            this.isSupportRotate = true;
            if (points == null || points.length != 6) {
                // An L: the quarter-line box with its upper-right quarter cut out, so corner 4
                // lands on the canvas center.
                setPoints(0, new GeometryPoints(width / 4, height / 4));
                setPoints(1, new GeometryPoints(width / 4, 3 * height / 4));
                setPoints(2, new GeometryPoints(3 * width / 4, 3 * height / 4));
                setPoints(3, new GeometryPoints(3 * width / 4, height / 2));
                setPoints(4, new GeometryPoints(width / 2, height / 2));
                setPoints(5, new GeometryPoints(width / 2, height / 4));
            } else {
                isCreate = true;
            }
        } else if (mGeometryType == GEOMETRY_AO) {
            mPointsCount = 8;
            mIsClosed = true;
            this.isSupportRotate = true;
            if (points == null || points.length != 8) {
                // Eight corners trace a box with a notch cut into its right side, reaching in to x
                // = width/2 between 2/5 and 3/5 of the height.
                setPoints(0, new GeometryPoints(width / 4, height / 5));
                setPoints(1, new GeometryPoints(width / 4, 4 * height / 5));
                setPoints(2, new GeometryPoints(3 * width / 4, 4 * height / 5));
                setPoints(3, new GeometryPoints(3 * width / 4, 3 * height / 5));
                setPoints(4, new GeometryPoints(width / 2, 3 * height / 5));
                setPoints(5, new GeometryPoints(width / 2, 2 * height / 5));
                setPoints(6, new GeometryPoints(3 * width / 4, 2 * height / 5));
                setPoints(7, new GeometryPoints(3 * width / 4, height / 5));
            } else {
                isCreate = true;
            }
        } else if (mGeometryType == GEOMETRY_CUSTOM) {
            //自定义图形
            mPointsCount = 1;
            // A custom shape starts open with one vertex at (width/4, height/4). Passed-in points
            // are not used for this kind; later vertices come from addCustomPoints.
            mIsClosed = false;
            this.isSupportRotate = false;
            setPoints(0, new GeometryPoints(width / 4, height / 4));
        } else if (mGeometryType == GEOMETRY_TRAPEZOID) {
            //梯形
            mPointsCount = 4;
            mIsClosed = true;
            this.isSupportRotate = true;
            if (points == null || points.length != 4) {
                // The top edge, from width/3 to 2*width/3, is narrower than the bottom edge, from
                // width/4 to 3*width/4.
                setPoints(0, new GeometryPoints(width / 3, height / 5));
                setPoints(1, new GeometryPoints(width / 4, 4 * height / 5));
                setPoints(2, new GeometryPoints(3 * width / 4, 4 * height / 5));
                setPoints(3, new GeometryPoints(2 * width / 3, 1 * height / 5));
            } else {
                isCreate = true;
            }
        } else if (mGeometryType == GEOMETRY_TRAPEZOID_SMALL) {
            //较矮的梯形
            mPointsCount = 4;
            mIsClosed = true;
            this.isSupportRotate = true;
            if (points == null || points.length != 4) {
                // Same as the trapezoid above, but with the top edge lowered to 2/5 of the height.
                setPoints(0, new GeometryPoints(width / 3, 2 * height / 5));
                setPoints(1, new GeometryPoints(width / 4, 4 * height / 5));
                setPoints(2, new GeometryPoints(3 * width / 4, 4 * height / 5));
                setPoints(3, new GeometryPoints(2 * width / 3, 2 * height / 5));
            } else {
                isCreate = true;
            }
        } else if (mGeometryType == GEOMETRY_RECTANGLE_SMALL) {
            mPointsCount = 4;
            mIsClosed = true;
            this.isSupportRotate = true;
            if (points == null || points.length != 4) {
                // The lower edge is placed at y = width/2, so this shape's height follows the
                // canvas width.
                setPoints(0, new GeometryPoints(width / 4, height / 4));
                setPoints(1, new GeometryPoints(width / 4, width / 2));
                setPoints(2, new GeometryPoints(3 * width / 4, width / 2));
                setPoints(3, new GeometryPoints(3 * width / 4, height / 4));
            } else {
                isCreate = true;
            }
        } else if (mGeometryType == GEOMETRY_TRAPEZOID_NO_MATCH) {
            mPointsCount = 4;
            mIsClosed = true;
            this.isSupportRotate = true;
            if (points == null || points.length != 4) {
                // The side slopes are uneven: the top runs from width/4 to 2*width/3 and the
                // bottom from 7*width/24 to 3*width/4.
                setPoints(0, new GeometryPoints(width / 4, height / 5));
                setPoints(1, new GeometryPoints(7 * width / 24, 4 * height / 5));
                setPoints(2, new GeometryPoints(3 * width / 4, 4 * height / 5));
                setPoints(3, new GeometryPoints(2 * width / 3, 1 * height / 5));
            } else {
                isCreate = true;
            }
        }
        if (isCreate) {
            // Given vertices are stored as the caller's own objects, each with a cloned unrotated
            // copy.
            for (int i = 0; i < points.length; i++) {
                setPoints(i, points[i]);
            }
        }
        // The center must be found before the operation handle, which measures from it and from
        // original point 0. A line given its direction before it had points gets its arrow here.
        findCenterPoints();
        createOperationGeometry();
        createLineDirection();
    }

    /**
     * 创建默认图形
     *
     * @param width  canvas的width
     * @param height canvas的height
     */
    public void createGeometry(int width, int height) {
        createGeometry(null, width, height);
    }

    /**
     * 创建默认图形
     *
     * @param width  canvas的width
     * @param height canvas的height
     */
    public void createGeometry(int width, int height, int iconWidth, int iconHeight) {
        createGeometry(width, height);
        mPodIconWidth = iconWidth;
    }

    /**
     * 创建默认图形
     *
     * @param width  canvas的width
     * @param height canvas的height
     */
    public void createGeometry(GeometryPoints[] points, int width, int height, int iconWidth, int iconHeight) {
        createGeometry(points, width, height);
        mPodIconWidth = iconWidth;
    }

    private void createOperationGeometry() {
        // Handle distance = distance of unrotated vertex 0 from the center + icon width +
        // DISTANCE. A copy 200 from the center with a 40-wide icon puts the handle 270 out.
        float operationRadius = (float) (Math.hypot((mOriginalPoints[0].x - mCenterPoints.x), (mOriginalPoints[0].y - mCenterPoints.y)) +
                mPodIconWidth
                + DISTANCE);
        // mOriginalAngle is vertex 0's unrotated angle. Adding mAngle places the handle beside the
        // rotated vertex 0, and rotateCenterOfGeometry subtracts mOriginalAngle back out to get
        // the rotation.
        mOriginalAngle = (float) GeometryUtils.getAngle((mOriginalPoints[0].x - mCenterPoints.x), (mOriginalPoints[0].y - mCenterPoints.y));
        //操作点
        GeometryPoints tp = GeometryUtils.getSameAngleDifferRadius((mOriginalAngle + mAngle) % 360, operationRadius, mCenterPoints);
        // The handle object is reused once created, so a reference taken from getOperationPoints
        // stays current.
        if (mOperationPoints == null) {
            mOperationPoints = new CircularPoints(tp.x, tp.y, operationRadius);
        } else {
            mOperationPoints.x = tp.x;
            mOperationPoints.y = tp.y;
            mOperationPoints.mRadius = operationRadius;
        }
    }

    public int getPointsCount() {
        return mPointsCount;
    }

    public void setClosed(boolean isClosed) {
        mIsClosed = isClosed;

        //自定义图形
        if (mGeometryType == GEOMETRY_CUSTOM) {
            // Only the custom kind changes its rotation flag here, and the flag turns on even when
            // the shape is being opened.
            this.isSupportRotate = true;
        }
    }

    public boolean isClosed() {
        return mIsClosed;
    }

    public void reset() {
        mIsClosed = false;
        // The center, handle and arrays become null, so setGeometryType and createGeometry must
        // run again before the shape is used. Line direction, its arrow arrays, scale, icon width
        // and radius limits are kept.
        mCenterPoints = null;
        mOperationPoints = null;
        mOriginalPoints = null;
        mPoints = null;
        mPointsCount = 0;
        mPath = null;
        mCheckedPointsItem = -1;
        mOriginalAngle = 0;
        mAngle = 0;
        this.isSupportRotate = false;
    }

    public boolean isSelectedFirstItem() {
        // True when the last vertex picked by pointIsIntersection is vertex 0.
        return mCheckedPointsItem == 0;
    }

    //退格
    public boolean retreatPoints() {
        // Removes the newest custom vertex and reopens the shape; its unrotated copy and the
        // rotation flag are left as they were. A custom shape with no vertices, or any other kind,
        // returns false.
        if (mGeometryType == GEOMETRY_CUSTOM && mPointsCount > 0) {
            mPointsCount--;
            if (mPointsCount >= 0) {
                mPoints[mPointsCount] = null;
            }
            mIsClosed = false;
            return true;
        }
        return false;
    }

    public boolean isRotate(GeometryPoints points) {

        // When rotation is off, as createGeometry leaves it for lines and circles, no touch hits
        // the handle. Otherwise the touch must be within RADIUS of the handle.
        if (!isSupportRotate) {
            return false;
        }
        double d = Math.hypot((points.x - mOperationPoints.x), (points.y - mOperationPoints.y));
        return d <= RADIUS;
    }

    public boolean isSupportRotate() {
        return isSupportRotate;
    }

    public void setSupportRotate(boolean isSupport) {
        isSupportRotate = isSupport;
    }

    /**
     * @param points 原始点
     */
    public void rotateCenterOfGeometry(GeometryPoints points) {
        // The handle moves to the touch's direction but keeps its distance from the center, by
        // scaling the touch offset by lastR/currentR. With center (0,0), the handle 300 away and a
        // touch at (0,100), the handle goes to (0,300).
        float lastR = (float) Math.hypot((mOperationPoints.x - mCenterPoints.x), (mOperationPoints.y - mCenterPoints.y));
        float currentR = (float) Math.hypot((points.x - mCenterPoints.x), (points.y - mCenterPoints.y));
        //计算位图操作点
        mOperationPoints.x = (points.x - mCenterPoints.x) * lastR / currentR + mCenterPoints.x;
        mOperationPoints.y = (points.y - mCenterPoints.y) * lastR / currentR + mCenterPoints.y;

        //计算测量面积 总旋转角度
        float x = mOperationPoints.x - mCenterPoints.x;
        float y = mOperationPoints.y - mCenterPoints.y;
        // Total rotation is the handle's angle minus vertex 0's unrotated angle, wrapped into
        // 0..360. A handle at 50 with mOriginalAngle 80 gives (50 - 80 + 360) % 360 = 330.
        mAngle = (((float) GeometryUtils.getAngle(x, y)) - mOriginalAngle + 360) % 360;

        //测量面积随着位图旋转
        for (int i = 0; i < mPointsCount; i++) {
            // Writes debug lines to standard out for every vertex on every rotation step.
            System.out.println("----x:" + mOriginalPoints[i].x + "y:" + mOriginalPoints[i].y);
            System.out.println("----x2:" + mPoints[i].x + "y2:" + mPoints[i].y);

            // Each live vertex is rebuilt from its unrotated copy, so repeated rotation does not
            // pile up rounding. A copy sitting exactly on the center has no angle, and its vertex
            // is left where it is.
            x = mOriginalPoints[i].x - mCenterPoints.x;
            y = mOriginalPoints[i].y - mCenterPoints.y;
            if (x != 0 || y != 0) {
                float oldAngle = (float) GeometryUtils.getAngle(x, y);
                float totalAngle = (mAngle + oldAngle) % 360;
                float oldR = (float) Math.hypot((mOriginalPoints[i].x - mCenterPoints.x), (mOriginalPoints[i].y - mCenterPoints.y));
                System.out.println("angle:" + mAngle + "oldAngle:" + oldAngle + "totalAngel:" + totalAngle);
                GeometryPoints p = GeometryUtils.getSameAngleDifferRadius(totalAngle, oldR, mCenterPoints);
                // The live vertex object is updated in place, so any objects a caller passed to
                // createGeometry or setPoints move with it.
                mPoints[i].x = p.x;
                mPoints[i].y = p.y;
            }
        }
    }

    /**
     * @param centerPoints 旋转中心点
     * @param rotateAngle  旋转角度
     */
    public void rotateCenterOfPoints(GeometryPoints centerPoints, float rotateAngle) {
        // Only the first mPointsCount slots hold vertices; the array may be longer.
        for (int i = 0; i < mPointsCount; i++) {
            // Rotates about an arbitrary center. Each new angle is the unrotated copy's angle
            // about that center plus rotateAngle, and the distance is the live vertex's current
            // distance. New point objects replace the live ones, while the unrotated copies,
            // mAngle and the handle are not updated.
            float oldAngle = (float) GeometryUtils.getAngle((mOriginalPoints[i].x - centerPoints.x), (mOriginalPoints[i].y - centerPoints.y));
            mPoints[i] = GeometryUtils.getSameAngleDifferRadius((oldAngle + rotateAngle) % 360, (float) Math.hypot((mPoints[i].x - centerPoints.x), (mPoints[i].y - centerPoints.y)), centerPoints);
        }
        //箭头方向
        if (mGeometryType == GEOMETRY_LINE) {
            if (mLineDirection != LINE_NO_DIRECTION) {
                createLineDirection();
            }
        }
    }

    /**
     * 寻找 中心点
     */
    private void findCenterPoints() {
        // position holds minX, minY, maxX, maxY of the vertex box. An open custom shape keeps its
        // previous center, and the scan stops at the first empty slot.
        float[] position = new float[4];
        // Closed polygons get the middle of their bounding box as center, a line its own middle
        // and a circle its own center; mRadius is what setScale checks in each case.
        if (mGeometryType != GEOMETRY_CIRCULAR) {
            if (mGeometryType != GEOMETRY_LINE) {
                if (mIsClosed) {
                    position[0] = this.mPoints[0].x;
                    position[1] = this.mPoints[0].y;
                    position[2] = this.mPoints[0].x;
                    position[3] = this.mPoints[0].y;
                    for (GeometryPoints point : this.mPoints) {
                        if (point == null) {
                            break;
                        }
                        if (position[0] > point.x) {
                            position[0] = point.x;
                        }
                        if (position[1] > point.y) {
                            position[1] = point.y;
                        }
                        if (position[2] < point.x) {
                            position[2] = point.x;
                        }
                        if (position[3] < point.y) {
                            position[3] = point.y;
                        }
                    }
                    // A box spanning x 270..810 and y 480..1440 gives center (540,960) and radius
                    // hypot(270,480) ≈ 550.7.
                    this.mCenterPoints.x = (position[0] + position[2]) / 2.0f;
                    this.mCenterPoints.y = (position[1] + position[3]) / 2.0f;
                    this.mCenterPoints.mRadius = (float) Math.hypot((position[0] - position[2]) / 2.0, (position[1] - position[3]) / 2.0);
                }
            } else {
                // A line's center is its midpoint and its radius is half its length.
                this.mCenterPoints.x = (mPoints[0].x + mPoints[1].x) / 2.0f;
                this.mCenterPoints.y = (mPoints[0].y + mPoints[1].y) / 2.0f;
                this.mCenterPoints.mRadius = (float) Math.hypot((mPoints[0].x - mPoints[1].x) / 2.0, (mPoints[0].y - mPoints[1].y) / 2.0);
            }
        } else {
            this.mCenterPoints.x = mPoints[0].x;
            this.mCenterPoints.y = mPoints[0].y;
            this.mCenterPoints.mRadius = ((CircularPoints) mPoints[0]).mRadius;
        }
    }

    public GeometryPoints getOperationPoints() {
        if (mOperationPoints == null) {
            // Before createGeometry, a fresh zero point is returned instead of null. It is not
            // stored, so changes made to it are lost.
            return new CircularPoints(0, 0, 0);
        }
        return mOperationPoints;
    }


    //线段方向API
    public int getLineDirection() {
        return mLineDirection;
    }

    public boolean setLineDirection(int direction) {
        // The direction is stored even when no arrow can be built yet; createGeometry and later
        // edits build the arrow then. Returns true only for a line that already has vertices and a
        // direction other than none.
        this.mLineDirection = direction;
        return createLineDirection();
    }


    /**
     * 创建线段方向
     *
     * @return 是否生成了方向箭头
     */
    private boolean createLineDirection() {

        if (mGeometryType == GEOMETRY_LINE && mLineDirection != LINE_NO_DIRECTION) {
            // A line whose vertex 0 is not yet set gets no arrow and returns false.
            if (mPoints[0] == null) {
                return false;
            }
            // Allocated once per instance; the placeholder points are replaced below by newly
            // computed objects.
            if (mLineDirectionPoints1 == null) {
                mLineDirectionPoints1 = new GeometryPoints[4];
                mLineDirectionPoints1[0] = new GeometryPoints();
                mLineDirectionPoints1[1] = new GeometryPoints();
                mLineDirectionPoints1[2] = new GeometryPoints();
                mLineDirectionPoints1[3] = new GeometryPoints();
            }
            // 计算中心点
            float cx = (mPoints[0].x + mPoints[1].x) / 2;
            float cy = (mPoints[0].y + mPoints[1].y) / 2;
            float r = (float) Math.hypot((mPoints[0].x - mPoints[1].x), (mPoints[0].y - mPoints[1].y));

            float angle = 0;
            GeometryPoints p1;
            GeometryPoints p2;
            // A line whose ends share y gets a vertical shaft directly. Otherwise the shaft ends
            // are placed at the line's angle, measured from p1 toward p0, minus and plus 90.
            if (cy == mPoints[0].y) {
                p1 = new GeometryPoints(cx, cy - ARROW_LINE_RATIO * r);
                p2 = new GeometryPoints(cx, cy + ARROW_LINE_RATIO * r);
            } else {//直线有角度
                angle = (float) GeometryUtils.getAngle((mPoints[0].x - mPoints[1].x), (mPoints[0].y - mPoints[1].y));
                p1 = GeometryUtils.getSameAngleDifferRadius((angle - 90 + 360) % 360, ARROW_LINE_RATIO * r, new GeometryPoints(cx, cy));
                p2 = GeometryUtils.getSameAngleDifferRadius((angle + 90) % 360, ARROW_LINE_RATIO * r, new GeometryPoints(cx, cy));
            }
            if (mLineDirection == LINE_DIRECTION_UP) {
                float lineAngle1;
                float lineAngle2;
                // UP takes the shaft end with the smaller y as the tip, which is the higher end on
                // an Android canvas. The barbs start at the tip and are ARROW_RATIO * r long. They
                // sit at angle+60 and angle+120 when p1 is the tip, or at angle-60 and angle-120
                // when p2 is.
                if (p1.y < p2.y) {//上端为points出点
                    this.mLineDirectionPoints1[0] = p1;
                    this.mLineDirectionPoints1[1] = p2;

                    lineAngle1 = (angle + 60) % 360;
                    lineAngle2 = (angle + 120) % 360;
                } else {
                    this.mLineDirectionPoints1[0] = p2;
                    this.mLineDirectionPoints1[1] = p1;

                    lineAngle1 = (angle - 60 + 360) % 360;
                    lineAngle2 = (angle - 120 + 360) % 360;
                }
                this.mLineDirectionPoints1[2] = GeometryUtils.getSameAngleDifferRadius(lineAngle1,
                        ARROW_RATIO * r, new GeometryPoints(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y));
                this.mLineDirectionPoints1[3] = GeometryUtils.getSameAngleDifferRadius(lineAngle2,
                        ARROW_RATIO * r, new GeometryPoints(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y));

            } else if (mLineDirection == LINE_DIRECTION_DOWN) {
                float lineAngle1;
                float lineAngle2;
                // DOWN mirrors UP, taking the end with the larger y as the tip.
                if (p1.y > p2.y) {
                    this.mLineDirectionPoints1[0] = p1;
                    this.mLineDirectionPoints1[1] = p2;

                    lineAngle1 = (angle + 60) % 360;
                    lineAngle2 = (angle + 120) % 360;
                } else {
                    this.mLineDirectionPoints1[0] = p2;
                    this.mLineDirectionPoints1[1] = p1;

                    lineAngle1 = (angle - 60 + 360) % 360;
                    lineAngle2 = (angle - 120 + 360) % 360;
                }
                this.mLineDirectionPoints1[2] = GeometryUtils.getSameAngleDifferRadius(lineAngle1,
                        ARROW_RATIO * r, new GeometryPoints(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y));
                this.mLineDirectionPoints1[3] = GeometryUtils.getSameAngleDifferRadius(lineAngle2,
                        ARROW_RATIO * r, new GeometryPoints(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y));
            } else if (mLineDirection == LINE_TWO_WAY) {//双向箭头
                if (mLineDirectionPoints2 == null) {
                    mLineDirectionPoints2 = new GeometryPoints[4];
                    mLineDirectionPoints2[0] = new GeometryPoints();
                    mLineDirectionPoints2[1] = new GeometryPoints();
                    mLineDirectionPoints2[2] = new GeometryPoints();
                    mLineDirectionPoints2[3] = new GeometryPoints();
                }
                //第一箭头
                mLineDirectionPoints1[0] = p1;
                mLineDirectionPoints1[1] = p2;

                float lineAngle1 = (angle + 60) % 360;
                float lineAngle2 = (angle + 120) % 360;
                mLineDirectionPoints1[2] = GeometryUtils.getSameAngleDifferRadius(lineAngle1,
                        ARROW_RATIO * r, new GeometryPoints(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y));
                mLineDirectionPoints1[3] = GeometryUtils.getSameAngleDifferRadius(lineAngle2,
                        ARROW_RATIO * r, new GeometryPoints(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y));

                //第二箭头
                mLineDirectionPoints2[0] = p2;
                mLineDirectionPoints2[1] = p1;

                lineAngle1 = (angle - 60 + 360) % 360;
                lineAngle2 = (angle - 120 + 360) % 360;
                mLineDirectionPoints2[2] = GeometryUtils.getSameAngleDifferRadius(lineAngle1,
                        ARROW_RATIO * r, new GeometryPoints(mLineDirectionPoints2[0].x, mLineDirectionPoints2[0].y));
                mLineDirectionPoints2[3] = GeometryUtils.getSameAngleDifferRadius(lineAngle2,
                        ARROW_RATIO * r, new GeometryPoints(mLineDirectionPoints2[0].x, mLineDirectionPoints2[0].y));
            }
            return true;
        }
        return false;
    }

    public Path getLineDirectionPath() {
        // Needs arrow points from a successful createLineDirection, signalled by setLineDirection
        // returning true, since the point arrays are null before that. Each arrow is three strokes
        // from its tip: one to the tail and one to each barb end. The Path object is reused across
        // calls.
        if (mLineDirectionPath == null) {
            mLineDirectionPath = new Path();
        }
        mLineDirectionPath.reset();

        mLineDirectionPath.moveTo(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y);
        mLineDirectionPath.lineTo(mLineDirectionPoints1[1].x, mLineDirectionPoints1[1].y);

        mLineDirectionPath.moveTo(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y);
        mLineDirectionPath.lineTo(mLineDirectionPoints1[2].x, mLineDirectionPoints1[2].y);

        mLineDirectionPath.moveTo(mLineDirectionPoints1[0].x, mLineDirectionPoints1[0].y);
        mLineDirectionPath.lineTo(mLineDirectionPoints1[3].x, mLineDirectionPoints1[3].y);
        if (mLineDirection == LINE_TWO_WAY) {
            mLineDirectionPath.moveTo(mLineDirectionPoints2[0].x, mLineDirectionPoints2[0].y);
            mLineDirectionPath.lineTo(mLineDirectionPoints2[1].x, mLineDirectionPoints2[1].y);

            mLineDirectionPath.moveTo(mLineDirectionPoints2[0].x, mLineDirectionPoints2[0].y);
            mLineDirectionPath.lineTo(mLineDirectionPoints2[2].x, mLineDirectionPoints2[2].y);

            mLineDirectionPath.moveTo(mLineDirectionPoints2[0].x, mLineDirectionPoints2[0].y);
            mLineDirectionPath.lineTo(mLineDirectionPoints2[3].x, mLineDirectionPoints2[3].y);
        }
        return mLineDirectionPath;
    }

    //放大和缩小
    public boolean setScale(float scale) {
        // Growth is refused once the center radius exceeds mMaxRadius, and shrinking once it is
        // under mMinRadius. The direction is judged against the last accepted scale, which starts
        // at 0, so any positive first value counts as growth.
        if ((mScale < scale) && (mCenterPoints.mRadius > mMaxRadius)) {
            return false;
        } else if (mScale > scale && this.mCenterPoints.mRadius < mMinRadius) {
            return false;
        }

        mScale = scale;
        System.out.println("scale:" + scale + "radius:" + this.mCenterPoints.mRadius);
        for (int i = 0; i < mPointsCount; i++) {
            // Every distance from the center is multiplied by sqrt(scale), starting from the
            // current positions. The factor therefore compounds over calls rather than being
            // absolute: two calls with 1.21 each enlarge by 1.1, about 1.21 overall.
            float oldDistance = (float) Math.hypot((mPoints[i].x - mCenterPoints.x), (mPoints[i].y - mCenterPoints.y));
            float oldAngle = (float) GeometryUtils.getAngle((mPoints[i].x - mCenterPoints.x), (mPoints[i].y - mCenterPoints.y));
            //向上开 根号
            float distance = (float) (oldDistance * Math.sqrt(scale));
            // A circle stays a circle, its radius scaled by the same factor.
            float radius = mGeometryType == GEOMETRY_CIRCULAR ? (float) (((CircularPoints) mPoints[i]).mRadius * Math.sqrt(scale)) : 0;
            mPoints[i] = GeometryUtils.getSameAngleDifferRadius(oldAngle, distance, mCenterPoints);
            // The unrotated copy keeps the same distance at the angle with mAngle removed,
            // matching how changeGeometry rebuilds copies.
            mOriginalPoints[i] = GeometryUtils.getSameAngleDifferRadius((oldAngle - mAngle + 360) % 360, distance, mCenterPoints);
            if (mGeometryType == GEOMETRY_CIRCULAR) {
                // Circle slots are wrapped back into CircularPoints with the scaled radius,
                // because the drawing and touch code casts slot 0 for circles.
                mPoints[i] = new CircularPoints(mPoints[i], radius);
                mOriginalPoints[i] = new CircularPoints(mOriginalPoints[i], radius);
            }
        }
        //重新计算 操作点
        this.createOperationGeometry();
        // The center itself does not move; only its radius grows by the same factor. This happens
        // after the handle has been recomputed from the scaled vertex 0.
        this.mCenterPoints.mRadius *= Math.sqrt(scale);
        return true;
    }

    public List<GeometryPoints> getAllPoint() {
        List<GeometryPoints> result = new ArrayList<>();
        // Scans the whole array rather than just mPointsCount, skipping empty slots. The new list
        // holds the live vertex objects themselves.
        for (int i = 0; i < mPoints.length; i++) {
            if (mPoints[i] != null) {
                result.add(mPoints[i]);
            }
        }
        return result;
    }
}
