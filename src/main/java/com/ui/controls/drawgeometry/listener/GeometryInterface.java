/*
 * Contract for a shape view: read back all of its coordinate points or its vertex list, and set
 * the points of the shape to work on.
 */
package com.ui.controls.drawgeometry.listener;

import com.ui.controls.drawgeometry.model.GeometryPoints;

import java.util.List;

public interface GeometryInterface {
    /**
     * 获取几何图形的所有坐标点
     *
     * @return
     */
    GeometryPoints[] getAllPoints();

    /**
     * 获取集合图形顶点集合
     */
    List<GeometryPoints> getVertex();

    /**
     * 设置操作的几何图形
     *
     * @param geometryPoints
     */
    void setGeometryPoints(GeometryPoints[] geometryPoints);

}
