/*
 * Holds an on-demand channel's id and name and carries them across a Parcel, channelId first and
 * then name.
 */
package com.belbera.mobile.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 点播栏目，channelId为数字形式
 */
public class VODItem implements Parcelable {
	/**
	 * Stays as text here; nothing in this class converts it to a number.
	 */
	private String channelId;
	private String name;

	public VODItem() {
	}

	protected VODItem(Parcel in) {
		channelId = in.readString();
		name = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(channelId);
		dest.writeString(name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<VODItem> CREATOR = new Creator<VODItem>() {
		@Override
		public VODItem createFromParcel(Parcel in) {
			return new VODItem(in);
		}

		@Override
		public VODItem[] newArray(int size) {
			return new VODItem[size];
		}
	};

	public String getChannelId() {
		return channelId;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		// Prints both fields for logging, with null shown as "null".
		return "VODItem[channelId=" + channelId + ",name=" + name + "]";
	}
}
