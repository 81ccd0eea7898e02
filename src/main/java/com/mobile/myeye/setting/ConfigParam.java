package com.mobile.myeye.setting;

import com.mobile.myeye.DataCenter;

import java.util.List;

/**
 * One entry of a config screen's get/set queue: the config name, the device and channel it is
 * asked of, and the object that holds its values.
 */
public class ConfigParam<T> {
	public String name;
	/**
	 * Taken from DataCenter when the entry is made; set them afterwards to ask another device or
	 * channel.
	 */
	public String devId = DataCenter.Instance().strOptDevID;
	public int channel = DataCenter.Instance().nOptChannel;
	public int timeout = 5000;
	public boolean bInitSuccess;
	/** The values: an IConfigBase for DevConfigBase, a fastjson bean for Dev2ConfigBase. */
	public T obj;
	/** Set by Dev2ConfigBase when the reply is an array. */
	public List list;
	/** The sender DevConfigBase uses on save; obj itself when it is one. */
	public IConfigBase icb;

	public ConfigParam(String name, T obj) {
		this.name = name;
		this.obj = obj;
		if (obj instanceof IConfigBase) {
			icb = (IConfigBase) obj;
		}
	}

	public ConfigParam(String name, T obj, List list) {
		this(name, obj);
		this.list = list;
	}
}
