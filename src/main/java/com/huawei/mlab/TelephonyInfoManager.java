/*
 * Entry point for telephony details: a factory that returns a new HWTelephonyInfo on each call,
 * plus a static multi-SIM check.
 */
package com.huawei.mlab;

import android.content.Context;

public class TelephonyInfoManager {

    public TelephonyInfo findTelephonyInfo( Context cx ) {
    	return new  HWTelephonyInfo(cx);
    }

    
    /**
     * Reflective probe that calls the multi-SIM manager's own getDefault(), as HWTelephonyInfo
     * does, then isMultiSimEnabled() on the result.
     */
    public static boolean isMultiSimEnabled ( Context cx ) {
        // Starts false and stays false if the class or either method is missing, if any call
        // throws, or if the result is null.
        boolean multiSimEnable = false;
        try
        {

        	Object obMSimTelephonyManager = Class.forName("android.telephony.MSimTelephonyManager").getDeclaredMethod("getDefault").invoke(null);

        	if( obMSimTelephonyManager != null ) {
                    // Looks up isMultiSimEnabled on the runtime class of the returned object, so
                    // public inherited methods are found as well.
                    Object retobj = Class.forName(obMSimTelephonyManager.getClass().getName()).getMethod("isMultiSimEnabled").invoke(obMSimTelephonyManager);

               if( retobj != null ) {   
            	   multiSimEnable = (Boolean) retobj;           	    
               }            	
        	}
        }
        catch( Exception ignored )
        {}

        return multiSimEnable;
        
       
    }

}
