/*
 * Holds a pre-roll ad's address and its length in seconds, with no setters.
 */
package com.belbera.mobile.bean;

/**
 * 片头广告：地址和时长（秒）
 */
public class AD {
	private String url;
	private int length;

	public String getUrl() {
		return url;
	}

	public int getLength() {
		return length;
	}
}
