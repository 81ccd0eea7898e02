/*
 * Shows a swipeable full-screen pager of the image files whose paths arrive in the Intent bundle
 * "values" as imgList, starting at index imgCurrent. A counter tracks the page, a share button
 * sends the current file through the system chooser, and a fisheye button appears when the current
 * JPEG header holds a fisheye frame. That button opens LocalVideoActivity with fishPicPath.
 * Tapping an image or the root layout closes the screen.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.goodeye.R;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.adapter.ImagePagerAdapter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.view.ViewPagerFixed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PictureListActivity extends BaseActivity{
	private RelativeLayout mainLayout;
	private Button showFishPic;
	private ImageView share;
	private TextView current;
	private ViewPagerFixed list;

	private List<String> imgList;
	private int imgCurrent;
	private ImagePagerAdapter imgAdapter;
	private PhotoViewAttacher mAttacher; 
	private Bundle values;
	
	private String fishPicPath;
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_picture_list);
		
		mainLayout = (RelativeLayout) findViewById(R.id.layoutRoot);
		showFishPic = (Button) findViewById(R.id.tv_pic_list_fish);
		share = (ImageView) findViewById(R.id.iv_pic_list_share);
		current = (TextView) findViewById(R.id.tv_pic_list_current);
		list = (ViewPagerFixed) findViewById(R.id.vp_pic_list_list);
		
		values = getIntent().getBundleExtra("values");
		imgList = values.getStringArrayList("imgList");
		imgCurrent = values.getInt("imgCurrent");
		
		// With no paths there is nothing to page through, so the screen closes before any view is
		// built.
		if((null==imgList) || (imgList.size() <= 0))
		{
			finish();
			return;
		}
		
		// One ImageView per path, in list order, each with its own attacher whose tap closes the
		// screen; mAttacher ends up holding only the last one.
		ArrayList<ImageView> images = new ArrayList<ImageView>();
		for(String path : imgList) {
			ImageView image = new ImageView(this);

			mAttacher = new PhotoViewAttacher(image); 
			mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				
				@Override
				public void onViewTap(View view, float x, float y) {
					finish();
				}
			});
			images.add(image);
		}
		
		// The views and the paths go to the adapter as two lists with the same order and length.
		imgAdapter = new ImagePagerAdapter(images);
		imgAdapter.setImgPath(imgList);
		list.setAdapter(imgAdapter);
		list.setCurrentItem(imgCurrent);
		// The counter is 1-based: index 0 of 5 images shows "1/5".
		current.setText((imgCurrent + 1) + "/" + imgList.size());
		
		// The fisheye button shows only when the JPEG header has a fisheye frame; fishPicPath
		// remembers the path to open.
		SDK_FishEyeFrame fishFrame = FunSDK.JPGHead_Read_Exif(imgList.get(imgCurrent));
		if(fishFrame != null) {
			showFishPic.setVisibility(View.VISIBLE);
			fishPicPath = imgList.get(imgCurrent);
		}
		
		list.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps imgCurrent in step with the pager, since share and the counter both read
				// it.
				imgCurrent = position;
				current.setText((imgCurrent + 1) + "/" + imgList.size());
				
				SDK_FishEyeFrame fishFrame = FunSDK.JPGHead_Read_Exif(imgList.get(imgCurrent));
				// Turning to a plain image hides the button, but fishPicPath keeps the last fisheye
				// path.
				if(fishFrame != null) {
					if(showFishPic.getVisibility() != View.VISIBLE) {
						showFishPic.setVisibility(View.VISIBLE);
					}
					fishPicPath = imgList.get(imgCurrent);
				} else {
					if(showFishPic.getVisibility() == View.VISIBLE) {
						showFishPic.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mainLayout.setOnClickListener(this);
		showFishPic.setOnClickListener(this);
		list.setOnClickListener(this);
		share.setOnClickListener(this);
		
		MyEyeApplication.getInstance().addActivity(this);
	}
	
	@Override
	public void OnClicked(int id) {
		switch(id) {
		case R.id.layoutRoot:
			finish();
			break;
		case R.id.iv_pic_list_share:
			// Shares the current page's file as a file Uri; the chooser is titled with the
			// activity title.
			String path = imgList.get(imgCurrent);

			if (!MyUtils.isEmpty(path)) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				
				File f = new File(path);
				intent.putExtra(Intent.EXTRA_SUBJECT, FunSDK.TS("app_name"));
				Uri uri = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, getTitle()));
			}

			break;
		case R.id.tv_pic_list_fish:
			Intent intentFish = new Intent(PictureListActivity.this, LocalVideoActivity.class);
			// fishPicPath holds the last fisheye image seen, which is the current page whenever
			// the button is visible.
			intentFish.putExtra("localVideoPath", fishPicPath);
			startActivity(intentFish);
			break;
		}
	};

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// This screen makes no SDK requests, so there are no results to handle.
		return 0;
	}
}
