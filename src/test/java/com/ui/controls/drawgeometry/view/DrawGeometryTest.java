/*
 * Checks that a DrawGeometry whose shape is chosen before it is laid out gets that shape's
 * vertices once its activity has started, resumed, been shown and gained window focus. The shape
 * can be chosen by the geometry_type attribute or by setGeometryPoints.
 */
package com.ui.controls.drawgeometry.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;

import com.ui.controls.drawgeometry.model.GeometryPoints;
import com.ui.libs.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DrawGeometryTest {

	@Test
	public void aShapeChosenBeforeLayoutIsBuiltOnFocus() {
		// Only create() runs here, so both views are made and added before the activity is
		// started, laid out or focused.
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create();
		Activity activity = screen.get();
		// One from the layout's geometry_type, one handed its two points in onCreate.
		DrawGeometry fromXml = new DrawGeometry(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.geometry_type, "4").build());
		DrawGeometry fromCode = new DrawGeometry(activity);
		fromCode.setGeometryPoints(new GeometryPoints[] { new GeometryPoints(10, 20), new GeometryPoints(100, 80) });
		LinearLayout layout = new LinearLayout(activity);
		layout.addView(fromXml, new LinearLayout.LayoutParams(200, 200));
		layout.addView(fromCode, new LinearLayout.LayoutParams(200, 200));
		activity.setContentView(layout);
		// The shapes are set before this line and read after it. Each view must therefore build
		// its vertices during start, resume, showing or the focus change.
		screen.start().resume().visible().windowFocusChanged(true);

		// The shape that the layout's geometry_type names is expected to have four vertices.
		assertEquals(4, fromXml.getVertex().size());
		List<GeometryPoints> line = fromCode.getVertex();
		assertEquals(2, line.size());
		// 10 + 100 = 110. Summing the two x values holds whichever order getVertex returns the
		// points in.
		assertEquals(110, line.get(0).x + line.get(1).x, 0);
	}
}
