/*
 * Carries a success flag and the returned share link text.
 */
package com.belbera.mobile.bean;

/**
 * 分享地址查询结果，result为分享链接
 */
public class QueryResult {
	private boolean success;
	private String result;

	public boolean isSuccess() {
		return success;
	}

	public String getResult() {
		return result;
	}
}
