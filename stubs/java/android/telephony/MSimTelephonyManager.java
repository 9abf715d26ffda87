// Stand-in for the multi-SIM TelephonyManager of some vendor ROMs (not in the Android SDK). Only
// such a ROM registers the "phone_msim" service, so elsewhere getSystemService gives null and the
// caller falls back to the plain TelephonyManager.
package android.telephony;

import android.content.Context;

public class MSimTelephonyManager extends TelephonyManager {

	public MSimTelephonyManager(Context context) {
		super(context);
	}
}
