/*
 * Date-to-text helpers built on SimpleDateFormat, plus a Chinese weekday name suffix and a
 * minutes:seconds formatter.
 */
package net.ralrivel.project.megrezlib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";

	public static final String YMDHMS_24HOUR_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Indexed by Calendar.DAY_OF_WEEK - 1: Sunday is 1, so it maps to index 0, and Saturday (7)
	 * maps to 6.
	 */
	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 按格式格式化日期
	 */
	public static String formatDate(Date date, String pattern) {
		// A new formatter is made for each call, so no formatter instance is shared between
		// threads.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按格式格式化日期（参数顺序与formatDate相反）
	 */
	public static String date2String(String pattern, Date date) {
		return formatDate(date, pattern);
	}

	/**
	 * 年月日时分加星期，例如“2016-05-03 14:20 星期二”
	 */
	public static String getYMDHMForDayOfWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.getInstance and the formatter both use the default time zone, so the weekday
		// matches the printed date.
		calendar.setTime(date);
		return formatDate(date, "yyyy-MM-dd HH:mm") + " " + WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 秒数转为“mm:ss”
	 */
	public static String secToTime(int time) {
		// Minutes are not folded into hours: 125 gives 02:05, and 3700 gives 61:40.
		int minute = time / 60;
		int second = time % 60;
		return unitFormat(minute) + ":" + unitFormat(second);
	}

	private static String unitFormat(int i) {
		return i < 10 ? "0" + i : String.valueOf(i);
	}
}
