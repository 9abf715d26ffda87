/*
 * Maps TelephonyManager network-type codes to short readable names; PhoneSignalService uses it to
 * label each signal snapshot.
 */
package com.huawei.mlab;

import android.telephony.TelephonyManager;

public class TelephonyUtil {

    public static String mapNetworkName(int networkType) {
        // Declared final with no initializer, so each branch must assign it exactly once; a case
        // without an assignment, or one that falls through, fails to compile.
        final String networkName;

        switch (networkType) {
            // The UNKNOWN code maps to the bare name, without the numeric suffix that the default
            // branch adds.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                networkName = "UNKNOWN";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                networkName = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkName = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkName = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                networkName = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                networkName = "EVDO_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                networkName = "EVDO_A";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                networkName = "1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                networkName = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                networkName = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkName = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkName = "IDEN";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                networkName = "EVDO_B";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkName = "LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkName = "EHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                // The only name that differs from its constant's suffix, so text compared against
                // HSPAP will not match.
                networkName = "HSPA+";
                break;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                networkName = "TD_SCDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                networkName = "IWLAN";
                break;
            // A code not listed keeps its number in the name, e.g. 99 gives UNKNOWN:99, so
            // unlisted types still produce distinct text.
            default:
                networkName = "UNKNOWN:" + networkType;
        }
        return networkName;
    }

}
