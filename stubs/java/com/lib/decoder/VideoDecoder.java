// Stand-in for the vendor SDK's com.lib.decoder.VideoDecoder: the hardware-decoding video view.
// No decoder runs here: the view keeps what is set on it and draws a plain frame.
package com.lib.decoder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceView;

public class VideoDecoder extends SurfaceView {
	private OnHardDecorderResultListener mListener;
	private int mRawWidth, mRawHeight;

	public VideoDecoder(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public void setOnHardDecorderResultListener(OnHardDecorderResultListener listener) {
		mListener = listener;
	}

	/** The size of the decoded picture */
	public void change_RawPicture_Size(SurfaceView view, int width, int height) {
		mRawWidth = width;
		mRawHeight = height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
	}

	public interface OnHardDecorderResultListener {
		void onError(int errorId);
	}
}
