package com.selritra.paradise.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类. Server times are "yyyy-MM-dd HH:mm:ss"; days are "yyyy-MM-dd".
 */
public class DateUtil {

	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final String DAY_PATTERN = "yyyy-MM-dd";

	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	/** The date and time as "yyyy-MM-dd HH:mm:ss", which sorts as text in time order. */
	public static String formatDate(Date date) {
		return format(TIME_PATTERN).format(date);
	}

	/** The day of a date or server time, e.g. "2015-03-08 10:20:00" gives "2015-03-08". */
	public static String formatDate(String date) throws ParseException {
		return format(DAY_PATTERN).format(format(DAY_PATTERN).parse(date));
	}

	/** The clock time "HH:mm" of a server time. */
	public static String formatTime(String time) throws ParseException {
		return format("HH:mm").format(parseTime(time));
	}

	/** The month and day "MM-dd" of a date or server time. */
	public static String formatShortDate(String date) throws ParseException {
		return format("MM-dd").format(format(DAY_PATTERN).parse(date));
	}

	public static Date parseTime(String time) throws ParseException {
		return format(TIME_PATTERN).parse(time);
	}

	public static String getToday() {
		return format(DAY_PATTERN).format(new Date());
	}

	public static String getDay(String time) throws ParseException {
		return formatDate(time);
	}

	public static String getPreviousDay(String day) {
		return addDays(day, -1);
	}

	public static String getNextDay(String day) {
		return addDays(day, 1);
	}

	/** A day that does not parse comes back unchanged. */
	private static String addDays(String day, int days) {
		SimpleDateFormat dayFormat = format(DAY_PATTERN);
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dayFormat.parse(day));
			calendar.add(Calendar.DAY_OF_MONTH, days);
			return dayFormat.format(calendar.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return day;
		}
	}
}
