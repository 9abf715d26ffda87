package com.belbera.util;

/**
 * A UPnP time value "H:MM:SS" held as whole seconds.
 */
public class Time {

	private int seconds;

	public Time(int seconds) {
		this.seconds = seconds;
	}

	/** Parses "H:MM:SS" (a fraction after '.' is dropped); null or anything else gives 0. */
	public Time(String hms) {
		if (hms == null) {
			return;
		}
		int dot = hms.indexOf('.');
		String[] parts = (dot >= 0 ? hms.substring(0, dot) : hms).trim().split(":");
		int total = 0;
		try {
			for (String part : parts) {
				total = total * 60 + Integer.parseInt(part.trim());
			}
		} catch (NumberFormatException e) {
			total = 0;
		}
		seconds = total;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	@Override
	public String toString() {
		return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
