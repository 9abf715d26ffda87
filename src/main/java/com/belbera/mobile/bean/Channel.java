/*
 * Describes a channel that may nest child channels, and passes the whole tree between components
 * through a Parcel. The parcel constructor must read fields in exactly the order writeToParcel
 * writes them. The child list is written recursively and rebuilt with this same CREATOR. The
 * transient position fields and the selected flag are never parceled, so a copy rebuilt from a
 * parcel has them null or false.
 */
package com.belbera.mobile.bean;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 栏目/频道，children为子栏目
 */
public class Channel implements Parcelable {
	private long id;
	private String channelId;
	private String name;
	private String code;
	private String layout;
	private String backgroundColor;
	private String icon;
	private String poster;
	private String parentName;
	private List<Channel> children;

	// 本地布局和选中状态，不来自服务器
	private transient Integer posX;
	private transient Integer posY;
	private transient Integer col;
	private transient Integer row;
	private transient boolean selected;

	public Channel() {
	}

	/**
	 * id为数字形式的栏目ID
	 */
	public Channel(String id, String name) {
		// parseLong throws NumberFormatException for null or non-digit text, so "12" gives id 12
		// and channelId "12", but "a12" fails before any field is set.
		this.id = Long.parseLong(id);
		this.channelId = id;
		this.name = name;
	}

	protected Channel(Parcel in) {
		id = in.readLong();
		channelId = in.readString();
		name = in.readString();
		code = in.readString();
		layout = in.readString();
		backgroundColor = in.readString();
		icon = in.readString();
		poster = in.readString();
		parentName = in.readString();
		// A null children list is written as a marker and comes back null, not empty; each child
		// is rebuilt through this same CREATOR.
		children = in.createTypedArrayList(CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(channelId);
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(layout);
		dest.writeString(backgroundColor);
		dest.writeString(icon);
		dest.writeString(poster);
		dest.writeString(parentName);
		dest.writeTypedList(children);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Channel> CREATOR = new Creator<Channel>() {
		@Override
		public Channel createFromParcel(Parcel in) {
			return new Channel(in);
		}

		@Override
		public Channel[] newArray(int size) {
			return new Channel[size];
		}
	};

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getLayout() {
		return layout;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public String getIcon() {
		return icon;
	}

	public String getPoster() {
		return poster;
	}

	public String getParentName() {
		return parentName;
	}

	public List<Channel> getChildren() {
		return children;
	}

	public Integer getPosX() {
		return posX;
	}

	public void setPosX(Integer posX) {
		this.posX = posX;
	}

	public Integer getPosY() {
		return posY;
	}

	public void setPosY(Integer posY) {
		this.posY = posY;
	}

	public Integer getCol() {
		return col;
	}

	public void setCol(Integer col) {
		this.col = col;
	}

	public Integer getRow() {
		return row;
	}

	public void setRow(Integer row) {
		this.row = row;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * setSelected and the position setters change only local state, and none of it reaches
	 * writeToParcel.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * ArrayAdapter显示栏目名
	 */
	@Override
	public String toString() {
		return name;
	}
}
