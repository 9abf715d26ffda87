/*
 * Holds one home slider entry, with its ids, title, several poster variants, a kind code and a
 * live flag, and carries it across a Parcel. Eight strings, then the kind code, then the live byte
 * are read back in the same order they are written.
 */
package com.belbera.mobile.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页轮播项。isSpecial：0或空为节目，1为专题，2为外链（此时channelId是外链地址）
 */
public class HomeSliderItem implements Parcelable {
	private String id;
	private String channelId;
	private String MEDIA_NAME;
	private String PC_MEDIA_POSTER_BIG;
	private String PC_MEDIA_POSTER_HORIZONTAL_BIG;
	private String PC_MEDIA_POSTER_SMALL;
	private String PHONE_MEDIA_POSTER_SMALL;
	private String MEDIA_PIC_RECOM2;
	private Integer isSpecial;
	private boolean live;

	public HomeSliderItem() {
	}

	protected HomeSliderItem(Parcel in) {
		id = in.readString();
		channelId = in.readString();
		MEDIA_NAME = in.readString();
		PC_MEDIA_POSTER_BIG = in.readString();
		PC_MEDIA_POSTER_HORIZONTAL_BIG = in.readString();
		PC_MEDIA_POSTER_SMALL = in.readString();
		PHONE_MEDIA_POSTER_SMALL = in.readString();
		MEDIA_PIC_RECOM2 = in.readString();
		// readValue pairs with writeValue, which records a type tag before the number, so a
		// missing kind code survives the round trip as null instead of turning into 0.
		isSpecial = (Integer) in.readValue(Integer.class.getClassLoader());
		// The live flag is one byte, nonzero meaning true.
		live = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(channelId);
		dest.writeString(MEDIA_NAME);
		dest.writeString(PC_MEDIA_POSTER_BIG);
		dest.writeString(PC_MEDIA_POSTER_HORIZONTAL_BIG);
		dest.writeString(PC_MEDIA_POSTER_SMALL);
		dest.writeString(PHONE_MEDIA_POSTER_SMALL);
		dest.writeString(MEDIA_PIC_RECOM2);
		dest.writeValue(isSpecial);
		dest.writeByte((byte) (live ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<HomeSliderItem> CREATOR = new Creator<HomeSliderItem>() {
		@Override
		public HomeSliderItem createFromParcel(Parcel in) {
			return new HomeSliderItem(in);
		}

		@Override
		public HomeSliderItem[] newArray(int size) {
			return new HomeSliderItem[size];
		}
	};

	public String getId() {
		return id;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getMEDIA_NAME() {
		return MEDIA_NAME;
	}

	public String getPC_MEDIA_POSTER_BIG() {
		return PC_MEDIA_POSTER_BIG;
	}

	public String getPC_MEDIA_POSTER_HORIZONTAL_BIG() {
		return PC_MEDIA_POSTER_HORIZONTAL_BIG;
	}

	public String getPC_MEDIA_POSTER_SMALL() {
		return PC_MEDIA_POSTER_SMALL;
	}

	public String getPHONE_MEDIA_POSTER_SMALL() {
		return PHONE_MEDIA_POSTER_SMALL;
	}

	public String getMEDIA_PIC_RECOM2() {
		return MEDIA_PIC_RECOM2;
	}

	/**
	 * Returns the boxed value, which may be null; unboxing it straight into an int would throw
	 * NullPointerException.
	 */
	public Integer getIsSpecial() {
		return isSpecial;
	}

	public boolean isLive() {
		return live;
	}
}
