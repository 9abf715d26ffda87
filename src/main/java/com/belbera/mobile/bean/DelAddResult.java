/*
 * Carries the success flag and message returned when a favorite is added or removed.
 */
package com.belbera.mobile.bean;

/**
 * 添加/删除收藏的返回结果
 */
public class DelAddResult {
	private boolean success;
	private String msg;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}
}
