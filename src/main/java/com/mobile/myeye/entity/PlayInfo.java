/*
 * Carries a channel number and a device id between components as a Parcelable.
 */
package com.mobile.myeye.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A channel of a device to play.
 */
public class PlayInfo implements Parcelable {
	private int channel;
	private String devId;

	public PlayInfo(int channel, String devId) {
		this.channel = channel;
		this.devId = devId;
	}

	public int getChannel() {
		return channel;
	}

	public String getDevId() {
		return devId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The channel is written before the device id, and createFromParcel must read them in that
		// same order.
		dest.writeInt(channel);
		dest.writeString(devId);
	}

	public static final Creator<PlayInfo> CREATOR = new Creator<PlayInfo>() {
		@Override
		public PlayInfo createFromParcel(Parcel in) {
			return new PlayInfo(in.readInt(), in.readString());
		}

		@Override
		public PlayInfo[] newArray(int size) {
			return new PlayInfo[size];
		}
	};
}
