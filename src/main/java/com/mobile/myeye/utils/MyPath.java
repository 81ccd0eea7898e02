package com.mobile.myeye.utils;

import com.mobile.myeye.MyEyeApplication;

import java.io.File;

/**
 * Makes sure the folders of the app's local snapshots and recordings exist.
 */
public class MyPath {

	public MyPath() {
		// mkdirs also makes missing parent folders and does nothing when the folder already
		// exists.
		new File(MyEyeApplication.PATH_PHOTO).mkdirs();
		new File(MyEyeApplication.PATH_VIDEO).mkdirs();
	}
}
