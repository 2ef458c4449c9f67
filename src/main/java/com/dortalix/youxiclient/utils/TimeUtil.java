package com.dortalix.youxiclient.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Display forms of the server's times, which come as "yyyy-MM-ddTHH:mm[:ss]", e.g.
 * "2015-06-01T20:00:00". A time that does not parse throws IllegalArgumentException.
 */
public class TimeUtil {
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	static Date parse(String t) {
		try {
			// Each call makes a new formatter because SimpleDateFormat is not thread-safe. Parsing
			// stops after the minutes, so seconds are dropped. The pattern has no zone, so the
			// device's time zone applies.
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.CHINA).parse(t);
		} catch (ParseException e) {
			throw new IllegalArgumentException(t, e);
		}
	}

	private static String format(String t, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(parse(t));
	}

	/** "2015-06-01T20:00:00" gives "2015-06-01 20:00". */
	public static String getfromt(String t) {
		return format(t, "yyyy-MM-dd HH:mm");
	}

	/** "2015-06-01T20:00:00" gives "2015-06-01". */
	public static String getymd(String t) {
		return format(t, "yyyy-MM-dd");
	}

	/** "2015-06-01T20:00:00" gives "20:00". */
	public static String gethourfromt(String t) {
		return format(t, "HH:mm");
	}

	/** "2015-06-01T20:00:00" gives "周一". */
	public static String getweek(String t) {
		Calendar c = Calendar.getInstance();
		c.setTime(parse(t));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is why WEEK starts with 周日.
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
