/*
 * Shared screen metrics for both orientations; each starts at zero until code assigns it.
 */
package com.belbera.mobile.mediaplayer.constants;

public class Constants {
    //横屏宽高
    public static  int SCREEN_WIDTH_LANDSCAPE = 0;
    public static int SCREEN_HEIGHT_LANDSCAPE = 0;
    //竖屏宽高
    public static int SCREEN_WIDTH_PORTRAIT = 0;
    public static int SCREEN_HEIGHT_PORTRAIT = 0;


    /**
     * A zero value means it is not yet set, so check before dividing by it.
     */
    public static float DENSITYDPI = 0;
    public static float DENSITY = 0;
    public static int STATUSBARHEIGHT = 0;
}
