// Stand-in for the network library's date converter: CORBA date-time values to java.util.Calendar.
package com.ralnoro.net.util;

import java.util.Calendar;

/**
 * Converts the date-time values that IOM interfaces pass (a CORBA TimeBase time: the number of
 * 100-nanosecond intervals since 15 October 1582 00:00 UTC) into Java calendars.
 */
public class DateConverter {
	/** Milliseconds from 15 October 1582 00:00 UTC to 1 January 1970 00:00 UTC. */
	private static final long GREGORIAN_OFFSET_MILLIS = 12219292800000L;

	/** Sets the calendar to the instant the CORBA date-time value names. */
	public static void corbaToJava(long corbaTime, Calendar calendar) {
		calendar.setTimeInMillis(Math.floorDiv(corbaTime, 10000L) - GREGORIAN_OFFSET_MILLIS);
	}
}
