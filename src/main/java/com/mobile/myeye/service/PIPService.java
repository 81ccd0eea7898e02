/*
 * Shows a 200 by 200 pixel overlay window inflated from the pipview layout and lets the user drag
 * it around the screen. onCreate inflates the view, and createView adds it to the WindowManager
 * using LayoutParams taken from the application object. A touch listener records the grab offset
 * on press and calls updateViewPosition on move and release, which rewrites those params.
 * onDestroy removes the view again.
 */
package com.mobile.myeye.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.mobile.goodeye.R;
import com.mobile.myeye.MyEyeApplication;

public class PIPService extends Service {

    private WindowManager wm = null;
    private WindowManager.LayoutParams wmParams = null;
    private View mLayout;
    private int state;
    /**
     * Offset of the finger inside the view at ACTION_DOWN. It is subtracted from the raw position
     * so the grabbed point stays under the finger, and it is cleared on ACTION_UP.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private float x;
    private float y;

    private float mStartX;
    private float mStartY;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        mLayout = LayoutInflater.from(this).inflate(R.layout.pipview, null);
        createView();
    }

    private void createView() {
        wm = (WindowManager) getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        // The params object belongs to the application, so the fields set below change that shared
        // instance.
        wmParams = ((MyEyeApplication) getApplication()).getMywmParams();
        wmParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        wmParams.flags |=
                LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y plain offsets from the screen's top-left corner, which
        // updateViewPosition relies on.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;
        wmParams.y = 0;

        wmParams.width = 200;
        wmParams.height = 200;
        wmParams.format = PixelFormat.RGBA_8888;

        wm.addView(mLayout, wmParams);
        mLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                x = event.getRawX();
                y = event.getRawY() - 25;

                Log.i("currP", "currX" + x + "====currY" + y);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        state = MotionEvent.ACTION_DOWN;
                        mStartX = x;
                        mStartY = y;
                        mTouchStartX = event.getX();
                        mTouchStartY = event.getY();

                        Log.i("startP", "startX" + mTouchStartX
                                + "====startY" + mTouchStartY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        state = MotionEvent.ACTION_MOVE;

                        updateViewPosition();
                        break;
                    case MotionEvent.ACTION_UP:
                        state = MotionEvent.ACTION_UP;

                        updateViewPosition();
                        mTouchStartX = mTouchStartY = 0;
                        break;
                }

                return true;
            }
        });
    }

    private void updateViewPosition() {
        // Example: pressing at (50, 40) inside the view and moving to raw (300, 485), which
        // becomes y 460 above, places the window at (250, 420).
        wmParams.x = (int) (x - mTouchStartX);
        wmParams.y = (int) (y - mTouchStartY);
        wm.updateViewLayout(mLayout, wmParams);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    public void onDestroy() {
        super.onDestroy();
        // Without this the overlay stays attached after the service stops.
        wm.removeView(mLayout);

    }

}
