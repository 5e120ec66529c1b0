/*
 * Formats and compares dates as strings in two patterns. Every call builds a new SimpleDateFormat
 * with Locale.CHINA, so no formatter instance is shared between threads. FormatBBSTime and
 * BbsFormatTime turn a server time into display text through parseTime, which gives -1 for null or
 * unparsable input. Those two methods then return the raw string, or an empty one for null.
 */
package com.sydavo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。长格式 "yyyy-MM-dd HH:mm:ss"，短格式 "yyyy-MM-dd"
 */
public class DateUtil {

	private static final String LONG_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String SHORT_FORMAT = "yyyy-MM-dd";
	private static final long DAY = 24L * 60 * 60 * 1000;

	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getNowDate() {
		return format(LONG_FORMAT).format(new Date());
	}

	/** 当前日期 yyyy-MM-dd */
	public static String ShortNowDate() {
		return format(SHORT_FORMAT).format(new Date());
	}

	/** 当前月份 1-12 */
	public static String GetNowMonth() {
		return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
	}

	/**
	 * 两个日期 (yyyy-MM-dd) 相差的天数 endDate - beginDate；无法解析时为 0
	 */
	public static long getDaySub(String beginDate, String endDate) {
		try {
			SimpleDateFormat sdf = format(SHORT_FORMAT);
			long diff = sdf.parse(endDate).getTime() - sdf.parse(beginDate).getTime();
			// Rounding instead of truncating absorbs a 23- or 25-hour day. For example, two days
			// apart gives 172,800,000 / 86,400,000 = 2.
			return Math.round((double) diff / DAY);
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 日期 (yyyy-MM-dd) 加上 days 天，返回 yyyy-MM-dd；无法解析时原样返回
	 */
	public static String getaddDate(String date, int days) {
		SimpleDateFormat sdf = format(SHORT_FORMAT);
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(sdf.parse(date));
			// Calendar carries the result across month and year ends, and a negative days value
			// moves backwards.
			c.add(Calendar.DATE, days);
			return sdf.format(c.getTime());
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * 服务器时间（yyyy-MM-dd HH:mm:ss）解析为毫秒，无法解析时为 -1
	 */
	private static long parseTime(String time) {
		if (time == null)
			return -1;
		try {
			return format(LONG_FORMAT).parse(time).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	/**
	 * 帖子列表的发帖时间：刚刚、N分钟前、N小时前、昨天 HH:mm、N天前（一周内），更早为 yyyy-MM-dd
	 */
	public static String FormatBBSTime(String time) {
		long t = parseTime(time);
		if (t < 0)
			return time == null ? "" : time;
		long diff = System.currentTimeMillis() - t;
		if (diff < 60 * 1000L)
			return "刚刚";
		if (diff < 60 * 60 * 1000L)
			return (diff / (60 * 1000L)) + "分钟前";
		Date d = new Date(t);
		// Compares calendar days, not 24-hour spans. A post at 23:50 read at 00:10 is 20 minutes
		// old and is caught above. Read at 01:30, it gives days = 1 and shows as yesterday 23:50.
		// A future time gives a negative diff and shows as just now.
		long days = getDaySub(format(SHORT_FORMAT).format(d), ShortNowDate());
		if (days == 0)
			return (diff / (60 * 60 * 1000L)) + "小时前";
		if (days == 1)
			return "昨天 " + format("HH:mm").format(d);
		if (days < 7)
			return days + "天前";
		return format(SHORT_FORMAT).format(d);
	}

	/**
	 * 评论时间：今年的为 MM-dd HH:mm，往年的为 yyyy-MM-dd HH:mm
	 */
	public static String BbsFormatTime(String time) {
		long t = parseTime(time);
		if (t < 0)
			return time == null ? "" : time;
		Calendar c = Calendar.getInstance();
		// The current year is read before the same Calendar is moved to t.
		int year = c.get(Calendar.YEAR);
		c.setTimeInMillis(t);
		if (c.get(Calendar.YEAR) == year)
			return format("MM-dd HH:mm").format(c.getTime());
		return format("yyyy-MM-dd HH:mm").format(c.getTime());
	}
}
