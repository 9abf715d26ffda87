package com.belbera.server.protocol;

/**
 * One media segment of an HLS playlist: its #EXTINF duration in seconds and absolute URL.
 */
public class M3U8Segment {

	private float duration;
	private String url;

	M3U8Segment(float duration, String url) {
		this.duration = duration;
		this.url = url;
	}

	public float getDuration() {
		return duration;
	}

	public String getUrl() {
		return url;
	}
}
