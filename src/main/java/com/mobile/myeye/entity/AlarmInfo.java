package com.mobile.myeye.entity;

/** One alarm record of a device from the push server. */
public class AlarmInfo {
	private String id;
	private int channel;
	private String event;
	private String startTime;
	/**
	 * 0 or less: the alarm has no picture.
	 */
	private long picSize;

	/** @param event the label shown for the alarm; status is not kept; picSize 0 or less means no picture */
	public AlarmInfo(String id, int channel, String event, String startTime, String status, long picSize) {
		this.id = id;
		this.channel = channel;
		this.event = event;
		this.startTime = startTime;
		// status is not stored, so no getter returns it.
		this.picSize = picSize;
	}

	public String getId() {
		return id;
	}

	public int getChannel() {
		return channel;
	}

	public String getEvent() {
		return event;
	}

	public String getStartTime() {
		return startTime;
	}

	public long getPicSize() {
		return picSize;
	}
}
