package com.belbera.mobile.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes its activity when the app-exit broadcast (package name + "." + TAG) arrives.
 */
public class CloseAppReceiver extends BroadcastReceiver {
	public static final String TAG = CloseAppReceiver.class.getSimpleName();

	private Activity activity;

	public CloseAppReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
