/*
 * Holds a topic's name, description and poster address, with no setters.
 */
package com.belbera.mobile.bean;

/**
 * 专题，poster2Url为相对地址
 */
public class Topic {
	private String name;
	private String description;
	private String poster2Url;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getPoster2Url() {
		return poster2Url;
	}
}
