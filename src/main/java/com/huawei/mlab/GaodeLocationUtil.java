package com.huawei.mlab;

import android.content.Context;
import android.location.Location;

/**
 * Stand-in for the AMap (Gaode) location SDK wrapper, on android.location: each request reports
 * the device's last known fix (WGS-84, not converted to GCJ-02) once, and caches it in LbsHandler.
 * Without a fix nothing is reported and LocationManager falls back to the cached or a 0/0 bundle
 * after its timeout.
 */
public class GaodeLocationUtil extends LocationSubject {

	@Override
	public void beginLocate(Context context) {
		Location fix = new GPSInfo().getLocations(context);
		if (fix != null) {
			LocationBundle bundle = new LocationBundle();
			bundle.setLocationType(LOCATION_GAODE);
			bundle.setLatitude(fix.getLatitude());
			bundle.setLongitude(fix.getLongitude());
			LbsHandler.getInstance().setGaodeLocation(bundle);
			notifyListeners(bundle, LOCATION_GAODE, this);
		}
	}
}
