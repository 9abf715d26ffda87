// Stand-in for the Xiaomi push SDK client. There is no push service here: it records what the app
// registers (appId/appKey, package-visible), the topics, aliases and accounts it sets (getAll*),
// and answers each call as the service does, with a command-result broadcast (resultCode 0) to the
// app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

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
		// the registration id names this app on this device
		String regId = UUID.nameUUIDFromBytes((appId + "/" + context.getPackageName()).getBytes()).toString();
		answer(context, "register", regId);
	}

	public static synchronized void subscribe(Context context, String topic, String category) {
		topics.add(topic);
		Logger.log("subscribe topic=" + topic);
		answer(context, "subscribe-topic", topic);
	}

	public static synchronized void setAlias(Context context, String alias, String category) {
		aliases.add(alias);
		Logger.log("setAlias alias=" + alias);
		answer(context, "set-alias", alias);
	}

	public static synchronized void setUserAccount(Context context, String userAccount, String category) {
		accounts.add(userAccount);
		Logger.log("setUserAccount account=" + userAccount);
		answer(context, "set-account", userAccount);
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

	private static void answer(Context context, String command, String argument) {
		MiPushCommandMessage result = new MiPushCommandMessage();
		result.setCommand(command);
		result.setCommandArguments(Arrays.asList(argument));
		result.setResultCode(0);
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.KEY_MESSAGE, result);
		context.sendBroadcast(intent);
	}
}
