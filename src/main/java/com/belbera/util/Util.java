package com.belbera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belbera.rms.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class Util {

	private static final String PREFS = "util_settings";
	private static final String KEY_NEED_CHECK_PLAY_AUTH = "needCheckPlayAuth";
	private static final String KEY_DISPLAY_BBS = "displayBBS";
	private static final String KEY_LAST_LOGOUT_TIME = "lastLogoutTime";
	private static final String KEY_LAST_LOGOUT_LOCK_TIME = "lastLogoutLockTime";

	private Util() {
	}

	/** versionName of this package, "" when unknown. */
	public static String getAPKVersion(Context context) {
		try {
			String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return v == null ? "" : v;
		} catch (Exception e) {
			return "";
		}
	}

	/** True when serverVersion is newer than the installed version (dot-separated parts). */
	public static boolean isUpdate(Context context, String serverVersion) {
		if (serverVersion == null || serverVersion.trim().length() == 0) {
			return false;
		}
		String[] server = serverVersion.trim().split("\\.");
		String[] local = getAPKVersion(context).split("\\.");
		for (int i = 0; i < Math.max(server.length, local.length); i++) {
			String s = i < server.length ? server[i] : "0";
			String l = i < local.length ? local[i] : "0";
			int cmp;
			try {
				cmp = Long.compare(Long.parseLong(s), Long.parseLong(l));
			} catch (NumberFormatException e) {
				cmp = s.compareTo(l);
			}
			if (cmp != 0) {
				return cmp > 0;
			}
		}
		return false;
	}

	public static String getNeedCheckPlayAuth(Context context) {
		return get(context, KEY_NEED_CHECK_PLAY_AUTH);
	}

	public static void saveNeedCheckPlayAuth(Context context, String value) {
		save(context, KEY_NEED_CHECK_PLAY_AUTH, value);
	}

	public static String getDisplayBBS(Context context) {
		return get(context, KEY_DISPLAY_BBS);
	}

	public static void saveDisplayBBS(Context context, String value) {
		save(context, KEY_DISPLAY_BBS, value);
	}

	public static String getLastLogoutTime(Context context) {
		return get(context, KEY_LAST_LOGOUT_TIME);
	}

	public static void saveLastLogoutTime(Context context, String value) {
		save(context, KEY_LAST_LOGOUT_TIME, value);
	}

	public static String getLastLogoutLockTime(Context context) {
		return get(context, KEY_LAST_LOGOUT_LOCK_TIME);
	}

	public static void saveLastLogoutLockTime(Context context, String value) {
		save(context, KEY_LAST_LOGOUT_LOCK_TIME, value);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		return networkinfo != null && networkinfo.isConnected();
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		return null != networkinfo && ConnectivityManager.TYPE_WIFI == networkinfo.getType();
	}

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getAgent(Context context, boolean needEncodeToUrl) {
		return Utils.getAgent(context, needEncodeToUrl);
	}

	/** s URL-encoded as UTF-8; "" for null. */
	public static String toUTF8(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	private static String get(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
	}

	private static void save(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putString(key, value).commit();
	}
}
