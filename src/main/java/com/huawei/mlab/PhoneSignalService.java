/*
 * Singleton PhoneStateListener that registers for signal-strength updates and passes each update
 * on to registered listeners. startService chooses a multi-SIM or single-SIM registration, and
 * stopService unregisters from whichever managers were set. Each callback rewrites one shared
 * SigStren with the network type, dBm and LTE values, then hands that same object to every
 * listener. The callback reads the network type and the multi-SIM state through cx, so cx must be
 * set before updates arrive.
 */
package com.huawei.mlab;

import android.content.Context;
import android.telephony.MSimTelephonyManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.huawei.android.telephony.PhoneStateListenerEx;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class PhoneSignalService extends PhoneStateListener {
	/**
	 * Lazily created; both getInstance variants return the same object, and the Context variant
	 * also replaces cx on every call.
	 */
	private static PhoneSignalService instance;
	private static final String TAG = PhoneSignalService.class.getName();
	/**
	 * Guards startService against registering twice; stopService clears it, so a later start
	 * registers again.
	 */
	private boolean isStarted = false;
	private TelephonyManager tmMultiSim;
	private TelephonyManager tmSingleSim;
	/**
	 * A single SigStren reused for every update, so listeners receive the same object each time
	 * and a held reference sees later changes.
	 */
	private SigStren sig = null;
	private Context cx;
	/**
	 * Cached reflective handle to SignalStrength.getDbm, used only on multi-SIM devices; it stays
	 * null until a lookup succeeds.
	 */
	private Method mGetDbm;
	private ArrayList<OnSignalStrenthChangedListener> listeners = new ArrayList<OnSignalStrenthChangedListener>();

	public static PhoneSignalService getInstance(Context cx) {
		if (instance == null) {
			instance = new PhoneSignalService();
		}
		instance.cx = cx;
		return instance;
	}

	public static PhoneSignalService getInstance() {
		if (instance == null) {
			instance = new PhoneSignalService();
		}
		return instance;
	}

	public SigStren getSigStren() {
		return sig;
	}

	public void startService(Context cx) {
		if (isStarted) {
			Log.w(TAG, "PhoneSignalService already started");
		} else {

			this.cx = cx;
			// A fresh snapshot on each start, so values from a previous run are dropped.
			sig = new SigStren();
			if (TelephonyInfoManager.isMultiSimEnabled(cx)) {
				final TelephonyInfo telephonyInfo = new TelephonyInfoManager()
						.findTelephonyInfo(cx);
				// The preferred data slot becomes the subscription that this listener is bound to.
				int slot = telephonyInfo.getPreferredDataSlot(cx);
				try {
					// Huawei multi-SIM APIs may be missing; fall back to the single-SIM manager
					new Object() {
						public void invoke(PhoneSignalService phoneSignalService,int slot_) {
							PhoneStateListenerEx.setSubscription(phoneSignalService, slot_);
							tmMultiSim = (MSimTelephonyManager) cx
									.getSystemService("phone_msim");
							tmMultiSim.listen(phoneSignalService,
									PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
						}
					}.invoke(this,slot);
				} catch (Throwable e) {
					tmSingleSim = (TelephonyManager) cx
							.getSystemService(Context.TELEPHONY_SERVICE);
					tmSingleSim.listen(this,
							PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
				}

			} else {
				tmSingleSim = (TelephonyManager) cx
						.getSystemService(Context.TELEPHONY_SERVICE);
				tmSingleSim.listen(this,
						PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
			}
			isStarted = true;
		}

	}
	/**
	 * On failure mGetDbm stays null, so the next multi-SIM callback tries the lookup again.
	 */
	private void initGetDbmMethod(){
		try {
			
			Class<?> classType = Class.forName("android.telephony.SignalStrength");
			if (classType != null) {
				mGetDbm = classType.getMethod("getDbm");

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unregisters from every manager that was set; sig is kept, so addListener after a stop still
	 * delivers the last values.
	 */
	public void stopService() {
		if (tmMultiSim != null) {
			tmMultiSim.listen(this, PhoneStateListener.LISTEN_NONE);
		}
		if (tmSingleSim != null) {
			tmSingleSim.listen(this, PhoneStateListener.LISTEN_NONE);
		}
		Log.i(TAG, "PhoneSignalService has stopped!");

		isStarted = false;
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		super.onSignalStrengthsChanged(signalStrength);

		if (sig == null) {
			sig = new SigStren();
		}
		int netType = InfoCenter.getInstance().getNetworkType(cx);
		sig.setNetworkType(TelephonyUtil.mapNetworkName(netType));
		// Stays 0 when the method cannot be found or the reflective call throws.
		int dbm = 0;
		// Single-SIM devices call getDbm directly. Multi-SIM devices look the method up by
		// reflection and cache it in mGetDbm.
		if(!TelephonyInfoManager.isMultiSimEnabled(cx)){
			dbm = signalStrength.getDbm();
		}else{
			if(mGetDbm == null){
				initGetDbmMethod();
				if(mGetDbm != null){
					try {
						dbm = (Integer) mGetDbm.invoke(signalStrength);
					} catch (Exception e) {
						
						e.printStackTrace();
					}
				}
			}else{
				try {
					dbm = (Integer) mGetDbm.invoke(signalStrength);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
		}
		//lte信号强度获取
		sig.setRsrp(signalStrength.getLteRsrp());
		sig.setRssnr(signalStrength.getLteRssnr());
		sig.setRsrq(signalStrength.getLteRsrq());
		sig.setDbm(dbm);
		// Listeners run synchronously on the thread that delivers the callback, in registration
		// order.
		Iterator<OnSignalStrenthChangedListener> iter = listeners.iterator();
		while (iter.hasNext()) {
			OnSignalStrenthChangedListener signalStrengthListener = iter.next();
			signalStrengthListener.onSignalStrenthChanged(sig);
		}
	}

	public void addListener(OnSignalStrenthChangedListener lis) {
		listeners.add(lis);
		// Once a snapshot exists, every registered listener, not only the new one, receives it
		// again; before startService sig is null and nothing is sent.
		if (sig != null) {
			Iterator<OnSignalStrenthChangedListener> iter = listeners
					.iterator();
			while (iter.hasNext()) {
				OnSignalStrenthChangedListener signalStrengthListener = iter
						.next();
				signalStrengthListener.onSignalStrenthChanged(sig);
			}
		}

	}

	public void removeListener(OnSignalStrenthChangedListener listener) {
		listeners.remove(listener);
	}
}
