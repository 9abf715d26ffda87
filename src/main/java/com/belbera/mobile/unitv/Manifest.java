/*
 * Holds the name string of this app's own MIPUSH_RECEIVE permission, for code that needs it.
 */
package com.belbera.mobile.unitv;

public final class Manifest
{

    public static final class permission
    {
        public static final String MIPUSH_RECEIVE="com.belbera.mobile.unitv.permission.MIPUSH_RECEIVE";
    }
}
