package com.belbera.util;

public final class OtherUtils {

	private OtherUtils() {
	}

	/** The caller of the method that calls this one. */
	public static StackTraceElement getCallerStackTraceElement() {
		return new Throwable().getStackTrace()[2];
	}
}
