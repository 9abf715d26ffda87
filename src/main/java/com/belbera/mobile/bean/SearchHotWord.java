/*
 * Holds one search hot word; every field is set once by the constructor, and only content is
 * readable, either through getContent or through toString.
 */
package com.belbera.mobile.bean;

import java.util.Date;

/**
 * 搜索热词
 */
public class SearchHotWord {
	private long id;
	private String content;
	private Date createTime;
	private int hits;
	private int type;

	public SearchHotWord(long id, String content, Date createTime, int hits, int type) {
		this.id = id;
		this.content = content;
		this.createTime = createTime;
		this.hits = hits;
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	/**
	 * ArrayAdapter显示热词
	 */
	@Override
	public String toString() {
		return content;
	}
}
