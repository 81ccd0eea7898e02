package com.mobile.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A channel's "Record" (main stream) or "ExtRecord" (extra stream) config.
 */
public class DEV_RecordJSON_JSON {
	/** Seconds recorded before an alarm */
	@JSONField(name = "PreRecord")
	private int preRecord;
	/** Minutes per recorded file */
	@JSONField(name = "PacketLength")
	private int packetLength;
	/** "ManualRecord" (always), "ClosedRecord" (never) or "ConfigRecord" (by the masks) */
	@JSONField(name = "RecordMode")
	private String recordMode;
	/** Per weekday (7 rows), per time section: which events record, e.g. "0x00000007" */
	@JSONField(name = "Mask")
	private String[][] mask;
	/** Per weekday, per section: "1 00:00:00-24:00:00" (enabled, start-end) */
	@JSONField(name = "TimeSection")
	private String[][] timeSection;

	public int getPreRecord() {
		return preRecord;
	}

	public void setPreRecord(int preRecord) {
		this.preRecord = preRecord;
	}

	public int getPacketLength() {
		return packetLength;
	}

	public void setPacketLength(int packetLength) {
		this.packetLength = packetLength;
	}

	public String getRecordMode() {
		return recordMode;
	}

	public void setRecordMode(String recordMode) {
		this.recordMode = recordMode;
	}

	/**
	 * The two grids go together: mask[d][s] applies to timeSection[d][s], with d from 0 to 6 for
	 * the weekdays.
	 */
	public String[][] getMask() {
		return mask;
	}

	/**
	 * The array is kept, not copied, so later edits by the caller change this config.
	 */
	public void setMask(String[][] mask) {
		this.mask = mask;
	}

	/**
	 * Each entry is the enable flag, a space, then "HH:MM:SS-HH:MM:SS"; 24:00:00 marks the end of
	 * the day.
	 */
	public String[][] getTimeSection() {
		return timeSection;
	}

	public void setTimeSection(String[][] timeSection) {
		this.timeSection = timeSection;
	}
}
