// Stand-in for PhotoView's uk.co.senab.photoview.PhotoViewAttacher: makes an ImageView zoomable
// (pinch or double tap, drag when zoomed) by its image matrix, and reports taps.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
	private static final float MAX_SCALE = 3.0f;
	private final ImageView mImageView;
	/** The user's zoom and pan, on top of fitting the picture into the view */
	private final Matrix mSuppMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	private OnViewTapListener mViewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector d) {
						float f = Math.max(1.0f, Math.min(MAX_SCALE, getScale() * d.getScaleFactor())) / getScale();
						mSuppMatrix.postScale(f, f, d.getFocusX(), d.getFocusY());
						update();
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (getScale() > 1.0f) {
					mSuppMatrix.reset();
				} else {
					// Double tap zooms to 2x here, and the next one resets, unlike PhotoView's
					// attacher, which steps through its medium and maximum scales (1.75 and 3 by
					// default) before returning.
					mSuppMatrix.postScale(2.0f, 2.0f, e.getX(), e.getY());
				}
				update();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (getScale() > 1.0f) {
					// Dragging is not clamped here, so the picture can be pulled past the view's
					// edges, unlike PhotoView's attacher, which keeps the zoomed picture within
					// the view.
					mSuppMatrix.postTranslate(-dx, -dy);
					update();
				}
				return true;
			}
		});
		update();
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		update();
	}

	private float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Shows the picture fitted into the view, then zoomed and panned as the user did */
	private void update() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return;
		}
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()), Matrix.ScaleToFit.CENTER);
		m.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(m);
	}

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
