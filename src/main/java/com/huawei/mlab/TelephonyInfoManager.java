package com.huawei.mlab;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyInfoManager {

    /**
     * Always returns a new HWTelephonyInfo and caches nothing.
     */
    public TelephonyInfo findTelephonyInfo( Context cx ) {
    	return new  HWTelephonyInfo(cx);
    }

    
    /**
     * Reflective probe that calls getDefault() on the manager's runtime class, then
     * isMultiSimEnabled() on the result.
     */
    public static boolean isMultiSimEnabled ( Context cx ) {
        final TelephonyManager telepony = (TelephonyManager)cx.getSystemService(Context.TELEPHONY_SERVICE);       

        boolean multiSimEnable = false;
        try
        {

        	Object obMSimTelephonyManager = Class.forName(telepony.getClass().getName()).getMethod("getDefault").invoke(telepony);

        	if( obMSimTelephonyManager != null ) {
                    Object ob_phone = Class.forName(obMSimTelephonyManager.getClass().getName()).getMethod("isMultiSimEnabled").invoke(obMSimTelephonyManager);

               if( ob_phone != null ) {   
            	   multiSimEnable = (Boolean) ob_phone;           	    
               }            	
        	}
        }
        catch( Exception ignored )
        {}

        // Returns false for any exception, a missing method, or a null result at either step.
        return multiSimEnable;
        
       
    }

}
