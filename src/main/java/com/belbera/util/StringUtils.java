package com.belbera.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class StringUtils {

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String[] NAME_MARKS = { "（", "(", "【", "[", "：", ":" };

	private StringUtils() {
	}

	/**
	 * Value of name in the query of url, or in url itself when it has no '?' (a bare
	 * "a=1&b=2"); null when url is null or has no such parameter. The value is not decoded.
	 * A repeated name gives its last value (play URLs append clipId after a default one).
	 */
	public static String getParameter(String url, String name) {
		if (url == null) {
			return null;
		}
		String value = null;
		String query = url.substring(url.indexOf('?') + 1);
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			if (key.equals(name)) {
				value = eq < 0 ? "" : pair.substring(eq + 1);
			}
		}
		return value;
	}

	public static int getIntParameter(String url, String name, int def) {
		return string2int(getParameter(url, name), def);
	}

	public static long getLongParameter(String url, String name, long def) {
		return string2long(getParameter(url, name), def);
	}

	public static int string2int(String s, int def) {
		if (s == null) {
			return def;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static long string2long(String s, long def) {
		if (s == null) {
			return def;
		}
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** "true" (any case) or "1". */
	public static boolean string2bool(String s) {
		return "true".equalsIgnoreCase(s) || "1".equals(s);
	}

	public static String date2string(Date date) {
		return date2string(date, DATE_FORMAT);
	}

	public static String date2string(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** Parses the date2string(Date) format; new Date(0) for null or unparsable input. */
	public static Date string2date(String s) {
		if (s == null) {
			return new Date(0);
		}
		try {
			return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(s);
		} catch (ParseException e) {
			return new Date(0);
		}
	}

	/** Seconds as "mm:ss", or "h:mm:ss" from one hour on (65 gives "01:05", 3725 "1:02:05"). */
	public static String formatTime(long seconds) {
		long hours = seconds / 3600;
		String mmss = String.format(Locale.US, "%02d:%02d", seconds / 60 % 60, seconds % 60);
		return hours > 0 ? hours + ":" + mmss : mmss;
	}

	public static String formatBytes(long bytes) {
		return formatUnits(bytes, 1024, "B");
	}

	public static String formatBPS(long bitsPerSecond) {
		return formatUnits(bitsPerSecond, 1000, "bps");
	}

	private static String formatUnits(long value, int step, String unit) {
		String[] prefixes = { "", "K", "M", "G", "T" };
		double v = value;
		int i = 0;
		while (Math.abs(v) >= step && i < prefixes.length - 1) {
			v /= step;
			i++;
		}
		return i == 0 ? value + unit : String.format(Locale.US, "%.2f%s%s", v, prefixes[i], unit);
	}

	/** s up to the earliest of marks found after its first character; s itself otherwise. */
	public static String getStringBefore(String s, String[] marks) {
		if (s == null) {
			return null;
		}
		int end = s.length();
		for (String mark : marks) {
			int i = s.indexOf(mark);
			if (i > 0 && i < end) {
				end = i;
			}
		}
		return s.substring(0, end);
	}

	/** getStringBefore with brackets and colons as marks, to shorten a media name. */
	public static String getStringBefore(String s) {
		return getStringBefore(s, NAME_MARKS);
	}
}
