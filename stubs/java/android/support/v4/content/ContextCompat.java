// Stand-in for the support library's android.support.v4.content.ContextCompat (support-v4 r7
// lacks it): hands on to the platform.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
	public static Drawable getDrawable(Context context, int id) {
		// Always Context.getDrawable, which exists from API 21 only; the library falls back to
		// Resources on older levels.
		return context.getDrawable(id);
	}
}
