package com.mobile.myeye.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.mobile.myeye.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * An ActiveAndroid table row: a device hotspot (SSID and MAC) that was joined by direct link,
 * tagged with the serial number of the device once that device has been added.
 */
@Table(name = "WiFiDevice")
public class WiFiDevice extends Model implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "Ssid")
	public String ssid;

	@Column(name = "Mac")
	public String mac;

	@Column(name = "Sn")
	public String sn;

	public WiFiDevice() {
		super();
	}

	/** The stored hotspots of the device with this serial number; an empty list if none */
	public static List<WiFiDevice> findBySN(String sn) {
		// A device may have more than one stored hotspot.
		return new Select().from(WiFiDevice.class).where("Sn = ?", sn).execute();
	}

	/** The stored row with the SSID and MAC of the given hotspot, or null when it is not stored */
	public static WiFiDevice findBySsidAndMac(WiFiDevice device) {
		return new Select().from(WiFiDevice.class).where("Ssid = ? AND Mac = ?", device.ssid, device.mac)
				.executeSingle();
	}

	/** Two hotspots are the same when their SSID and MAC match */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof WiFiDevice)) {
			return false;
		}
		WiFiDevice d = (WiFiDevice) o;
		// StringUtils.contrast compares each field; sn and the row id are not part of the
		// identity.
		return StringUtils.contrast(ssid, d.ssid) && StringUtils.contrast(mac, d.mac);
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal hotspots hash alike; a null field counts as 0.
		return (ssid == null ? 0 : ssid.hashCode()) * 31 + (mac == null ? 0 : mac.hashCode());
	}
}
