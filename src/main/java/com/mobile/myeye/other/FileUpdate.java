package com.mobile.myeye.other;

/**
 * Tells the local media lists that a snapshot or a recording file was written.
 */
public class FileUpdate {
	private static FileUpdate s_instance;
	private OnVideoUpdateListener mVideoListener;
	private OnImageUpdateListener mImageListener;

	public interface OnVideoUpdateListener {
		/** type 1: a new recording at path */
		void onVideoUpdate(int type, String path);
	}

	public interface OnImageUpdateListener {
		/** error 0: the picture at path was written */
		void onImageUpdate(int error, String path);
	}

	/**
	 * Synchronized so two threads cannot each make an instance.
	 */
	public static synchronized FileUpdate getInstance() {
		if (s_instance == null) {
			s_instance = new FileUpdate();
		}
		return s_instance;
	}

	/**
	 * One listener only; setting another replaces it, null removes it.
	 */
	public void setOnVideoUpdateListener(OnVideoUpdateListener listener) {
		mVideoListener = listener;
	}

	public void setOnImageUpdateListener(OnImageUpdateListener listener) {
		mImageListener = listener;
	}

	/**
	 * Calls the listener on the caller's thread; with none set the update is lost.
	 */
	public void onUpdateVideoFile(int type, String path) {
		if (mVideoListener != null) {
			mVideoListener.onVideoUpdate(type, path);
		}
	}

	public void onUpdateImageFile(int error, String path) {
		if (mImageListener != null) {
			mImageListener.onImageUpdate(error, path);
		}
	}
}
