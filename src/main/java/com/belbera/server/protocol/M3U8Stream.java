package com.belbera.server.protocol;

import java.util.List;

/**
 * One media playlist (a variant of a master playlist, or the playlist itself): its BANDWIDTH in
 * bit/s, URL and segments.
 */
public class M3U8Stream {

	private int bandwidth;
	private String url;
	private List<M3U8Segment> segments;

	M3U8Stream(int bandwidth, String url, List<M3U8Segment> segments) {
		this.bandwidth = bandwidth;
		this.url = url;
		this.segments = segments;
	}

	public int getBandwidth() {
		return bandwidth;
	}

	public List<M3U8Segment> getSegments() {
		return segments;
	}

	/**
	 * Sum of the segment durations, in seconds.
	 */
	public float getAllDuration() {
		float all = 0;
		for (M3U8Segment segment : segments) {
			all += segment.getDuration();
		}
		return all;
	}
}
