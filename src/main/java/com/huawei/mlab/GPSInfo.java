package com.huawei.mlab;

import android.content.Context;
import android.location.Location;
import android.util.Log;

/**
 * Stand-in for the mLAB GPS helper, on android.location: the last known fix of the GPS provider,
 * else of the network provider; null when there is none or location access is not granted.
 */
public class GPSInfo {

	private static final String TAG = GPSInfo.class.getName();

	public Location getLocations(Context context) {
		android.location.LocationManager lm = (android.location.LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		try {
			fix = lm.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
			if (fix == null) {
				fix = lm.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			Log.w(TAG, "location permission not granted");
		}
		return fix;
	}
}
