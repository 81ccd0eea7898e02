/*
 * Mutable x,y coordinate of one shape point; clone returns a new instance carrying the same two
 * coordinates.
 */
package com.ui.controls.drawgeometry.model;

/**
 * Description: 记录几何图形的坐标点
 */

public class GeometryPoints {
    public float x;
    public float y;

    public GeometryPoints() {
    }

    public GeometryPoints(float x, float y) {
        this.x = x;
        this.y = y;
    }


    @Override
    protected GeometryPoints clone() throws CloneNotSupportedException {
        return new GeometryPoints(x, y);
    }
}
