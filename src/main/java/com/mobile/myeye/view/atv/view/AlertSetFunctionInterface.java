package com.mobile.myeye.view.atv.view;

/**
 * What AlertSetFunctionPresenter tells the view when an item is picked.
 */
public interface AlertSetFunctionInterface {
	/** Draws shape type (GeometryInfo's ids: 2 line, 3 triangle, 4 rectangle, ...). */
	void setShapeType(int type);

	/** Sets the alert line direction by item position: 0 left to right, 1 both, 2 right to left. */
	void setAlertDirection(int position);
}
