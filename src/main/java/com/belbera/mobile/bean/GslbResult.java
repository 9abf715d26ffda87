/*
 * Holds the play-address lookup outcome: a success flag, the url, error messages and the pre-roll
 * ads to show before playback.
 */
package com.belbera.mobile.bean;

import java.util.List;

/**
 * 播放地址查询结果
 */
public class GslbResult {
	private boolean success;
	private String url;
	private List<String> error;
	private List<AD> adBefore;

	public boolean getSuccess() {
		return success;
	}

	public String getUrl() {
		return url;
	}

	public List<String> getError() {
		return error;
	}

	public List<AD> getAdBefore() {
		return adBefore;
	}
}
