package com.huawei.mlab;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

/**
 * Stand-in for the mLAB static-information collector: one NetInfo snapshot of handset, Wi-Fi and
 * cellular values read through InfoCenter. Cellular values that need a permission the app was not
 * granted are left unset.
 */
public class CellularInfoManager {

	private static final String TAG = CellularInfoManager.class.getName();
	private Context context;

	public CellularInfoManager(Context context) {
		this.context = context;
	}

	public NetInfo getCellInfo() throws RemoteException {
		InfoCenter ic = InfoCenter.getInstance();
		NetInfo info = new NetInfo();

		PhoneInfo phone = ic.getPhoneInfo();
		info.setPhoneModel(phone.getModel());
		info.setPhoneSdk(phone.getSdk());
		info.setPhoneRelease(phone.getRelease());

		info.setCurrentWifi(ic.isCurrentWifi(context) ? 1 : 0);
		info.setWifiSignal(ic.getWifiSignal(context));
		info.setWifiSSID(ic.getWifiSSID(context));
		info.setWifiLinkSpeed(ic.getWifiLinkSpeed(context));
		info.setWifiMacAddr(ic.getWifiMac(context));
		info.setUeIp(ic.getUEIPAdr(context));
		info.setApn(ic.getPreferAPN(context));

		try {
			SCell cell = ic.getCellInfo(context);
			info.setMCC(cell.getMCC());
			info.setMNC(cell.getMNC());
			info.setLAC(cell.getLAC());
			info.setCID(cell.getCID());
			info.setPLMN(ic.getPLMN(context));
			info.setPhoneType(ic.getPhoneType(context));
			info.setNetworktype(TelephonyUtil.mapNetworkName(ic.getNetworkType(context)));
			info.setCellId(String.valueOf(ic.getLocalCellID(context)));
			info.seteNodeBID(String.valueOf(ic.getENodeBID(context)));
			info.setImsi(ic.getIMSI(context));
			info.setImei(ic.getIMEI(context));
			info.setPhoneNum(ic.getPhoneNum(context));
		} catch (SecurityException e) {
			Log.w(TAG, "cellular information not permitted: " + e.getMessage());
		}
		return info;
	}
}
