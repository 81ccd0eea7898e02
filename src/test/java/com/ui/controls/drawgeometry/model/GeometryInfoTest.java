package com.ui.controls.drawgeometry.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeometryInfoTest {

	/** A circle of radius 300 about (800, 600) on a 1600 x 1200 canvas. */
	private static GeometryInfo circle() {
		GeometryInfo circle = new GeometryInfo();
		circle.setGeometryType(GeometryInfo.GEOMETRY_CIRCULAR);
		circle.createGeometry(1600, 1200);
		return circle;
	}

	private static float radius(GeometryInfo circle) {
		return ((CircularPoints) circle.getAllPoints()[0]).mRadius;
	}

	@Test
	public void aCircleStaysACircleWhenScaledAndResized() {
		GeometryInfo circle = circle();
		// Scale 4 grows it by 2, scale 1/4 shrinks it by 2 again.
		circle.setScale(4);
		assertNotNull(circle.getPath());
		// 600 = 300 × √4 and later 300 = 600 × √0.25: the radius goes with the square root of the
		// scale.
		assertEquals(600, radius(circle), 0.01);
		circle.setScale(0.25f);
		assertEquals(300, radius(circle), 0.01);
		// Its edge dragged twice: the radius follows the finger each time.
		circle.changeGeometry(0, new GeometryPoints(1000, 600));
		circle.changeGeometry(0, new GeometryPoints(800, 100));
		// 500 is the distance from the center (800, 600) to (800, 100); the first drag made it
		// 200.
		assertEquals(500, radius(circle), 0.01);
		// The center's x is unchanged by either drag.
		assertEquals(800, circle.getAllPoints()[0].x, 0.01);
	}

	@Test
	public void shapesWithEmptySlotsTurnAboutAPoint() {
		GeometryInfo trapezoid = new GeometryInfo();
		trapezoid.setGeometryType(GeometryInfo.GEOMETRY_TRAPEZOID);
		trapezoid.createGeometry(400, 300);
		// Its first point (133, 60) turned a quarter clockwise about (200, 150).
		trapezoid.rotateCenterOfPoints(new GeometryPoints(200, 150), 90);
		// From the offset (−67, −90): x = 200 + 90 = 290, y = 150 − 67 = 83.
		assertEquals(290, trapezoid.getAllPoints()[0].x, 0.5);
		assertEquals(83, trapezoid.getAllPoints()[0].y, 0.5);

		GeometryInfo free = new GeometryInfo();
		free.setGeometryType(GeometryInfo.GEOMETRY_CUSTOM);
		free.createGeometry(400, 300);
		free.addCustomPoints(new GeometryPoints(300, 75));
		free.addCustomPoints(new GeometryPoints(300, 225));
		// A half turn about (200, 150) takes (300, 75) to (100, 225).
		free.rotateCenterOfPoints(new GeometryPoints(200, 150), 180);
		// Index 1 holds the first added point: (300, 225) would have gone to (100, 75).
		assertEquals(100, free.getAllPoints()[1].x, 0.5);
		assertEquals(225, free.getAllPoints()[1].y, 0.5);
	}
}
