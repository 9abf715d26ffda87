/*
 * Holds a home-screen live entry's id and small phone poster and carries them across a Parcel, id
 * first and then poster.
 */
package com.belbera.mobile.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页直播项
 */
public class HomeLivesItem implements Parcelable {
	/**
	 * Public and without accessors, so callers read and write these fields directly.
	 */
	public String id;
	public String PHONE_MEDIA_POSTER_SMALL;

	public HomeLivesItem() {
	}

	protected HomeLivesItem(Parcel in) {
		id = in.readString();
		PHONE_MEDIA_POSTER_SMALL = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(PHONE_MEDIA_POSTER_SMALL);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<HomeLivesItem> CREATOR = new Creator<HomeLivesItem>() {
		@Override
		public HomeLivesItem createFromParcel(Parcel in) {
			return new HomeLivesItem(in);
		}

		@Override
		public HomeLivesItem[] newArray(int size) {
			return new HomeLivesItem[size];
		}
	};
}
