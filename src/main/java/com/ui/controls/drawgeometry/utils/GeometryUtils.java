package com.ui.controls.drawgeometry.utils;

import com.ui.controls.drawgeometry.model.GeometryPoints;

/**
 * Angles in degrees on screen: 0 points up (-y), 90 right (+x), 180 down, 270 left, so they
 * grow clockwise.
 */
public class GeometryUtils {
    /** Distance in pixels within which a touch takes hold of a handle */
    private static final float ROTATE_TOUCH_RANGE = 50;

    /** The angle of the vector (dx, dy) in [0, 360) */
    public static double getAngle(float dx, float dy) {
        // Passing dx first and -dy second measures clockwise from up, e.g. (1,0) gives 90, (0,1)
        // gives 180, and (-1,0) gives -90, which becomes 270.
        double angle = Math.toDegrees(Math.atan2(dx, -dy));
        return angle < 0 ? angle + 360 : angle;
    }

    /** The point at the given angle and distance from the centre */
    public static GeometryPoints getSameAngleDifferRadius(float angle, float radius, GeometryPoints center) {
        double a = Math.toRadians(angle);
        // This is the inverse of getAngle, e.g. angle 90 at radius 10 gives (cx + 10, cy).
        return new GeometryPoints((float) (center.x + radius * Math.sin(a)),
                (float) (center.y - radius * Math.cos(a)));
    }

    /** Whether the touch lies on the handle (the rotate/drag icon) */
    public static boolean isRotate(GeometryPoints handle, GeometryPoints touch) {
        // A null handle never matches; a touch exactly 50 px away still counts.
        return handle != null && Math.hypot(touch.x - handle.x, touch.y - handle.y) <= ROTATE_TOUCH_RANGE;
    }
}
