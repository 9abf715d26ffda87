/*
 * Holds the home special-topic entry's poster and link and carries both across a Parcel, poster
 * first and then link. HomeBean writes it with writeParcelable, so a missing entry comes back
 * null.
 */
package com.belbera.mobile.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页专题入口：海报和链接
 */
public class SpecialTopic implements Parcelable {
	private String poster;
	private String link;

	public SpecialTopic() {
	}

	protected SpecialTopic(Parcel in) {
		poster = in.readString();
		link = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(poster);
		dest.writeString(link);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SpecialTopic> CREATOR = new Creator<SpecialTopic>() {
		@Override
		public SpecialTopic createFromParcel(Parcel in) {
			return new SpecialTopic(in);
		}

		@Override
		public SpecialTopic[] newArray(int size) {
			return new SpecialTopic[size];
		}
	};

	public String getPoster() {
		return poster;
	}

	public String getLink() {
		return link;
	}
}
