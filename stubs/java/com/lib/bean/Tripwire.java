// Stand-in for the vendor SDK's com.lib.bean.Tripwire: one tripwire line of config "Detect.Analyze".
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Tripwire implements Serializable {
	private static final long serialVersionUID = 1L;

	@JSONField(name = "IsDoubleDir")
	private int isdoubledir;	// 1: crossing either way alarms
	@JSONField(name = "Line")
	private Line line;

	public int getIsdoubledir() { return isdoubledir; }
	public void setIsdoubledir(int isdoubledir) { this.isdoubledir = isdoubledir; }
	public Line getLine() { return line; }
	public void setLine(Line line) { this.line = line; }

	public static class Line implements Serializable {
		private static final long serialVersionUID = 1L;
		@JSONField(name = "StartPt")
		private Startpt startpt;
		@JSONField(name = "EndPt")
		private Endpt endpt;

		public Startpt getStartpt() { return startpt; }
		public void setStartpt(Startpt startpt) { this.startpt = startpt; }
		public Endpt getEndpt() { return endpt; }
		public void setEndpt(Endpt endpt) { this.endpt = endpt; }
	}
}
