/*
 * Holds one process-wide Android Context in a lazily created instance; LbsManager passes it to
 * LbsHandler.getLocation as the second context, and destroyContext clears it back to null.
 */
package com.huawei.mlab;

import android.content.Context;
import android.util.Log;

public class LBSContext {

	private Context context;
	private static LBSContext instance;
	private static String TAG = LBSContext.class.getName();

	private LBSContext() {}

	public static LBSContext getInstance() {
		if (instance == null) {
			instance = new LBSContext();
		}
		return instance;
	}

	public synchronized Context getContext() {
		return context;
	}

	public synchronized void setContext(Context context) {
		this.context = context;
	}
	
	public synchronized void destroyContext() {
	    context = null;
	    Log.i(TAG, "context destroy");
	}
}
