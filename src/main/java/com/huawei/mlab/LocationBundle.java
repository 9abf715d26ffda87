package com.huawei.mlab;

/**
 * One location fix of a source (LocationSubject.LOCATION_BAIDU or LOCATION_GAODE).
 */
public class LocationBundle {

	private int locationType;
	private double latitude;
	private double longitude;

	public int getLocationType() {
		return locationType;
	}

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
