// Stand-in for the Xiaomi push SDK client. There is no push service here: it records what the app
// registers (appId/appKey, package-visible), the topics, aliases and accounts it sets (getAll*).
// Results come back only when a broadcast is delivered to the PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {

	static String appId;
	static String appKey;
	private static final Set<String> topics = new LinkedHashSet<String>();
	private static final Set<String> aliases = new LinkedHashSet<String>();
	private static final Set<String> accounts = new LinkedHashSet<String>();

	public static synchronized void registerPush(Context context, String appId, String appKey) {
		MiPushClient.appId = appId;
		MiPushClient.appKey = appKey;
		Logger.log("registerPush appId=" + appId);
	}

	public static synchronized void subscribe(Context context, String topic, String category) {
		topics.add(topic);
		Logger.log("subscribe topic=" + topic);
	}

	public static synchronized void setAlias(Context context, String alias, String category) {
		aliases.add(alias);
		Logger.log("setAlias alias=" + alias);
	}

	public static synchronized void setUserAccount(Context context, String userAccount, String category) {
		accounts.add(userAccount);
		Logger.log("setUserAccount account=" + userAccount);
	}

	public static synchronized List<String> getAllTopic(Context context) {
		return new ArrayList<String>(topics);
	}

	public static synchronized List<String> getAllAlias(Context context) {
		return new ArrayList<String>(aliases);
	}

	public static synchronized List<String> getAllUserAccount(Context context) {
		return new ArrayList<String>(accounts);
	}
}
