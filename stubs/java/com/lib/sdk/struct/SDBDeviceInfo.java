// Stand-in for the vendor SDK struct SDBDeviceInfo: one entry of the device list
// (id, name, address, login, port, type), marshalled by com.basic.G in st_N_ order.
package com.lib.sdk.struct;

import com.basic.G;

import java.io.Serializable;

public class SDBDeviceInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	public byte[] st_0_Devmac = new byte[64];	// serial number, or "ip:port"
	public byte[] st_1_Devname = new byte[64];
	public byte[] st_2_Devip = new byte[64];
	public byte[] st_4_loginName = new byte[64];
	public byte[] st_5_loginPsw = new byte[64];
	public int st_6_nDMZTcpPort;
	public int st_7_nType;

	/** App side only: not marshalled */
	public boolean isOnline;
	private SDK_ChannelNameConfigAll channel;

	public String getDeviceName() {
		return G.ToString(st_1_Devname);
	}

	public SDK_ChannelNameConfigAll getChannel() {
		return channel;
	}

	public void setChannel(SDK_ChannelNameConfigAll channel) {
		this.channel = channel;
	}

	/** A copy whose byte arrays are copies too, so editing one leaves the other as it was */
	@Override
	public Object clone() {
		try {
			SDBDeviceInfo info = (SDBDeviceInfo) super.clone();
			info.st_0_Devmac = st_0_Devmac.clone();
			info.st_1_Devname = st_1_Devname.clone();
			info.st_2_Devip = st_2_Devip.clone();
			info.st_4_loginName = st_4_loginName.clone();
			info.st_5_loginPsw = st_5_loginPsw.clone();
			return info;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
