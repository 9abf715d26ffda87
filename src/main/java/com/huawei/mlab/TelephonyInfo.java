/*
 * Per-subscription telephony queries, each keyed by a Context and a subscription ID;
 * getPreferredDataSlot needs only the Context and returns the slot that PhoneSignalService binds
 * its listener to.
 */
package com.huawei.mlab;

import android.content.Context;

public interface TelephonyInfo {

    String getIMSI(Context cx,int subID);
    String getIMEI(Context cx,int subID);
    String getCarrier(Context cx,int subID);
    String getAPN(Context cx,int subID);
    int getNetworkType(Context cx,int subID);
    String getNetworkTypeName(Context cx,int subID);
    int getMCC(Context cx,int subID);
    int getMNC(Context cx,int subID);
    String getPLMN(Context cx,int subID);
    String getCellID(Context cx,int subID);
    String getLAC(Context cx,int subID);
    
    int getCelluarSignalStrength(Context cx,int subID);

    int getPreferredDataSlot(Context cx);
    String print();
}
