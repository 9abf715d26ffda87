/*
 * Collects device, cell, network, Wi-Fi and APN information for the phone from Android system
 * services, exposed as instance methods on a lazily created shared object. Most methods fetch one
 * system service, read one value and return it. getNetworkType first tries the multi-SIM path
 * through TelephonyInfoManager and uses the preferred data slot when one is reported. getENodeBID
 * and getLocalCellID split the serving cell ID into its upper bits and its low 8 bits using a
 * binary string and toInt. queryAPNId and setDefaultApn read and write the telephony carriers
 * content provider.
 */
package com.huawei.mlab;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class InfoCenter {

    private final static String TAG = InfoCenter.class.getName();

    public static InfoCenter instance;

    /**
     * 获取InfoCenter实例
     * 
     * @return instance
     */
    public static InfoCenter getInstance() {
        // Created on the first call and reused afterwards; the methods keep no state between calls
        // and work only from their arguments.
        if (null == instance) {
            instance = new InfoCenter();
        }
        return instance;
    }

    /**
     * 获取网络类型
     * 
     * @param context
     */
    public int getNetworkType(Context context) {

        // On dual-SIM devices the network type of the slot carrying data is reported. A slot of -1
        // from the helper, like a single-SIM device, falls through to the default
        // TelephonyManager.
        if (TelephonyInfoManager.isMultiSimEnabled(context)) {
            TelephonyInfo telephonyInfo = new TelephonyInfoManager().findTelephonyInfo(context);

            int nDataSlot = telephonyInfo.getPreferredDataSlot(context);
            if (nDataSlot != -1) {
                return telephonyInfo.getNetworkType(context, nDataSlot);
            }
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        return tm.getNetworkType();
    }

    /**
     * 获取小区信息
     * 
     * @param context
     */
    public SCell getCellInfo(Context context) {

        SCell cell = new SCell();

        TelephonyManager mTelNet = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelNet != null) {
            String mccMnc = mTelNet.getNetworkOperator();
            // Needs at least five characters: the first three are the MCC and the next two the
            // MNC, so "46001" gives MCC 460 and MNC 1. Null or shorter operator strings leave both
            // unset.
            if (mccMnc != null && mccMnc.length() >= 5) {
                cell.setMCC(Integer.parseInt(mccMnc.substring(0, 3)));
                cell.setMNC(Integer.parseInt(mccMnc.substring(3, 5)));
            }

            CellLocation location = mTelNet.getCellLocation();

            if (null != location) {

                // GSM locations supply the LAC as text and the cell ID as an int.
                if (location instanceof GsmCellLocation) {
                    cell.setLAC("" + ((GsmCellLocation) location).getLac());
                    cell.setCID(((GsmCellLocation) location).getCid());
                }
                else {
                    // 此版段的sdk没有cdma的类，需要检测
                    try {
                        // Probes for the CDMA class first; if it is absent, the
                        // ClassNotFoundException is swallowed and the cell keeps only the MCC and
                        // MNC set above.
                        Class.forName("android.telephony.cdma.CdmaCellLocation");
                        CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;
                        cell.setCID(cdmaCellLocation.getBaseStationId());
                        // The CDMA LAC uses the "networkId-systemId" format, as
                        // HWTelephonyInfo.getLAC does. A location of any other type fails the
                        // cast, and the catch below ignores it.
                        cell.setLAC(cdmaCellLocation.getNetworkId() + "-" + cdmaCellLocation.getSystemId());

                    }
                    catch (ClassNotFoundException e) {

                    }
                    catch (Exception e) {
                        // 其余异常忽略，小区信息保持未设置
                    }
                }
            }
        }

        // The returned SCell is never null, but only the fields that could be read are set.
        return cell;
    }

    /**
     * 获取IMSI
     * 
     * @param context
     */
    public String getIMSI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        return imsi;
    }

    /**
     * 获取IMEI
     * 
     * @param context
     */
    public String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        return imei;
    }

    /**
     * 获取基站ID
     * 
     * @param context
     */
    public String getCellID(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        CellLocation cellLocation = telephonyManager.getCellLocation();
        // GSM yields the cell ID and CDMA the base station ID. Any other or null location gives
        // "-1", which the callers below reject as non-positive.
        if (cellLocation instanceof GsmCellLocation) {
            return String.valueOf(((GsmCellLocation) cellLocation).getCid());
        }
        else if (cellLocation instanceof CdmaCellLocation) {
            return String.valueOf(((CdmaCellLocation) cellLocation).getBaseStationId());
        }
        return "-1";
    }

    /**
     * 获取LTE局部小区号
     * 
     * @param context
     */
    public int getLocalCellID(Context context) {
        String cellID = getCellID(context);
        int cellIDInt = -1;
        try {
            cellIDInt = Integer.parseInt(cellID);
            // Zero, negative values and the "-1" from getCellID all return -1.
            if (cellIDInt <= 0) {
                return -1;
            }
        }
        catch (Exception e) {
            Log.d(TAG, "InfoCenter 获取eNodeBID时，cellID格式错误", e);
            return -1;
        }
        String cellIDBinary = Integer.toBinaryString(cellIDInt);
        String localCellID = "0";
        int localCellIDInt = -1;
        try {
            // Keeps the last 8 bits, or the whole string when it has 8 bits or fewer. For example,
            // cell ID 25601 is 110010000000001 in binary, and its last 8 bits, 00000001, give 1;
            // cell ID 5 gives 5.
            localCellID = cellIDBinary.substring(cellIDBinary.length() - 8 > 0 ? cellIDBinary.length() - 8 : 0);
            localCellIDInt = toInt(localCellID);
        }
        catch (Exception e) {
            Log.d(TAG, "InfoCenter 获取eNodeBID时，cellID转化错误", e);
        }
        return localCellIDInt;
    }

    /**
     * 获取eNodeBID
     * 
     * @param context
     */
    public int getENodeBID(Context context) {
        // Only LTE cell IDs are split this way; other network types give -1.
        if (getNetworkType(context) != TelephonyManager.NETWORK_TYPE_LTE) {
            return -1;
        }
        String cellID = getCellID(context);
        int cellIDInt = -1;
        try {
            cellIDInt = Integer.parseInt(cellID);
            if (cellIDInt <= 0) {
                return -1;
            }
        }
        catch (Exception e) {
            Log.d(TAG, "InfoCenter 获取eNodeBID时，cellID格式错误", e);
            return -1;
        }
        String cellIDBinary = Integer.toBinaryString(cellIDInt);
        String eNodeBID = "0";
        int eNodeBIDInt = -1;
        try {
            // Drops the last 8 bits, so 25601 leaves 1100100, which is 100. With exactly 8 bits
            // the prefix is empty and toInt gives 0. With fewer bits, substring throws, the error
            // is logged and -1 is returned.
            eNodeBID = cellIDBinary.substring(0, cellIDBinary.length() - 8);
            eNodeBIDInt = toInt(eNodeBID);
        }
        catch (Exception e) {
            Log.d(TAG, "InfoCenter 获取eNodeBID时，cellID转化错误", e);
        }
        return eNodeBIDInt;
    }

    /**
     * 二进制字符串转整数
     */
    public static int toInt(String bi) {
        int rs = 0;
        int len = bi.length();
        for (int i = 0; i < len; i++) {
            int di = bi.charAt(i) - '0';
            // Weights each digit by the power of two for its position, most significant first, so
            // "101" becomes 1*4 + 0*2 + 1*1 = 5. Each character's offset from '0' is used as its
            // digit, and an empty string gives 0. The compound += narrows the double from Math.pow
            // back to int.
            rs += di * Math.pow(2, len - 1 - i);
        }
        return rs;
    }

    /**
     * 获取运营商
     * 
     * @param context
     */
    public String getPLMN(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager == null) {
            // With no TelephonyManager, or an empty operator string below, "00000" is returned in
            // place of the MCC+MNC digits.
            return "00000";
        }

        String operator = telephonyManager.getNetworkOperator();

        if (operator.equals("")) {
            operator = "00000";
        }

        return operator;
    }

    /**
     * 获取运营商名称
     * 
     * @param context
     */
    public String getSubscriberName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperatorName();
    }

    /**
     * 手机号
     * 
     * @param context
     */
    public String getPhoneNum(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNum = telephonyManager.getLine1Number();
        return phoneNum;
    }

    /**
     * 获取手机类型
     * 
     * @param context
     */
    public String getPhoneType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Integer phoneType = telephonyManager.getPhoneType();
        String phone = "";
        // The switch unboxes phoneType; types not listed leave the empty string.
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_GSM:
                phone = "PHONE_TYPE_GSM";
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                phone = "PHONE_TYPE_CDMA";
                break;
            case TelephonyManager.PHONE_TYPE_NONE:
                phone = "PHONE_TYPE_NONE";
                break;
            case TelephonyManager.PHONE_TYPE_SIP:
                phone = "PHONE_TYPE_SIP";
                break;
        }

        return phone;
    }

    /**
     * 是否使用Wifi
     * 
     * @param context
     */
    public boolean isCurrentWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();

        return null != networkinfo && ConnectivityManager.TYPE_WIFI == networkinfo.getType();
    }

    /**
     * 获取wifi信号
     * 
     * @param context
     */
    public int getWifiSignal(Context context) {
        // This getter and the other Wi-Fi getters read the connection info directly, whether or
        // not Wi-Fi is the active network.
        WifiInfo wifiInfo = getWifiInfo(context);
        int rssi = wifiInfo.getRssi();
        return rssi;
    }

    /**
     * 获取wifi热点名称
     * 
     * @param context
     */
    public String getWifiSSID(Context context) {
        WifiInfo wifiInfo = getWifiInfo(context);
        String ssid = wifiInfo.getSSID();
        return ssid;
    }

    /**
     * 获取wifi连接速率
     * 
     * @param context
     */
    public int getWifiLinkSpeed(Context context) {
        WifiInfo wifiInfo = getWifiInfo(context);
        int link_speed = wifiInfo.getLinkSpeed();
        return link_speed;
    }

    /**
     * 获取wifi的Mac地址
     * 
     * @param context
     */
    public String getWifiMac(Context context) {
        WifiInfo wifiInfo = getWifiInfo(context);
        return wifiInfo.getMacAddress();
    }

    /**
     * 获取wifi的信息
     * 
     * @param context
     */
    private WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    /**
     * 获取IP地址
     * 
     * @param context
     */
    public String getUEIPAdr(Context context) {
        String networkIp = "";
        try {
            // Walks every interface and every address. Each non-loopback IPv4 address overwrites
            // the previous one, so the last one seen wins, and "" is returned when there is none.
            // A SocketException is printed and the value found so far is kept.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface ni = en.nextElement();
                for (Enumeration<InetAddress> enIp = ni.getInetAddresses(); enIp.hasMoreElements();) {
                    InetAddress inet = enIp.nextElement();

                    if (!inet.isLoopbackAddress() && (inet instanceof Inet4Address)) {
                        networkIp = inet.getHostAddress().toString();
                    }

                }
            }
        }
        catch (SocketException e) {
            e.printStackTrace();
        }
        System.out.println("ip " + networkIp);
        return networkIp;

    }

    public PhoneInfo getPhoneInfo() {
        PhoneInfo phone = new PhoneInfo();
        phone.setModel(Build.MODEL);
        // Build.VERSION.SDK is the SDK level as a string.
        phone.setSdk(Build.VERSION.SDK);
        phone.setRelease(Build.VERSION.RELEASE);

        return phone;
    }

    public String getPreferAPN(Context context) {
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        // Same result as HWTelephonyInfo.getAPN: empty for Wi-Fi or no active network, otherwise
        // the active network's extra info.
        if (isCurrentWifi(context)) {
            return "";
        }
        else if (null != networkInfo) {
            return networkInfo.getExtraInfo();
        }
        else {
            return "";
        }
    }

    public int queryAPNId(Context context, String apn) {
        final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/current");
        int id = 0;
        ContentResolver resolver = context.getContentResolver();

        // Selects rows of the current-carriers table whose name equals apn and returns the first
        // row's _id. The result is 0 when the cursor is null or empty, and the cursor is closed
        // before returning.
        Cursor c = resolver.query(CURRENT_APN_URI, new String[] { "_id", "name", "apn" }, "name=?",
                new String[] { String.valueOf(apn) }, null);
        if (c != null) {
            if (c.moveToNext()) {
                id = c.getInt(c.getColumnIndex("_id"));
            }
            c.close();
        }
        return id;
    }

    public boolean setDefaultApn(Context context, int apnId) {
        final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
        boolean res = false;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("apn_id", apnId);
        // Writes apn_id into the preferred-APN table, then queries that table by _id. The result
        // is true whenever the query returns a cursor, even an empty one.
        resolver.update(PREFERRED_APN_URI, values, null, null);
        Cursor c = resolver.query(PREFERRED_APN_URI, new String[] { "name", "apn" }, "_id=" + apnId, null, null);
        if (c != null) {
            res = true;
            c.close();
        }
        return res;
    }

}
