// Stand-in for the QR scanner activity com.dtr.zxing.activity.CaptureActivity. The camera is a
// device, so this one reads the QR code from a picture file: the one named by the intent extra
// "image_path", else by the system property "zxing.capture.image". It returns the code's text
// as the extra "core_result" with RESULT_OK, as the real scanner does; with no code found it
// shows an empty viewfinder until the user goes back.
package com.dtr.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.IOException;

public class CaptureActivity extends Activity {
	public static final String EXTRA_IMAGE = "image_path";
	public static final String PROPERTY_IMAGE = "zxing.capture.image";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float density = getResources().getDisplayMetrics().density;
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		GradientDrawable frame = new GradientDrawable();
		frame.setStroke((int) (3 * density), Color.WHITE);
		View finder = new View(this);
		finder.setBackground(frame);
		int size = (int) (240 * density);
		root.addView(finder, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
		setContentView(root);

		String path = getIntent().getStringExtra(EXTRA_IMAGE);
		if (path == null) {
			path = System.getProperty(PROPERTY_IMAGE);
		}
		String text = path == null ? null : decode(path);
		if (text != null) {
			setResult(RESULT_OK, new Intent().putExtra("core_result", text));
			finish();
		}
	}

	/** The text of the QR code in the picture at path, or null when there is none */
	private static String decode(String path) {
		Bitmap bitmap;
		try (FileInputStream in = new FileInputStream(path)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
					.getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
