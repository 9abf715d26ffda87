/*
 * Pairs a bitrate's request code with its display name and carries both across a Parcel, code
 * first and then name. DetailContent.getBandByName searches a list of these by name.
 */
package com.belbera.mobile.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 码率：code为请求参数bandwidth，name为显示名
 */
public class DetailContentClip implements Parcelable {
	private String code;
	private String name;

	public DetailContentClip() {
	}

	/**
	 * Must read code before name to match writeToParcel.
	 */
	protected DetailContentClip(Parcel in) {
		code = in.readString();
		name = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<DetailContentClip> CREATOR = new Creator<DetailContentClip>() {
		@Override
		public DetailContentClip createFromParcel(Parcel in) {
			return new DetailContentClip(in);
		}

		@Override
		public DetailContentClip[] newArray(int size) {
			return new DetailContentClip[size];
		}
	};

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
