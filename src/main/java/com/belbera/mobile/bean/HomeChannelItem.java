/*
 * Pairs one channel with the movies shown under it on the home screen and carries both across a
 * Parcel. A null channel or null movie list is written as a marker and comes back null, so readers
 * must check both.
 */
package com.belbera.mobile.bean;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页栏目块：栏目和它的节目
 */
public class HomeChannelItem implements Parcelable {
	private Channel channel;
	private List<Movie> movies;

	public HomeChannelItem() {
	}

	protected HomeChannelItem(Parcel in) {
		channel = in.readParcelable(Channel.class.getClassLoader());
		movies = in.createTypedArrayList(Movie.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(channel, flags);
		dest.writeTypedList(movies);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<HomeChannelItem> CREATOR = new Creator<HomeChannelItem>() {
		@Override
		public HomeChannelItem createFromParcel(Parcel in) {
			return new HomeChannelItem(in);
		}

		@Override
		public HomeChannelItem[] newArray(int size) {
			return new HomeChannelItem[size];
		}
	};

	public Channel getChannel() {
		return channel;
	}

	public List<Movie> getMovies() {
		return movies;
	}
}
