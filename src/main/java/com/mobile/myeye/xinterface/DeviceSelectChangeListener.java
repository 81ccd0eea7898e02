package com.mobile.myeye.xinterface;

/** Told when the set of devices/channels ticked in a device list changes. */
public interface DeviceSelectChangeListener {
	/**
	 * Passes no data, so the listener must read the new selection itself.
	 */
	void selectChange();
}
