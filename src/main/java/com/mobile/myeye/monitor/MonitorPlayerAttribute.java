package com.mobile.myeye.monitor;

import com.ui.media.PlayerAttribute;

/**
 * State of one live-view window; devName is the name shown on the window.
 */
public class MonitorPlayerAttribute extends PlayerAttribute {
	/**
	 * Text for the window; the device itself is picked by the inherited devId.
	 */
	public String devName;
}
