/*
 * Holds the update check result: the latest version string, its download address and a title, with
 * setters so callers can fill it by hand.
 */
package com.belbera.mobile.bean;

/**
 * 客户端更新信息
 */
public class UpdateBean {
	private String currentVersion;
	private String downloadUrl;
	private String title;

	public String getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// Prints all three fields, nulls included, for logging.
		return "UpdateBean[currentVersion=" + currentVersion + ",downloadUrl=" + downloadUrl + ",title=" + title + "]";
	}
}
