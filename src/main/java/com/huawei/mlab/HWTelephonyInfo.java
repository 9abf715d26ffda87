/*
 * Reads per-SIM-slot telephony data (operator name, network type, PLMN, IMEI, IMSI, cell ID, LAC
 * and the preferred data slot) from the platform's multi-SIM telephony manager, which it reaches
 * only through reflection so the class still loads where that manager is absent. The constructor
 * looks the manager up once and stores it in a shared field. Each slot getter finds a method by
 * name on the manager's runtime class, invokes it and converts the result, and falls back to null,
 * 0 or -1 when the field is null or any step throws. print joins the getters into a readable
 * report for slot 0, and for slot 1 when dual SIM is detected.
 */
package com.huawei.mlab;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.SignalStrength;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.lang.reflect.Method;

/**
 * Implements TelephonyInfo. Apart from getAPN and isCurrentWifi, which use ConnectivityManager,
 * and getMNC and getMCC, which return constants, every query goes through obMSimTelephonyManager,
 * so only fallback values come back when the constructor did not find it.
 */
public class HWTelephonyInfo implements TelephonyInfo {

    /**
     * 定义日志标签
     */
    public static final String TAG = HWTelephonyInfo.class.getName();

    /**
     * 上下文引用
     */
    private Context cx;

    /**
     * TelephonyManager引用
     */
    private Object obMSimTelephonyManager = null;

    /**
     * 初始化引用。运行时，若未发现MSimTelephonyManager，则引用为空
     * 
     * @param context 上下文
     */
    public HWTelephonyInfo(Context context) {
        // The stored context is used only by print; the other methods take their own context
        // argument.
        cx = context;
        try {
            // getDefault must be declared by the multi-SIM manager itself (the one inherited from
            // TelephonyManager gives the plain manager). Any lookup or invoke failure leaves the
            // field null, and the getters then return their fallback values.
            obMSimTelephonyManager = Class.forName("android.telephony.MSimTelephonyManager")
                    .getDeclaredMethod("getDefault").invoke(null);
        }
        catch (Exception e) {
            // Resetting to null matters because the getters use a null field as their only sign
            // that reflection is unavailable.
            obMSimTelephonyManager = null;
        }
    }

    /**
     * 是否双卡
     * 
     * @return true双卡
     */
    @Deprecated
    private boolean isMultiSimEnabled() {
        // Without the multi-SIM manager the device is treated as single-SIM.
        if (obMSimTelephonyManager == null) {
            return false;
        }

        boolean bResult = false;

        try {
            // 获取mSimTelephonyManager
            Class<?> cls = Class.forName(obMSimTelephonyManager.getClass().getName());
            Method method = cls.getMethod("isMultiSimEnabled");

            Object retobj = method.invoke(obMSimTelephonyManager, (Object[]) null);
            // Unboxing a null result throws, and the catch turns that into false, as it does for a
            // missing method or a non-Boolean result.
            bResult = (Boolean) retobj;
        }
        catch (Exception e) {
            bResult = false;
        }

        return bResult;
    }

    /**
     * 打印
     * 
     * @return String 打印字符串
     */
    public String print() {
        StringBuffer sbBuffer = new StringBuffer();

        // The header depends on TelephonyInfoManager.isMultiSimEnabled and the slot 1 block below on
        // the private check; both ask the multi-SIM manager.
        if (TelephonyInfoManager.isMultiSimEnabled(cx)) {
            sbBuffer.append("检测到双卡\n");
            // The data slot is turned into an operator name through getPreferredDataSubscription.
            sbBuffer.append("当前数据活跃在:" + getPreferredDataSubscription(cx) + "\n\n");
        }

        // 第一卡
        sbBuffer.append("运营商:" + getCarrier(cx, 0) + "\n");
        // Slot 0 lines are always written; a getter that fell back to null appears as the text
        // "null" through string concatenation.
        sbBuffer.append("网络类型:" + getNetworkTypeName(cx, 0) + "\n");
        sbBuffer.append("PLMN:" + getPLMN(cx, 0) + "\n");
        sbBuffer.append("imei:" + getIMEI(cx, 0) + "\n");
        sbBuffer.append("imsi:" + getIMSI(cx, 0) + "\n");
        sbBuffer.append("Cell ID:" + getCellID(cx, 0) + "\n");
        sbBuffer.append("LAC:" + getLAC(cx, 0) + "\n");

        // 第二卡
        if (isMultiSimEnabled()) {
            sbBuffer.append("\n\n\n");
            sbBuffer.append("运营商:" + getCarrier(cx, 1) + "\n");
            sbBuffer.append("网络类型:" + getNetworkTypeName(cx, 1) + "\n");
            sbBuffer.append("PLMN:" + getPLMN(cx, 1) + "\n");
            sbBuffer.append("imei:" + getIMEI(cx, 1) + "\n");
            sbBuffer.append("imsi:" + getIMSI(cx, 1) + "\n");
            sbBuffer.append("Cell ID:" + getCellID(cx, 1) + "\n");
            sbBuffer.append("LAC:" + getLAC(cx, 1) + "\n");
        }

        // The trailing header is appended after the slot blocks whatever the SIM count.
        sbBuffer.append("\n\n\n公共信息");

        return sbBuffer.toString();
    }

    /**
     * 返回当前数据服务卡
     * 
     * @return String 数据运营商
     */
    public String getPreferredDataSubscription(Context context) {
        // If the manager reports slot 1, the carrier of slot 1 is returned; a failed slot lookup
        // gives -1, which is passed on unchanged to getCarrier.
        int nDataSlot = getPreferredDataSlot(context);

        return getCarrier(context, nDataSlot);
    }

    /**
     * 返回默认数据卡任务cardID
     * 
     * @param context
     * @return int
     */
    public int getPreferredDataSlot(Context context) {
        // A missing manager means single-SIM, so slot 0 is reported. This differs from the -1
        // returned below when the manager exists but the call fails, and callers such as
        // InfoCenter.getNetworkType treat -1 as no data slot and fall back to the default
        // TelephonyManager.
        if (obMSimTelephonyManager == null) {
            return 0;
        }

        int nResult = -1;

        try {
            // 获取mSimTelephonyManager
            Class<?> cls = Class.forName(obMSimTelephonyManager.getClass().getName());
            Method method = cls.getMethod("getPreferredDataSubscription");

            Object retobj = method.invoke(obMSimTelephonyManager, (Object[]) null);
            nResult = (Integer) retobj;
        }
        catch (Exception e) {
            nResult = -1;
        }

        return nResult;
    }

    /**
     * 返回当前运营商
     * 
     * @return String 运营商
     */
    public String getCarrier(Context context, int nCardID) {
        if (obMSimTelephonyManager == null) {
            return null;
        }
        String carrier = null;
        try {
            // 获取mSimTelephonyManager
            Class<?> cls = Class.forName(obMSimTelephonyManager.getClass().getName());
            // getMethod needs the exact parameter list, here one int slot index, so only the
            // per-slot overload of getNetworkOperatorName matches.
            Class<?>[] parameterTypes = new Class[1];
            parameterTypes[0] = int.class;
            Method method = cls.getMethod("getNetworkOperatorName", parameterTypes);

            Object retobj = method.invoke(obMSimTelephonyManager, nCardID);
            // A null return makes toString throw; the catch maps that, like any reflection error,
            // to null.
            carrier = retobj.toString();

        }
        catch (Exception e) {
            carrier = null;
        }
        return carrier;

    }

    /**
     * 返回当前网络类型
     * 
     * @param int 卡ID
     * @return String 网络类型
     */
    public String getNetworkTypeName(Context context, int nCardID) {
        if (obMSimTelephonyManager == null) {
            return null;
        }
        String strTypeName = null;
        try {
            // 获取mSimTelephonyManager
            Class<?> cls = Class.forName(obMSimTelephonyManager.getClass().getName());
            Class<?>[] parameterTypes = new Class[1];
            parameterTypes[0] = int.class;
            // Same lookup pattern as getCarrier, this time with the per-slot getNetworkTypeName,
            // whose result is returned as text.
            Method method = cls.getMethod("getNetworkTypeName", parameterTypes);

            Object retobj = method.invoke(obMSimTelephonyManager, nCardID);
            strTypeName = retobj.toString();

        }
        catch (Exception e) {
            strTypeName = null;
        }
        return strTypeName;

    }

    /**
     * 返回当前网络类型
     * 
     * @param int 卡ID
     * @return int 网络类型
     */
    public int getNetworkType(Context context, int nCardID) {
        if (obMSimTelephonyManager == null) {
            return -1;
        }
        int nType = -1;
        try {
            // 获取mSimTelephonyManager
            Class<?> cls = Class.forName(obMSimTelephonyManager.getClass().getName());
            Class<?>[] parameterTypes = new Class[1];
            parameterTypes[0] = int.class;
            Method method = cls.getMethod("getNetworkType", parameterTypes);

            Object retobj = method.invoke(obMSimTelephonyManager, nCardID);
            // Unboxing to int throws on a null or non-Integer result, giving -1, the same value as
            // when no manager exists.
            nType = (Integer) retobj;

        }
        catch (Exception e) {
            nType = -1;
        }
        return nType;

    }

    /**
     * PLMN
     * 
     * @param int 卡ID
     * @return String PLMN
     */
    public String getPLMN(Context context, int nCardID) {
        if (obMSimTelephonyManager == null) {
            return null;
        }
        String strPLMN = null;
        try {
            // 获取mSimTelephonyManager
            Class<?> cls = Class.forName(obMSimTelephonyManager.getClass().getName());
            Class<?>[] parameterTypes = new Class[1];
            parameterTypes[0] = int.class;
            // The PLMN comes from the slot's getNetworkOperator, the MCC digits followed by the
            // MNC digits, e.g. "46000".
            Method method = cls.getMethod("getNetworkOperator", parameterTypes);

            Object retobj = method.invoke(obMSimTelephonyManager, nCardID);
            strPLMN = retobj.toString();

        }
        catch (Exception e) {
            strPLMN = null;
        }
        return strPLMN;

    }

    /**
     * 获取MNC
     */
    public int getMNC(Context context, int CardID) {
        // Returns 0 for every context and card; no query is made.
        return 0;
    }

    public int getMCC(Context context, int CardID) {
        // Like getMNC, always returns 0.
        return 0;
    }

    /**
     * 获取IMSI
     * 
     * @param int 卡ID
     * @return String IMSI
     */
    public String getIMSI(Context context, int nCardID) {
        if (obMSimTelephonyManager == null) {
            return null;
        }
        String strIMSI = null;
        try {
            // 获取mSimTelephonyManager
            Class<?> cls = Class.forName(obMSimTelephonyManager.getClass().getName());
            Class<?>[] parameterTypes = new Class[1];
            parameterTypes[0] = int.class;
            // The IMSI comes from the per-slot getSubscriberId; a null result or any failure gives
            // null.
            Method method = cls.getMethod("getSubscriberId", parameterTypes);

            Object retobj = method.invoke(obMSimTelephonyManager, nCardID);
            strIMSI = retobj.toString();

        }
        catch (Exception e) {
            strIMSI = null;
        }
        return strIMSI;

    }

    /**
     * 获得IMEI
     * 
     * @param int 卡ID
     * @return String IMEI
     */
    public String getIMEI(Context context, int nCardID) {
        if (obMSimTelephonyManager == null) {
            return null;
        }
        String strIMEI = null;
        try {
            // 获取mSimTelephonyManager
            Class<?> cls = Class.forName(obMSimTelephonyManager.getClass().getName());
            Class<?>[] parameterTypes = new Class[1];
            parameterTypes[0] = int.class;
            // The IMEI comes from the per-slot getDeviceId, keyed by slot like the other getters.
            Method method = cls.getMethod("getDeviceId", parameterTypes);

            Object retobj = method.invoke(obMSimTelephonyManager, nCardID);
            strIMEI = retobj.toString();

        }
        catch (Exception e) {
            strIMEI = null;
        }
        return strIMEI;

    }

    /**
     * 获取移动网络信号强度
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
    public int getCelluarSignalStrength(Context context, int CardID) {
        if (obMSimTelephonyManager == null) {
            return 0;
        }
        int nGsmStrength = 0;
        try {
            // 获取mSimTelephonyManager
            Class<?> cls = Class.forName(obMSimTelephonyManager.getClass().getName());
            // The no-argument getSignalStrength is looked up, so the result does not depend on
            // CardID.
            Method method = cls.getMethod("getSignalStrength");

            Object retobj = method.invoke(obMSimTelephonyManager, (Object[]) null);

            SignalStrength signal = (SignalStrength) retobj;
            // Only the GSM strength field is read; a null or non-SignalStrength result throws and
            // yields 0, the same as with no manager.
            nGsmStrength = signal.getGsmSignalStrength();

        }
        catch (Exception e) {
            nGsmStrength = 0;
        }
        return nGsmStrength;
    }

    /**
     * 返回Cell ID
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public String getCellID(Context context, int CardID) {
        if (obMSimTelephonyManager == null) {
            return null;
        }
        String cellID = null;
        try {

            // 获取mSimTelephonyManager
            Class<?> cls = Class.forName(obMSimTelephonyManager.getClass().getName());
            Class<?>[] parameterTypes = new Class[1];
            parameterTypes[0] = int.class;
            Method method = cls.getMethod("getCellLocation", parameterTypes);

            Object retobj = method.invoke(obMSimTelephonyManager, CardID);

            // A null result fails both instanceof tests and leaves cellID null, as does any
            // location type other than GSM or CDMA.
            CellLocation cellLoc = (CellLocation) retobj;
            if (cellLoc instanceof GsmCellLocation) {
                cellID = "" + ((GsmCellLocation) cellLoc).getCid();
            }
            else if (cellLoc instanceof CdmaCellLocation) {
                // For CDMA the base station ID is reported as the cell ID, the same choice as
                // InfoCenter.getCellID.
                cellID = "" + ((CdmaCellLocation) cellLoc).getBaseStationId();
            }
        }
        catch (Exception e) {
            cellID = null;

        }
        return cellID;
    }

    public String getAPN(Context context, int nCardID) {
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        // Wi-Fi or no active network gives the empty string rather than null; otherwise the active
        // network's extra info is returned, and nCardID is not consulted.
        if (isCurrentWifi(context) || networkInfo == null) {
            return "";
        }
        return networkInfo.getExtraInfo();
    }

    /**
     * 获取LAC
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public String getLAC(Context context, int CardID) {
        if (obMSimTelephonyManager == null) {
            return null;
        }
        String LAC = null;
        try {

            // 获取mSimTelephonyManager
            Class<?> cls = Class.forName(obMSimTelephonyManager.getClass().getName());
            Class<?>[] parameterTypes = new Class[1];
            parameterTypes[0] = int.class;
            // This makes the same per-slot getCellLocation call as getCellID, so the two values
            // come from separate queries.
            Method method = cls.getMethod("getCellLocation", parameterTypes);

            Object retobj = method.invoke(obMSimTelephonyManager, CardID);

            CellLocation cellLoc = (CellLocation) retobj;
            if (cellLoc instanceof GsmCellLocation) {
                LAC = "" + ((GsmCellLocation) cellLoc).getLac();
            }
            else if (cellLoc instanceof CdmaCellLocation) {
                // For CDMA the LAC is built as "networkId-systemId", e.g. network 3 and system
                // 13824 give "3-13824".
                LAC = "" + ((CdmaCellLocation) cellLoc).getNetworkId();
                LAC += "-" + ((CdmaCellLocation) cellLoc).getSystemId();
            }

        }
        catch (Exception e) {
            LAC = null;
            return LAC;
        }
        return LAC;
    }

    public boolean isCurrentWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        // True only when an active network exists and its type is TYPE_WIFI; no active network
        // counts as not Wi-Fi.
        return null != networkinfo && ConnectivityManager.TYPE_WIFI == networkinfo.getType();
    }

}
