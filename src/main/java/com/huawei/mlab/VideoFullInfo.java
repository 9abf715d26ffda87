package com.huawei.mlab;

/**
 * Inputs of one measured playback for vMOS.
 */
public class VideoFullInfo {

	private long initialBufferTime;	// ms
	private float stallingRatio;	// stalled time / play time
	private int videoPlayDuration;	// s
	private long videoBitrate;		// bit/s
	private int videoResolution;	// 0 <=360p, 1 480p, 2 720p, 3 1080p, 4 2K, 5 4K
	private int videoCode;			// 0 H.264
	private int videoCodeProfile;	// 0 Baseline, 1 Main, 2 High

	public long getInitialBufferTime() {
		return initialBufferTime;
	}

	public void setInitialBufferTime(long initialBufferTime) {
		this.initialBufferTime = initialBufferTime;
	}

	public float getStallingRatio() {
		return stallingRatio;
	}

	public void setStallingRatio(float stallingRatio) {
		this.stallingRatio = stallingRatio;
	}

	public void setVideoPlayDuration(int videoPlayDuration) {
		this.videoPlayDuration = videoPlayDuration;
	}

	public long getVideoBitrate() {
		return videoBitrate;
	}

	public void setVideoBitrate(long videoBitrate) {
		this.videoBitrate = videoBitrate;
	}

	public int getVideoResolution() {
		return videoResolution;
	}

	public void setVideoResolution(int videoResolution) {
		this.videoResolution = videoResolution;
	}

	public void setVideoCode(int videoCode) {
		this.videoCode = videoCode;
	}

	public int getVideoCodeProfile() {
		return videoCodeProfile;
	}

	public void setVideoCodeProfile(int videoCodeProfile) {
		this.videoCodeProfile = videoCodeProfile;
	}
}
