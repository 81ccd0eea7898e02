/*
 * Plays the device's live video in a MonitorPlayer with a DrawGeometry overlay on top, where the
 * user draws the rule shape. The player starts on resume, stops on pause and is destroyed with the
 * fragment. When video buffering ends, the overlay is resized to the video's aspect ratio so drawn
 * coordinates line up with the picture. The host AlertSetActivity calls in to set the shape type,
 * undo steps, set the line direction and read vertices scaled to an 8192 grid. Undo-state changes
 * are forwarded back to the host.
 */
package com.mobile.myeye.view.atv.view;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.bean.Points;
import com.mobile.goodeye.R;
import com.mobile.myeye.fragment.BaseFragment;
import com.mobile.myeye.monitor.MonitorPlayer;
import com.mobile.myeye.view.VideoBufferEndListener;
import com.ui.controls.drawgeometry.model.GeometryPoints;
import com.ui.controls.drawgeometry.view.DrawGeometry;
import com.ui.controls.listener.RevokeStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Function: 预览、绘制形状
 */
public class AlertSetPreviewFragment extends BaseFragment implements RevokeStateListener, VideoBufferEndListener {
	/**
	 * 2 to the power 13, which is 8192. This is the size of the normalized grid that vertex
	 * coordinates are scaled to.
	 */
	private static final int CONVERT_PARAMETER = (int) (Math.pow(2, 13));
	private View mLayout;
	private MonitorPlayer mMonitorPlayer;
	private DrawGeometry mDrawGeometry;

	@Override
	public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.fragment_alert_set_preview, container);
		initData();
		return mLayout;
	}

	private void initData() {
		mMonitorPlayer = new MonitorPlayer(getActivity(), 1, (ViewGroup) mLayout.findViewById(R.id.video_view));
		mMonitorPlayer.setNeedCorrectFishEye(false);
		mMonitorPlayer.setVideoBufferEndListener(this);
		mDrawGeometry = (DrawGeometry) mLayout.findViewById(R.id.shape_view);
		mDrawGeometry.setOnRevokeStateListener(this);

	}

	@Override
	public void onAttachFragment() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (null != mMonitorPlayer) {
			mMonitorPlayer.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (null != mMonitorPlayer) {
			mMonitorPlayer.stop();
		}
	}

	@Override
	public void onDestroy() {
		if (null != mMonitorPlayer) {
			mMonitorPlayer.destroy();
		}
		super.onDestroy();
	}

	public void setDrawGeometryType(int type){
		if(mDrawGeometry != null){
			mDrawGeometry.setGeometryType(type);
		}
	}

	public void revokeStep(){
		if(mDrawGeometry != null){
			mDrawGeometry.retreat();
		}
	}

	public List<Points> getVertex(){
		// Builds new Points objects, so the conversion in getConvertPoint does not alter the
		// overlay's own vertices.
		List<Points> list = new ArrayList<Points>();
		List<GeometryPoints> points = mDrawGeometry.getVertex();
		for(GeometryPoints point:points){
			list.add(new Points(point.x,point.y));
		}
		return list;
	}

	public List<Points> getConvertPoint(){
		List<Points> list = getVertex();
		for(Points point: list){
			// Normalizes by the overlay size. For example, x = 300 on a 600-pixel-wide view gives
			// 300 / 600 × 8192 = 4096.
			point.setX((int)(point.getX()/(float) mDrawGeometry.getWidth()*CONVERT_PARAMETER));
			point.setY((int)(point.getY()/(float)mDrawGeometry.getHeight()*CONVERT_PARAMETER));
		}
		return list;
	}

	@Override
	public void OnRevokeStateChange(boolean enable) {
		((AlertSetActivity)getActivity()).changeRevokeState(enable);
	}

	public void setAlertLineDirection(int direction){
		// Unlike the other setters, this has no null check, so it must not run before MyOnCreate.
		mDrawGeometry.setLineDirection(direction);
	}

	@Override
	@TargetApi(16)
	public void videoBufferEnd() {
		// Letterboxes the overlay to the video scale. For a 1080×720 view (ratio 1.5) and a scale
		// of about 1.78, the ratio is below the scale, so the width stays 1080 and the height
		// becomes 1080 / 1.78, about 607.
		mMonitorPlayer.changeSurfaceViewRatio(mMonitorPlayer.getScale());
		ViewGroup.LayoutParams layoutParams = mDrawGeometry.getLayoutParams();
		float scale = mMonitorPlayer.getScale();
		int width = mDrawGeometry.getWidth();
		int height = mDrawGeometry.getHeight();
		float currentScale = (float)width/(float)height;
		if(currentScale > scale){
			width = (int)(height * scale);
		}else{
			height = (int)(width / scale);
		}
		layoutParams.width = width;
		layoutParams.height = height;
		mDrawGeometry.setLayoutParams(layoutParams);
		mDrawGeometry.setBackground(getResources().getDrawable(R.drawable.smart_analyze_canvas_bg));
		mDrawGeometry.requestLayout();
	}
}
