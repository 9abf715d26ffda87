/*
 * Gathers three kinds of update into the shared vMOSSubsidiaryInformation record: location results
 * from LocationManager, signal-strength readings from PhoneSignalService, and static device
 * details read through LbsHandler.getNetInfo and GPSInfo. Each update ends by marking its own code
 * in the signal list and calling tryNotify, which clears the list and logs once all three codes
 * are present. The update methods are synchronized, so updates arriving on different threads write
 * the record one at a time.
 */
package com.huawei.mlab;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一对外接口类
 */

public class LBSInfoCallBack implements OnLocationCompleteListener,
		OnSignalStrenthChangedListener {

	private vMOSSubsidiaryInformation lbs;
	private static LBSInfoCallBack lbsInfoCallBack = null;

	private String TAG = LBSInfoCallBack.class.getName();

	private final int BAIDU = 1;
	private final int MAPQUEST = 2;
	private final int GAODE = 3;
    /**
     * Holds at most one of each code: BAIDU marks a location update, MAPQUEST a signal update and
     * GAODE a static update; here they only tag update kinds.
     */
    private List<Integer> signal = new ArrayList<Integer>(); //是否更新位置信息，网络信息和静态信息

	public LBSInfoCallBack() {
		lbs = vMOSSubsidiaryInformation.getInstance();
	}

	public static LBSInfoCallBack getInstance() {
		if (lbsInfoCallBack == null) {
			lbsInfoCallBack = new LBSInfoCallBack();
		}
		return lbsInfoCallBack;
	}

	/*
	 * once location, signal strength and static information have all been
	 * updated, notify main application
	 */
	private void tryNotify() {
        if(signal.contains(BAIDU) && signal.contains(MAPQUEST) && signal.contains(GAODE)) {
            signal.removeAll(signal);
            Log.i(TAG, "notify main app");
        }
	}

	@Override
    public synchronized void onLocationComplete(List<LocationBundle> locationBundles) {

        // Math.random() * 1000 truncated to int gives an id from 0 to 999, so ids can repeat
        // across rounds.
        lbs.setId((int)(Math.random() * 1000));//生成随机id
        for (LocationBundle locationBundle : locationBundles) {
            switch (locationBundle.getLocationType()) {
            case LocationSubject.LOCATION_BAIDU:
                lbs.setLatBaidu(locationBundle.getLatitude() + "");
                lbs.setLonBaidu(locationBundle.getLongitude() + "");
                
                break;
            case LocationSubject.LOCATION_GAODE:
                lbs.setLatGaode(locationBundle.getLatitude() + "");
                lbs.setLonGaode(locationBundle.getLongitude() + "");
                
                break;
            default:
            	break;
            }
        }
        // A repeated location update before the round completes drops the partial round and
        // restarts it; for example, [BAIDU, MAPQUEST] plus another location update gives [BAIDU].
        if (signal == null) {
            signal.add(BAIDU);//表示已经更新了位置数据
        } else if (signal != null && signal.contains(BAIDU)) {
            signal.removeAll(signal);
            signal.add(BAIDU);
        } else if (signal != null && !signal.contains(BAIDU)) {
            signal.add(BAIDU);
        }
        tryNotify();
    }

	@Override
    public synchronized void onSignalStrenthChanged(SigStren sigStren) {

        // getStaticInformation can later overwrite this with "Wifi"; whichever of the two runs
        // last decides the stored network type.
        lbs.setNetworktype(sigStren.getNetworkType());
        lbs.setRssi(sigStren.getRssi());
        lbs.setDbm(sigStren.getDbm());
        lbs.setRsrp(sigStren.getRsrp());
        lbs.setRsrq(sigStren.getRsrq());
        lbs.setRssnr(sigStren.getRssnr());
        
        if (signal == null) {
            signal.add(MAPQUEST);//表示已经更新了信号强度数据
        } else if (signal != null && signal.contains(MAPQUEST)) {
            signal.removeAll(signal);
            signal.add(MAPQUEST);
        } else if (signal != null && !signal.contains(MAPQUEST)) {
            signal.add(MAPQUEST);
        }
        tryNotify();
        
    }

	public synchronized void getStaticInformation(Context cx) {

		NetInfo netInfo = LbsHandler.getInstance().getNetInfo(cx);
		// getNetInfo has logged why it has nothing (no context, or the read failed)
		if (netInfo == null) {
			// Returning here leaves GAODE unmarked, so the round cannot complete until a later
			// call reads static data successfully.
			return;
		}
		lbs.setApn(netInfo.getApn());
		lbs.setLink_speed(netInfo.getWifiLinkSpeed());
		lbs.setMac(netInfo.getWifiMacAddr());
		lbs.setMcc(netInfo.getMCC());
		lbs.setMnc(netInfo.getMNC());
		lbs.setModel(netInfo.getPhoneModel());
		lbs.setRelease_num(netInfo.getPhoneRelease());
		lbs.setSdk(netInfo.getPhoneSdk());
		lbs.setUeIp(netInfo.getUeIp());
		lbs.setWifi_dbm(netInfo.getWifiSignal());
		lbs.setWifissid(netInfo.getWifiSSID());
		lbs.setLocalCellID(netInfo.getCellId());
		lbs.seteNodebID(netInfo.geteNodeBID());
		lbs.setImsi(netInfo.getImsi());
		lbs.setImei(netInfo.getImei());
		
		GPSInfo gpsInfo  = new GPSInfo();

        Location location = gpsInfo.getLocations(cx);
        if(location != null){
            lbs.setLongitude(String.valueOf(location.getLongitude()));
            lbs.setLatitude(String.valueOf(location.getLatitude()));
        }else{
            // Without a GPS fix, the coordinates are stored as the string "0" rather than keeping
            // their previous values.
            lbs.setLongitude("0");
            lbs.setLatitude("0");
        }

		if (InfoCenter.getInstance().isCurrentWifi(cx)) {
			lbs.setNetworktype("Wifi");
		}

	    if (signal == null) {
	        signal.add(GAODE);//表示已经更新了静态数据
	    } else if (signal != null && signal.contains(GAODE)) {
	        signal.removeAll(signal);
	        signal.add(GAODE);
	    } else if (signal != null && !signal.contains(GAODE)) {
	        signal.add(GAODE);
	    }//静态数据更新
		tryNotify();
	}

}
