/*
 * Holds one program-guide entry with its time span, the start string and duration used for
 * playback requests, and a status code. status is the only loaded field with a setter, so callers
 * can update it after loading. selected is transient, so Java serialization skips it.
 */
package com.belbera.mobile.bean;

import java.util.Date;

import com.belbera.mobile.unitv.adapter.Adapterable;

/**
 * 节目单条目。status：1未开始，2直播中，3已结束
 */
public class EPG implements Adapterable {
	private long id;
	private String name;
	private Date beginTime;
	private Date endTime;
	/** 回看请求的stime参数 */
	private String beginStr;
	/** 回看请求的dur参数 */
	private long dur;
	private Long contentId;
	private int status;

	private transient boolean selected;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Date getBeginTime() {
		return beginTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public String getBeginStr() {
		return beginStr;
	}

	public long getDur() {
		return dur;
	}

	public Long getContentId() {
		return contentId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
