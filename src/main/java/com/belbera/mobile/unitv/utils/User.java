package com.belbera.mobile.unitv.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belbera.mobile.params.ComParams;

/**
 * 保存在本地的用户信息和设置
 */
public class User {
	private static final String PREFS = "user";

	private static final String KEY_PHONE = "phone";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_HTTP_BASE = "httpBase";
	private static final String KEY_WARNING_4G = "warning4G";
	private static final String KEY_QUIT_DLNA = "quitDlnaWhenClientQuit";
	private static final String KEY_SEARCH_HISTORY = "searchHistory";

	/** 搜索历史的分隔符 */
	private static final String HISTORY_SEPARATOR = "___";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String get(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	/**
	 * value为null时删除
	 */
	private static void save(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static String getPhone(Context context) {
		return get(context, KEY_PHONE);
	}

	public static void savePhone(Context context, String phone) {
		save(context, KEY_PHONE, phone);
	}

	public static String getToken(Context context) {
		return get(context, KEY_TOKEN);
	}

	public static void saveToken(Context context, String token) {
		save(context, KEY_TOKEN, token);
	}

	public static String getUserId(Context context) {
		return get(context, KEY_USER_ID);
	}

	/**
	 * 保存了token即为已登录
	 */
	public static boolean isLogined(Context context) {
		String token = getToken(context);
		return token != null && token.length() > 0;
	}

	/**
	 * 没有保存过时返回当前模式的默认地址
	 */
	public static String getHttpBase(Context context) {
		String base = get(context, KEY_HTTP_BASE);
		return base != null ? base : ComParams.getDefaultBase(ComParams.MODE);
	}

	public static void saveHttpBase(Context context, String httpBase) {
		save(context, KEY_HTTP_BASE, httpBase);
	}

	public static String getWarning4G(Context context) {
		return get(context, KEY_WARNING_4G);
	}

	public static void saveWarning4G(Context context, String warning4G) {
		save(context, KEY_WARNING_4G, warning4G);
	}

	public static String getQuitDlnaWhenClientQuit(Context context) {
		return get(context, KEY_QUIT_DLNA);
	}

	public static void saveQuitDlnaWhenClientQuit(Context context, String quit) {
		save(context, KEY_QUIT_DLNA, quit);
	}

	public static String getSearchHistory(Context context) {
		return get(context, KEY_SEARCH_HISTORY);
	}

	/**
	 * 追加一个搜索关键词
	 */
	public static void saveSearchHistory(Context context, String keyword) {
		String history = getSearchHistory(context);
		save(context, KEY_SEARCH_HISTORY, history == null ? keyword : history + HISTORY_SEPARATOR + keyword);
	}
}
