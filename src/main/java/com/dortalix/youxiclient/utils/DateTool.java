package com.dortalix.youxiclient.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times relative to now, from the server's "yyyy-MM-ddTHH:mm[:ss]" strings (see TimeUtil).
 */
public class DateTool {
	private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

	/** How long ago: 刚刚, N分钟前, N小时前, N天前, and the date after 30 days. */
	public static String getLongAgo(String t) {
		Date d = TimeUtil.parse(t);
		// A time in the future gives a negative ago and reads 刚刚.
		long ago = System.currentTimeMillis() - d.getTime();
		if (ago < MINUTE) {
			return "刚刚";
		} else if (ago < HOUR) {
			// Counts whole units, rounded down: 90 minutes ago reads 1小时前.
			return ago / MINUTE + "分钟前";
		} else if (ago < DAY) {
			return ago / HOUR + "小时前";
		} else if (ago < 30 * DAY) {
			return ago / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
	}

	/** Whole days left until the time, counting a started day; 0 or less once it has passed. */
	public static int getDay(String t) {
		long left = TimeUtil.parse(t).getTime() - System.currentTimeMillis();
		// Rounds up: 1.2 days left gives 2, and half a day passed gives 0.
		return (int) Math.ceil(left / (double) DAY);
	}
}
