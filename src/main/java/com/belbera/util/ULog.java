package com.belbera.util;

import android.util.Log;

/**
 * Logger whose tag is the calling class, with the method and line in front of the message.
 */
public final class ULog {

	private ULog() {
	}

	public static void d(String msg) {
		StackTraceElement caller = OtherUtils.getCallerStackTraceElement();
		Log.d(tagOf(caller), prefixOf(caller) + msg);
	}

	public static void i(String msg) {
		StackTraceElement caller = OtherUtils.getCallerStackTraceElement();
		Log.i(tagOf(caller), prefixOf(caller) + msg);
	}

	private static String tagOf(StackTraceElement caller) {
		String name = caller.getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	private static String prefixOf(StackTraceElement caller) {
		return caller.getMethodName() + "(" + caller.getLineNumber() + "): ";
	}
}
