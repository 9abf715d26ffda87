/*
 * Gathers what the home screen shows, from marquee text and slider items to live entries, channel
 * blocks, the special-topic entry and feature switches, and carries it across a Parcel. Lists are
 * rebuilt with each item type's CREATOR, so those classes must stay Parcelable. The read and write
 * sequences match field for field, including the eight flag bytes.
 */
package com.belbera.mobile.bean;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页数据
 */
public class HomeBean implements Parcelable {
	private String marquee;
	private List<HomeSliderItem> slider;
	private List<HomeLivesItem> lives;
	private List<HomeChannelItem> channelContents;
	private SpecialTopic specialTopic;
	private boolean displayDownloadApp;
	private boolean displayMyOrder;
	private boolean displayVIP;
	private boolean displayZT;
	// 服务器没给时默认显示
	private boolean displayLive = true;
	private boolean displayMine = true;
	private boolean displayPlayBack = true;
	private boolean testor;

	public HomeBean() {
	}

	protected HomeBean(Parcel in) {
		marquee = in.readString();
		slider = in.createTypedArrayList(HomeSliderItem.CREATOR);
		lives = in.createTypedArrayList(HomeLivesItem.CREATOR);
		channelContents = in.createTypedArrayList(HomeChannelItem.CREATOR);
		specialTopic = in.readParcelable(SpecialTopic.class.getClassLoader());
		displayDownloadApp = in.readByte() != 0;
		displayMyOrder = in.readByte() != 0;
		displayVIP = in.readByte() != 0;
		displayZT = in.readByte() != 0;
		displayLive = in.readByte() != 0;
		displayMine = in.readByte() != 0;
		displayPlayBack = in.readByte() != 0;
		// The eight flags are read back in the order writeToParcel writes them; swapping two lines
		// on either side would silently exchange their values instead of failing.
		testor = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(marquee);
		dest.writeTypedList(slider);
		dest.writeTypedList(lives);
		dest.writeTypedList(channelContents);
		dest.writeParcelable(specialTopic, flags);
		// Each boolean is stored as one byte, 1 or 0.
		dest.writeByte((byte) (displayDownloadApp ? 1 : 0));
		dest.writeByte((byte) (displayMyOrder ? 1 : 0));
		dest.writeByte((byte) (displayVIP ? 1 : 0));
		dest.writeByte((byte) (displayZT ? 1 : 0));
		dest.writeByte((byte) (displayLive ? 1 : 0));
		dest.writeByte((byte) (displayMine ? 1 : 0));
		dest.writeByte((byte) (displayPlayBack ? 1 : 0));
		dest.writeByte((byte) (testor ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<HomeBean> CREATOR = new Creator<HomeBean>() {
		@Override
		public HomeBean createFromParcel(Parcel in) {
			return new HomeBean(in);
		}

		@Override
		public HomeBean[] newArray(int size) {
			return new HomeBean[size];
		}
	};

	public String getMarquee() {
		return marquee;
	}

	public List<HomeSliderItem> getSlider() {
		return slider;
	}

	public List<HomeLivesItem> getLives() {
		return lives;
	}

	public List<HomeChannelItem> getChannelContents() {
		return channelContents;
	}

	public SpecialTopic getSpecialTopic() {
		return specialTopic;
	}

	public boolean getDisplayDownloadApp() {
		return displayDownloadApp;
	}

	public boolean getDisplayMyOrder() {
		return displayMyOrder;
	}

	public boolean getDisplayVIP() {
		return displayVIP;
	}

	public boolean getDisplayZT() {
		return displayZT;
	}

	public boolean isDisplayLive() {
		return displayLive;
	}

	/**
	 * Setters exist only for the three default-true flags, so callers can switch those sections
	 * off after loading.
	 */
	public void setDisplayLive(boolean displayLive) {
		this.displayLive = displayLive;
	}

	public boolean isDisplayMine() {
		return displayMine;
	}

	public void setDisplayMine(boolean displayMine) {
		this.displayMine = displayMine;
	}

	public boolean isDisplayPlayBack() {
		return displayPlayBack;
	}

	public void setDisplayPlayBack(boolean displayPlayBack) {
		this.displayPlayBack = displayPlayBack;
	}

	public boolean isTestor() {
		return testor;
	}
}
