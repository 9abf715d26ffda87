/*
 * Callback that PhoneSignalService calls with its shared SigStren snapshot.
 */
package com.huawei.mlab;

public interface OnSignalStrenthChangedListener {
	public void onSignalStrenthChanged(SigStren sig);
}
