package com.mobile.myeye.entity;

import java.io.Serializable;

/**
 * One download request handed to DownLoadService: a recorded file (H264_DVR_FILE_DATA, seq =
 * its row in the file list) or a time span (H264_DVR_FINDINFO, seq = -1) of a device. The
 * service fills in path, status and position while it works on it.
 */
public class DownloadInfo<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Row in the file list, or -1 for a time-span request.
	 */
	private int seq;
	private String devId;
	private T data;

	/** Local file the recording is saved to. */
	public String path;
	/** -1 waiting, otherwise the last download_status broadcast (0 failed ... 4 reset). */
	public int status = -1;
	/** Percent done, 0..100. */
	public double position;

	public DownloadInfo(int seq, String devId, T data) {
		this.seq = seq;
		this.devId = devId;
		this.data = data;
	}

	public int getSeq() {
		return seq;
	}

	public String getDevId() {
		return devId;
	}

	public T getData() {
		return data;
	}

	/**
	 * The id the download pages match broadcasts with: device id, "_", the payload's text.
	 */
	public String getSign() {
		// Requests for the same device whose payloads print alike share a sign; data must not be
		// null.
		return devId + "_" + data.toString();
	}
}
