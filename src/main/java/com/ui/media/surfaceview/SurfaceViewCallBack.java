/*
 * Keeps the screen on while at least one surface using this shared callback is alive. A counter
 * rises on each surface creation and falls on each destruction. A screen-bright wake lock is taken
 * from the current activity's PowerManager at the first surface, or when none is held, and is
 * released when the count returns to zero.
 */
package com.ui.media.surfaceview;

import android.content.Context;
import android.os.PowerManager;
import android.view.SurfaceHolder;

import com.ui.base.APP;

/**
 * 用于控制SurfaceView的phone不休眠
 */
public class SurfaceViewCallBack  implements SurfaceHolder.Callback{
	//唯一对象
	private static SurfaceViewCallBack s_instance=null;
	//计数
	private int _nTimes=0;
	//电源保持
	private PowerManager.WakeLock	_wakeLock=null;
	/**
	 * 获取唯一对象
	 */
	public static SurfaceViewCallBack GetInstance(){
		if(s_instance==null)
			s_instance=new SurfaceViewCallBack();
		return s_instance;
	}
	/**
	 * 私有构造
	 */
	private SurfaceViewCallBack(){
	}
	
	 @Override
	 public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		 	
	 }

	 @Override
	 public void surfaceCreated(SurfaceHolder holder) {
		 // The lock object is the singleton itself, so both callbacks update the count and the
		 // lock together.
		 synchronized (s_instance) {
			 _nTimes++;
			 // first surface, or no lock held yet
			 if((_nTimes==1||_wakeLock==null)&&APP.CurActive()!=null){
				 // 使用PowerMEmger的话，是不允许android在休眠状态 
				 PowerManager pm = (PowerManager)APP.CurActive().getSystemService(Context.POWER_SERVICE);
				 // ON_AFTER_RELEASE resets the screen timeout on release, so the screen stays lit
				 // a while after the last surface goes.
				 _wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,  "MyActivity");
				 _wakeLock.acquire();
			 }
		}
	 }

	 @Override
	 public void surfaceDestroyed(SurfaceHolder holder) {
		 synchronized (s_instance) {
			 _nTimes--;
			 // The null check covers surfaces created while no activity was current, when the
			 // count rose but no lock was taken.
			 if(_nTimes==0&&_wakeLock!=null){
				 _wakeLock.release();
				 _wakeLock=null;
			 }
		}
	 }
	
}
