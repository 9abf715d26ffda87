// Stand-in for the Xiaomi push SDK: the receiver the push service broadcasts to. The intent carries
// a MiPushCommandMessage or MiPushMessage as the Serializable extra KEY_MESSAGE; onReceive hands it
// to the matching callback.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String KEY_MESSAGE = "key_message";
	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";

	/**
	 * A command result goes to onCommandResult (a "register" result first to onReceiveRegisterResult).
	 * A message goes to onNotificationMessageArrived for ACTION_MESSAGE_ARRIVED, otherwise to
	 * onReceivePassThroughMessage (passThrough 1) or onNotificationMessageClicked.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Serializable message = intent.getSerializableExtra(KEY_MESSAGE);
		if (message instanceof MiPushCommandMessage) {
			MiPushCommandMessage command = (MiPushCommandMessage) message;
			Logger.log("command result " + command);
			if ("register".equals(command.getCommand())) {
				onReceiveRegisterResult(context, command);
			}
			onCommandResult(context, command);
		} else if (message instanceof MiPushMessage) {
			MiPushMessage push = (MiPushMessage) message;
			Logger.log("message " + push.getMessageId() + " " + intent.getAction());
			if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
				onNotificationMessageArrived(context, push);
			} else if (push.getPassThrough() == 1) {
				onReceivePassThroughMessage(context, push);
			} else {
				onNotificationMessageClicked(context, push);
			}
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}
