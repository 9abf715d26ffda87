package com.belbera.mobile.lib;

import android.app.Application;
import android.util.DisplayMetrics;

import com.belbera.mobile.mediaplayer.constants.Constants;
import com.huawei.mlab.LBSContext;

/**
 * Fills the process-wide screen metrics and the LBS context once at start.
 */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
		int longSide = Math.max(dm.widthPixels, dm.heightPixels);
		Constants.SCREEN_WIDTH_LANDSCAPE = longSide;
		Constants.SCREEN_HEIGHT_LANDSCAPE = shortSide;
		Constants.SCREEN_WIDTH_PORTRAIT = shortSide;
		Constants.SCREEN_HEIGHT_PORTRAIT = longSide;
		Constants.DENSITY = dm.density;
		Constants.DENSITYDPI = dm.densityDpi;
		int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			Constants.STATUSBARHEIGHT = getResources().getDimensionPixelSize(resId);
		}

		LBSContext.getInstance().setContext(this);
	}
}
