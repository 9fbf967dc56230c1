/*
 * Provides two text helpers: a formatter from seconds to a duration, and a compact year-month-day
 * string built from the current Calendar.
 */
package com.selritra.paradise.util;

import java.util.Calendar;
import java.util.Locale;

/**
 * 时间工具类
 * 
 */
public class TimeUtil {
	/**
	 * 格式化时长，传入秒数，返回以xx时xx分或xx分钟的格式显示
	 */
	public static String formatDuration(long time) {
		String durationTime = "";
		// Leftover seconds are dropped: 3725 gives h=1, m=2 and "01时02分", while 125 gives "2分钟".
		long h = time / 60 / 60;
		long m = (time - h * 60 * 60) / 60;
		if (h > 0) {
			String hText = h < 10 ? "0" + h : "" + h;
			String mText = m < 10 ? "0" + m : "" + m;
			durationTime = hText + "时" + mText + "分";
		} else {
			durationTime = m + "分钟";
		}
		return durationTime;
	}

	/**
	 * 获取当前日期拼接成的字符串（年、月、日，月份从0开始）
	 */
	public static String getCurrentDateString() {
		Calendar cal = Calendar.getInstance();
		String year = String.valueOf(cal.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based and is not adjusted, so month index 2 with day 5 gives the
		// year followed by "0205".
		String month = String.format(Locale.US, "%02d", cal.get(Calendar.MONTH));
		String day = String.format(Locale.US, "%02d", cal.get(Calendar.DAY_OF_MONTH));

		String timeString = year + month + day;
		return timeString.trim();
	}

}
