// Stand-in for Huawei's ROM telephony extension (com.huawei.android.telephony). On a Huawei ROM the
// system class is found first; elsewhere the call fails as the missing API would, and the caller
// falls back to the plain TelephonyManager.
package com.huawei.android.telephony;

import android.telephony.PhoneStateListener;

public class PhoneStateListenerEx {

	public static void setSubscription(PhoneStateListener listener, int subscription) {
		throw new UnsupportedOperationException("No Huawei multi-SIM telephony on this device");
	}
}
