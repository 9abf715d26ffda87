package com.huawei.mlab;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationSubject {

	/**
	 * Type codes 1 and 3 are what LocationManager loops over in packageLocationBundles.
	 */
	public static final int LOCATION_BAIDU = 1;
	public static final int LOCATION_GAODE = 3;

	private List<OnLocationChangedListener> onLocationChangedListenerList = new ArrayList<OnLocationChangedListener>();

	public void requestLocationUpdates(Context context) {
		beginLocate(context);
	}

	/**
	 * Empty here; requestLocationUpdates only forwards to it.
	 */
	public void beginLocate(Context context) {
	}

	/**
	 * Null is rejected with NullPointerException; duplicates are ignored.
	 */
	public synchronized void rigisterLocationListener(
			OnLocationChangedListener locationChangedListener) {

		if (locationChangedListener == null)
			throw new NullPointerException();

		if (!onLocationChangedListenerList.contains(locationChangedListener)) {
			onLocationChangedListenerList.add(locationChangedListener);
		}

	}

	public synchronized void unrigisterLocationListener(
			OnLocationChangedListener locationChangedListener) {

		onLocationChangedListenerList.remove(locationChangedListener);

	}

	public void notifyListeners(LocationBundle locationBundle, int locationType,
			LocationSubject subject) {

        // The subject is cast to the class matching the type, so a Baidu type must come from a
        // BaiduLocationUtil and a Gaode type from a GaodeLocationUtil, or a ClassCastException is
        // thrown. Any other type reaches no listener. A copy is iterated because listeners
        // unregister themselves from inside the callback.
        switch (locationType) {

        case LOCATION_BAIDU:
            for (OnLocationChangedListener locationChangedListener : new ArrayList<OnLocationChangedListener>(onLocationChangedListenerList)) {
                locationChangedListener.onBaiduLocationChanged(
                        locationBundle, LOCATION_BAIDU,
                        (BaiduLocationUtil) subject);
            }
            break;
        case LOCATION_GAODE:
            for (OnLocationChangedListener locationChangedListener : new ArrayList<OnLocationChangedListener>(onLocationChangedListenerList)) {
                locationChangedListener.onGaodeLocationChanged(
                        locationBundle, LOCATION_GAODE,
                        (GaodeLocationUtil) subject);
            }
            break;
        default:
            break;
        }
    }
}
