// Stand-in for the vendor SDK's com.lib.bean.DetectAnalyze: one channel's entry of config
// "Detect.Analyze" (smart analysis: PEA tripwire and perimeter, OSC stolen and abandoned
// objects, AVD video faults).
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class DetectAnalyze implements Serializable {
	private static final long serialVersionUID = 1L;

	@JSONField(name = "Enable")
	private boolean enable;
	@JSONField(name = "ModuleType")
	private int moduletype;	// 0 PEA, 1 OSC, 2 AVD
	@JSONField(name = "RuleConfig")
	private Ruleconfig ruleconfig;

	public boolean getEnable() { return enable; }
	public void setEnable(boolean enable) { this.enable = enable; }
	public int getModuletype() { return moduletype; }
	public void setModuletype(int moduletype) { this.moduletype = moduletype; }
	public Ruleconfig getRuleconfig() { return ruleconfig; }
	public void setRuleconfig(Ruleconfig ruleconfig) { this.ruleconfig = ruleconfig; }

	public static class Ruleconfig implements Serializable {
		private static final long serialVersionUID = 1L;
		@JSONField(name = "PEA")
		private Pearule pearule;
		@JSONField(name = "OSC")
		private Oscrule oscrule;
		@JSONField(name = "AVD")
		private Avdrule avdrule;

		public Pearule getPearule() { return pearule; }
		public void setPearule(Pearule pearule) { this.pearule = pearule; }
		public Oscrule getOscrule() { return oscrule; }
		public void setOscrule(Oscrule oscrule) { this.oscrule = oscrule; }
		public Avdrule getAvdrule() { return avdrule; }
		public void setAvdrule(Avdrule avdrule) { this.avdrule = avdrule; }
	}

	/** Shown on the picture: the tracked object, its trace, the rule lines */
	public static class ShowFlags implements Serializable {
		private static final long serialVersionUID = 1L;
		@JSONField(name = "ShowTrack")
		private int showtrack;
		@JSONField(name = "ShowTrace")
		private int showtrace;
		@JSONField(name = "ShowRule")
		private int showrule;

		public int getShowtrack() { return showtrack; }
		public void setShowtrack(int showtrack) { this.showtrack = showtrack; }
		public int getShowtrace() { return showtrace; }
		public void setShowtrace(int showtrace) { this.showtrace = showtrace; }
		public int getShowrule() { return showrule; }
		public void setShowrule(int showrule) { this.showrule = showrule; }
	}

	/** Perimeter alarm: crossing a tripwire or entering an area */
	public static class Pearule extends ShowFlags {
		private static final long serialVersionUID = 1L;
		@JSONField(name = "TripWireEnable")
		private int tripwireenable;
		@JSONField(name = "PerimeterEnable")
		private int perimeterenable;
		@JSONField(name = "TripWireRule")
		private Tripwirerule tripwirerule;
		@JSONField(name = "PerimeterRule")
		private Perimeterrule perimeterrule;

		public int getTripwireenable() { return tripwireenable; }
		public void setTripwireenable(int tripwireenable) { this.tripwireenable = tripwireenable; }
		public int getPerimeterenable() { return perimeterenable; }
		public void setPerimeterenable(int perimeterenable) { this.perimeterenable = perimeterenable; }
		public Tripwirerule getTripwirerule() { return tripwirerule; }
		public void setTripwirerule(Tripwirerule tripwirerule) { this.tripwirerule = tripwirerule; }
		public Perimeterrule getPerimeterrule() { return perimeterrule; }
		public void setPerimeterrule(Perimeterrule perimeterrule) { this.perimeterrule = perimeterrule; }
	}

	public static class Tripwirerule implements Serializable {
		private static final long serialVersionUID = 1L;
		@JSONField(name = "TripWire")
		private List<Tripwire> tripwire;

		public List<Tripwire> getTripwire() { return tripwire; }
		public void setTripwire(List<Tripwire> tripwire) { this.tripwire = tripwire; }
	}

	public static class Perimeterrule implements Serializable {
		private static final long serialVersionUID = 1L;
		@JSONField(name = "LimitPara")
		private Limitpara limitpara;

		public Limitpara getLimitpara() { return limitpara; }
		public void setLimitpara(Limitpara limitpara) { this.limitpara = limitpara; }
	}

	public static class Limitpara implements Serializable {
		private static final long serialVersionUID = 1L;
		@JSONField(name = "DirectionLimit")
		private int directionlimit;
		@JSONField(name = "Boundary")
		private Boundary boundary;

		public int getDirectionlimit() { return directionlimit; }
		public void setDirectionlimit(int directionlimit) { this.directionlimit = directionlimit; }
		public Boundary getBoundary() { return boundary; }
		public void setBoundary(Boundary boundary) { this.boundary = boundary; }
	}

	public static class Boundary implements Serializable {
		private static final long serialVersionUID = 1L;
		@JSONField(name = "PointNum")
		private int pointnum;
		@JSONField(name = "Points")
		private List<Points> points;

		public int getPointnum() { return pointnum; }
		public void setPointnum(int pointnum) { this.pointnum = pointnum; }
		public List<Points> getPoints() { return points; }
		public void setPoints(List<Points> points) { this.points = points; }
	}

	/** Object alarm: an object taken away (stolen) or left behind (abandoned) in an area */
	public static class Oscrule extends ShowFlags {
		private static final long serialVersionUID = 1L;
		@JSONField(name = "StolenEnable")
		private int stolenenable;
		@JSONField(name = "AbandumEnable")
		private int abandumenable;
		@JSONField(name = "StolenRule")
		private Regions stolenrule;
		@JSONField(name = "AbandumRule")
		private Regions abandumrule;

		public int getStolenenable() { return stolenenable; }
		public void setStolenenable(int stolenenable) { this.stolenenable = stolenenable; }
		public int getAbandumenable() { return abandumenable; }
		public void setAbandumenable(int abandumenable) { this.abandumenable = abandumenable; }
		public Regions getStolenrule() { return stolenrule; }
		public void setStolenrule(Regions stolenrule) { this.stolenrule = stolenrule; }
		public Regions getAbandumrule() { return abandumrule; }
		public void setAbandumrule(Regions abandumrule) { this.abandumrule = abandumrule; }
	}

	public static class Regions implements Serializable {
		private static final long serialVersionUID = 1L;
		@JSONField(name = "SpclRgs")
		private List<Spclrgs> spclrgs;

		public List<Spclrgs> getSpclrgs() { return spclrgs; }
		public void setSpclrgs(List<Spclrgs> spclrgs) { this.spclrgs = spclrgs; }
	}

	/** Video fault alarm: scene changed, picture blurred, signal lost */
	public static class Avdrule implements Serializable {
		private static final long serialVersionUID = 1L;
		@JSONField(name = "ChangeEnable")
		private int changeenable;
		@JSONField(name = "ClarityEnable")
		private int clarityenable;
		@JSONField(name = "NoSignalEnable")
		private int nosignalenable;

		public int getChangeenable() { return changeenable; }
		public void setChangeenable(int changeenable) { this.changeenable = changeenable; }
		public int getClarityenable() { return clarityenable; }
		public void setClarityenable(int clarityenable) { this.clarityenable = clarityenable; }
		public int getNosignalenable() { return nosignalenable; }
		public void setNosignalenable(int nosignalenable) { this.nosignalenable = nosignalenable; }
	}
}
