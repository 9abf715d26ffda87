/*
 * Waits for one Baidu fix and one Gaode fix and passes them to its completion listeners at most
 * once. Fixes arrive through the OnLocationChangedListener callbacks, each of which records its
 * type and bundle. run, on its own thread, sleeps TIME_OUT milliseconds and then, if the manager
 * is still in use, fills in missing sources and notifies. isInUse, typeList and locationBundles
 * are shared between these threads under the object's monitor, and goToEnd clears isInUse so
 * whichever path fires second does nothing.
 */
package com.huawei.mlab;

import java.util.ArrayList;
import java.util.List;

public class LocationManager extends LocationDataControlSubject implements
		OnLocationChangedListener, Runnable {

	private int TIME_OUT;
	private boolean isInUse;
	private List<Integer> typeList = null;
	private List<LocationBundle> locationBundles = null;

	public LocationManager() {
		setTIME_OUT(5000);
		isInUse = true;
		typeList = new ArrayList<Integer>();
		locationBundles = new ArrayList<LocationBundle>();
	}

	public void tryNotify() {
		// isInUse is tested first so that, after goToEnd has nulled typeList, a late call
		// short-circuits instead of dereferencing null.
		if (isInUse && typeList.contains(LocationSubject.LOCATION_BAIDU)
				&& typeList.contains(LocationSubject.LOCATION_GAODE)) {
			notifyListeners(locationBundles);
			goToEnd();
		}
	}

	// fills in the last known (or a zero) location for every source that has not reported yet
	public void packageLocationBundles() {

		// Codes 1 to 3 are scanned, but only 1 (Baidu) and 3 (Gaode) have cases; for example, with
		// only a Baidu fix in, typeList is [1], a Gaode bundle is appended and two bundles result.
		for (int i = 1; i <= 3; i++) {
			if (!typeList.contains(i)) {

				switch (i) {
				case LocationSubject.LOCATION_BAIDU:
					if (LbsHandler.getInstance().getBaiduLocation() != null) {
						locationBundles.add(LbsHandler.getInstance()
								.getBaiduLocation());
					} else {
                        LocationBundle lb = new LocationBundle();
                        lb.setLocationType(LocationSubject.LOCATION_BAIDU);
                        lb.setLatitude(0);
                        lb.setLongitude(0);
                        locationBundles.add(lb);
                    }
                    break;

                case LocationSubject.LOCATION_GAODE:
                    if (LbsHandler.getInstance().getGaodeLocation() != null) {
                        locationBundles.add(LbsHandler.getInstance()
                                .getGaodeLocation());
                    } else {
                        LocationBundle lb = new LocationBundle();
                        lb.setLocationType(LocationSubject.LOCATION_GAODE);
                        lb.setLatitude(0);
                        lb.setLongitude(0);
                        locationBundles.add(lb);
                    }
                    break;

                default:
                    break;
                }
            }
        }

    }

    @Override
    public void run() {

        try {
            // An interrupt during this sleep skips notification entirely.
            Thread.sleep(TIME_OUT);
            synchronized (this) {
                if (isInUse) {
                    packageLocationBundles();
                    notifyListeners(locationBundles);
                    goToEnd();
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

	}

	@Override
    public synchronized void onBaiduLocationChanged(LocationBundle locationBundle,
            int locationType, BaiduLocationUtil baiduLocationUtil) {

        // Unsubscribing first makes each util report at most once to this manager.
        baiduLocationUtil.unrigisterLocationListener(this);
        if (typeList != null)
            typeList.add(locationType);
        if (locationBundles != null)
            locationBundles.add(locationBundle);

        tryNotify();

    }

	@Override
    public synchronized void onGaodeLocationChanged(LocationBundle locationBundle,
            int locationType, GaodeLocationUtil gaodeLocationUtil) {

        gaodeLocationUtil.unrigisterLocationListener(this);
        if (typeList != null)
            typeList.add(locationType);
        if (locationBundles != null)
            locationBundles.add(locationBundle);

        tryNotify();

    }

	public void goToEnd() {

		// locationBundles keeps its contents; only the in-use flag and the type list are reset.
		isInUse = false;
		typeList = null;

	}

	public int getTIME_OUT() {
		return TIME_OUT;
	}

	public void setTIME_OUT(int tIME_OUT) {
		TIME_OUT = tIME_OUT;
	}

}
