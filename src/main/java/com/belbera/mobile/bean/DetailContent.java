/*
 * Holds one program's detail fields and its list of bitrate options, and resolves a display name
 * to a bitrate code. The parcel constructor reads in exactly the order writeToParcel writes, and
 * CLIP_BANDWITHS is rebuilt with DetailContentClip's CREATOR.
 */
package com.belbera.mobile.bean;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 节目详情
 */
public class DetailContent implements Parcelable {
	private String id;
	private String MEDIA_NAME;
	private String MEDIA_INTRO;
	private String MEDIA_ACTORS;
	private String PC_MEDIA_POSTER_BIG;
	/** 集数 */
	private int CLIP_COUNT;
	private List<DetailContentClip> CLIP_BANDWITHS;

	public DetailContent() {
	}

	protected DetailContent(Parcel in) {
		id = in.readString();
		MEDIA_NAME = in.readString();
		MEDIA_INTRO = in.readString();
		MEDIA_ACTORS = in.readString();
		PC_MEDIA_POSTER_BIG = in.readString();
		CLIP_COUNT = in.readInt();
		CLIP_BANDWITHS = in.createTypedArrayList(DetailContentClip.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(MEDIA_NAME);
		dest.writeString(MEDIA_INTRO);
		dest.writeString(MEDIA_ACTORS);
		dest.writeString(PC_MEDIA_POSTER_BIG);
		dest.writeInt(CLIP_COUNT);
		dest.writeTypedList(CLIP_BANDWITHS);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<DetailContent> CREATOR = new Creator<DetailContent>() {
		@Override
		public DetailContent createFromParcel(Parcel in) {
			return new DetailContent(in);
		}

		@Override
		public DetailContent[] newArray(int size) {
			return new DetailContent[size];
		}
	};

	public String getId() {
		return id;
	}

	public String getMEDIA_NAME() {
		return MEDIA_NAME;
	}

	public String getMEDIA_INTRO() {
		return MEDIA_INTRO;
	}

	public String getMEDIA_ACTORS() {
		return MEDIA_ACTORS;
	}

	public String getPC_MEDIA_POSTER_BIG() {
		return PC_MEDIA_POSTER_BIG;
	}

	public int getCLIP_COUNT() {
		return CLIP_COUNT;
	}

	public List<DetailContentClip> getCLIP_BANDWITHS() {
		return CLIP_BANDWITHS;
	}

	/**
	 * 按显示名（流畅/清晰/高清/超清）查码率code，没有则返回null
	 */
	public String getBandByName(String name) {
		// Returns null rather than throwing when no name is given or no bitrate list was set.
		if (name == null || CLIP_BANDWITHS == null) {
			return null;
		}
		// Linear scan where the first matching name wins: with clips (code "a", name "流畅") and
		// (code "b", name "高清"), "高清" returns "b" and "超清" falls through to null. A clip whose
		// name is null never matches, because equals is called on the argument.
		for (DetailContentClip clip : CLIP_BANDWITHS) {
			if (name.equals(clip.getName())) {
				return clip.getCode();
			}
		}
		return null;
	}
}
