// Stand-in for the vendor SDK's com.lib.bean.Spclrgs: one watched region of an object (OSC) rule.
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class Spclrgs implements Serializable {
	private static final long serialVersionUID = 1L;

	@JSONField(name = "OscRg")
	private Oscrg oscrg;

	public Oscrg getOscrg() { return oscrg; }
	public void setOscrg(Oscrg oscrg) { this.oscrg = oscrg; }

	public static class Oscrg implements Serializable {
		private static final long serialVersionUID = 1L;
		@JSONField(name = "PointNu")
		private int pointnu;
		@JSONField(name = "Points")
		private List<Points> points;

		public int getPointnu() { return pointnu; }
		public void setPointnu(int pointnu) { this.pointnu = pointnu; }
		public List<Points> getPoints() { return points; }
		public void setPoints(List<Points> points) { this.points = points; }
	}
}
