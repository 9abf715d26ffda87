// Stand-in for the Xiaomi push SDK: where the SDK sends its log lines.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

	private static volatile LoggerInterface logger;

	public static void setLogger(Context context, LoggerInterface newLogger) {
		logger = newLogger;
	}

	static void log(String content) {
		LoggerInterface l = logger;
		if (l != null) {
			l.log(content);
		}
	}
}
