/*
 * Runs the three data-gathering jobs behind one lazily created instance. getSignalStrenth starts
 * PhoneSignalService and subscribes a listener. getNetInfo reads static device and cell details
 * synchronously and returns null when the context is null or the read throws RemoteException.
 * getLocation creates a LocationManager, starts its timeout thread, and requests Baidu and Gaode
 * fixes that report to it. The stored Baidu and Gaode bundles are what LocationManager substitutes
 * for a source that has not reported when its timeout expires.
 */
package com.huawei.mlab;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

/**
 * lbs程序入口，调用getSignalStrenth、getNetInfo和getLocation获取各项信息
 */
public class LbsHandler {

	private static LbsHandler lbsHandler = null;
	private String TAG = LbsHandler.class.getName();
	private LocationBundle baiduLocation = null;
	private LocationBundle gaodeLocation = null;

	public static LbsHandler getInstance() {

		if (lbsHandler == null) {
			lbsHandler = new LbsHandler();
		}
		return lbsHandler;
	}

	/**
	 * 获取信号强度信息
	 */
	public void getSignalStrenth(Context mContext,
	        OnSignalStrenthChangedListener mOnSignalStrenthChangedListener) {
		// Bad arguments are only logged; the caller gets no indication that nothing was started.
		if (mContext == null) {
            Log.e(TAG, "获取信号强度信息Context传参失败");
		} else if (mOnSignalStrenthChangedListener == null) {
            Log.e(TAG, "获取信号强度信息OnSignalStrenthChangedListener传参失败");
		} else {
			PhoneSignalService.getInstance().startService(mContext);
			PhoneSignalService.getInstance().addListener(
					mOnSignalStrenthChangedListener);
		}
	}
	
	
	/**
	 * 获取静态信息
	 */
	public NetInfo getNetInfo(Context mContext) {
		if (mContext == null) {
            Log.e(TAG, "获取静态信息Context传参失败");
			return null;
		} else {
			CellularInfoManager infoManager = new CellularInfoManager(mContext);
			
			try {
				return infoManager.getCellInfo();
			} catch (RemoteException e) {
				e.printStackTrace();
				Log.e(TAG, "手机基本信息获取失败", e);
				return null;
			}
		}
	}

	/**
	 * 获取位置信息
	 */
	public void getLocation(Context mContext, Context mapquestContext,
	        OnLocationCompleteListener mOnlocationCompleteListener) {
		// With this 5000 ms timeout, LocationManager delivers whatever it has after five seconds
		// and fills the gaps with fallbacks.
		_getLocation(mContext, mapquestContext, mOnlocationCompleteListener, 5000);
	}

	/**
	 * 获取位置信息实现
	 */
	private void _getLocation(Context mContext, Context mapquestContext,
							OnLocationCompleteListener mOnlocationCompleteListener,
							int maxTime) {

		if (mContext == null) {
            Log.e(TAG, "获取位置信息Context传参失败");
		} else if (mOnlocationCompleteListener == null) {
            Log.e(TAG, "获取位置信息OnLocationCompleteListener传参失败");
		} else if (maxTime == 0) {
            Log.e(TAG, "默认时间设置有误");
		} else {

            // The manager and its timer thread start before any request, so even if a request
            // below throws, listeners still get a notification with fallback bundles after
            // maxTime.
            LocationManager locationManager = _getLocationManager(
                    mOnlocationCompleteListener, maxTime);
            try {
                // Baidu is requested first; if that request throws, the catch also skips the Gaode
                // request, leaving Gaode to the timeout fallback.
                _requestBaidu(locationManager, mContext);
                _requestGaode(locationManager, mContext);
            } catch (Exception e) {
                Log.e(TAG, "定位请求发生错误", e);
            }
        }
    }

    private void _requestGaode(LocationManager locationManager, Context mContext) {

        GaodeLocationUtil gaodeLocate = new GaodeLocationUtil();
        gaodeLocate.rigisterLocationListener(locationManager);
        gaodeLocate.requestLocationUpdates(mContext);

    }

	private void _requestBaidu(LocationManager locationManager, Context mContext) {

		BaiduLocationUtil baiduLocate = new BaiduLocationUtil();
		// Registering before requesting means a fix delivered at once already reaches the manager.
		baiduLocate.rigisterLocationListener(locationManager);
		baiduLocate.requestLocationUpdates(mContext);

	}

    private LocationManager _getLocationManager(
            OnLocationCompleteListener mOnlocationCompleteListener, int TIME_OUT) {

        LocationManager locationManager = new LocationManager();
        // The timeout and the completion listener are set before the thread starts, because run
        // sleeps TIME_OUT first and then notifies the registered listeners.
        locationManager.setTIME_OUT(TIME_OUT);
        locationManager.rigisterCompleteListener(mOnlocationCompleteListener);
        Thread locationThread = new Thread(locationManager,
                "LocationManagerThread");

        locationThread.start();
        return locationManager;
    }

    /**
     * @return the baiduLocation
     */
    public LocationBundle getBaiduLocation() {
        return baiduLocation;
    }

    /**
     * @param baiduLocation
     *            the baiduLocation to set
     */
    public void setBaiduLocation(LocationBundle baiduLocation) {
        this.baiduLocation = baiduLocation;
    }

    /**
     * @return the gaodeLocation
     */
    public LocationBundle getGaodeLocation() {
        return gaodeLocation;
    }

    /**
     * @param gaodeLocation
     *            the gaodeLocation to set
     */
    public void setGaodeLocation(LocationBundle gaodeLocation) {
        this.gaodeLocation = gaodeLocation;
    }

}
