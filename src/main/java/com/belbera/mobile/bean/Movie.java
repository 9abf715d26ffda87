/*
 * Holds one program for lists and detail pages and carries it across a Parcel. DetailBean,
 * HomeChannelItem and SeachBean hold lists of these, and the first two rebuild them through this
 * CREATOR. The parcel constructor must read in exactly the order writeToParcel writes: one long,
 * ten strings, then the boxed kind code.
 */
package com.belbera.mobile.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbera.mobile.unitv.adapter.Adapterable;

/**
 * 节目（点播影片或直播频道）
 */
public class Movie implements Parcelable, Adapterable {
	private long id;
	private String name;
	private String MEDIA_NAME;
	private String MEDIA_ACTORS;
	private String MEDIA_INTRO;
	private String PC_MEDIA_POSTER_BIG;
	private String PC_MEDIA_POSTER_HORIZONTAL_BIG;
	private String PHONE_MEDIA_POSTER_SMALL;
	private String MEDIA_PIC_RECOM2;
	private String poster;
	private String canPlayBack;
	/** 2表示外链 */
	private Integer isSpecial;

	/**
	 * selected is not written to the parcel, so a copy rebuilt from a parcel always starts
	 * unselected.
	 */
	private transient boolean selected;

	public Movie() {
	}

	protected Movie(Parcel in) {
		id = in.readLong();
		name = in.readString();
		MEDIA_NAME = in.readString();
		MEDIA_ACTORS = in.readString();
		MEDIA_INTRO = in.readString();
		PC_MEDIA_POSTER_BIG = in.readString();
		PC_MEDIA_POSTER_HORIZONTAL_BIG = in.readString();
		PHONE_MEDIA_POSTER_SMALL = in.readString();
		MEDIA_PIC_RECOM2 = in.readString();
		poster = in.readString();
		canPlayBack = in.readString();
		// writeValue and readValue keep a null isSpecial as null, where a plain readInt would lose
		// that.
		isSpecial = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(MEDIA_NAME);
		dest.writeString(MEDIA_ACTORS);
		dest.writeString(MEDIA_INTRO);
		dest.writeString(PC_MEDIA_POSTER_BIG);
		dest.writeString(PC_MEDIA_POSTER_HORIZONTAL_BIG);
		dest.writeString(PHONE_MEDIA_POSTER_SMALL);
		dest.writeString(MEDIA_PIC_RECOM2);
		dest.writeString(poster);
		dest.writeString(canPlayBack);
		dest.writeValue(isSpecial);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Movie> CREATOR = new Creator<Movie>() {
		@Override
		public Movie createFromParcel(Parcel in) {
			return new Movie(in);
		}

		@Override
		public Movie[] newArray(int size) {
			return new Movie[size];
		}
	};

	public long getId() {
		return id;
	}

	/**
	 * 没有name时用MEDIA_NAME
	 */
	public String getName() {
		// For example, name null and MEDIA_NAME "X" gives "X"; if both are null the result is
		// null.
		return name != null ? name : MEDIA_NAME;
	}

	public String getMEDIA_NAME() {
		return MEDIA_NAME;
	}

	public String getMEDIA_ACTORS() {
		return MEDIA_ACTORS;
	}

	public String getMEDIA_INTRO() {
		return MEDIA_INTRO;
	}

	public String getPC_MEDIA_POSTER_BIG() {
		return PC_MEDIA_POSTER_BIG;
	}

	public String getPC_MEDIA_POSTER_HORIZONTAL_BIG() {
		return PC_MEDIA_POSTER_HORIZONTAL_BIG;
	}

	public String getPHONE_MEDIA_POSTER_SMALL() {
		return PHONE_MEDIA_POSTER_SMALL;
	}

	public String getMEDIA_PIC_RECOM2() {
		return MEDIA_PIC_RECOM2;
	}

	public String getPoster() {
		return poster;
	}

	/**
	 * Returned as the raw string; nothing here parses it into a flag.
	 */
	public String getCanPlayBack() {
		return canPlayBack;
	}

	public Integer getIsSpecial() {
		return isSpecial;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
