/*
 * Bundles a detail page's content, its channel, related movies and the favorite flag, and carries
 * them across a Parcel. Reads mirror writes field for field, so a new field must be added at the
 * same place in both methods.
 */
package com.belbera.mobile.bean;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 详情页数据
 */
public class DetailBean implements Parcelable {
	private DetailContent content;
	private Channel channel;
	private List<Movie> relateContents;
	private boolean hasFavoriteIt;

	public DetailBean() {
	}

	protected DetailBean(Parcel in) {
		content = in.readParcelable(DetailContent.class.getClassLoader());
		channel = in.readParcelable(Channel.class.getClassLoader());
		relateContents = in.createTypedArrayList(Movie.CREATOR);
		// The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
		// back as true.
		hasFavoriteIt = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(content, flags);
		dest.writeParcelable(channel, flags);
		dest.writeTypedList(relateContents);
		dest.writeByte((byte) (hasFavoriteIt ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<DetailBean> CREATOR = new Creator<DetailBean>() {
		@Override
		public DetailBean createFromParcel(Parcel in) {
			return new DetailBean(in);
		}

		@Override
		public DetailBean[] newArray(int size) {
			return new DetailBean[size];
		}
	};

	public DetailContent getContent() {
		return content;
	}

	public Channel getChannel() {
		return channel;
	}

	public List<Movie> getRelateContents() {
		return relateContents;
	}

	public boolean isHasFavoriteIt() {
		return hasFavoriteIt;
	}

	public void setHasFavoriteIt(boolean hasFavoriteIt) {
		this.hasFavoriteIt = hasFavoriteIt;
	}
}
