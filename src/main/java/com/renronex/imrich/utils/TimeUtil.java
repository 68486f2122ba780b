/*
 * Formats a countdown in hours, minutes and seconds.
 */
package com.renronex.imrich.utils;

public class TimeUtil {

	/** Milliseconds as hh:mm:ss, counting a started second as whole. */
	public static String getTimeString2(int millis) {
		// Rounds up: 3661001 ms becomes 3662 s, which prints "01:01:02", and 0 prints "00:00:00".
		int seconds = (millis + 999) / 1000;
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
