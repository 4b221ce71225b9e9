/*
 * Static helpers of three kinds: calendar comparisons, date formatting and parsing, and Android
 * system queries. All calendar work uses GregorianCalendar in the device's default time zone.
 * Months are shifted by one because Calendar.MONTH counts from zero. Parsing helpers swallow
 * ParseException and return 0 or an empty string. The system queries ask PowerManager or
 * ActivityManager and mostly fall back to false on errors. No state is shared between calls, so
 * the methods can be called in any order.
 */
package cn.allelio.sdk.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import cn.allelio.sdk.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class Util {
	

	/**
	 * Judge whether the two millisecond values fall on the same day. 
	 * */
	public static boolean isTheSomeDay(long t1, long t2) {
		// Compares only the year, month and day fields. Two instants one millisecond apart across
		// local midnight give false, and morning and evening of one day give true.
		GregorianCalendar greCal = new GregorianCalendar();
		greCal.setTimeInMillis(t1);
		GregorianCalendar greCal2 = new GregorianCalendar();
		greCal2.setTimeInMillis(t2);
		int year = greCal.get(Calendar.YEAR);
		int month = greCal.get(Calendar.MONTH) + 1;
		int day = greCal.get(Calendar.DAY_OF_MONTH);
		int year2 = greCal2.get(Calendar.YEAR);
		int month2 = greCal2.get(Calendar.MONTH) + 1;
		int day2 = greCal2.get(Calendar.DAY_OF_MONTH);

		if (year == year2 && month == month2 && day == day2)
			return true;
		else
			return false;
	}
	
	/**
	 * 当前时间加上毫秒数后的日期，格式 yyyy-MM-dd
	 * */
	public static String currentTimePlus(long l) {
		GregorianCalendar greCal = new GregorianCalendar();
		// The offset may be negative to get a past date. An offset of 86400000 ms usually yields
		// tomorrow's date.
		greCal.setTimeInMillis(System.currentTimeMillis()+ l);
		int year = greCal.get(Calendar.YEAR);
		int month = greCal.get(Calendar.MONTH) + 1;
		int day = greCal.get(Calendar.DAY_OF_MONTH);
		// Locale.US keeps the digits ASCII whatever the device language is.
		String text = String.format(Locale.US, "%04d-%02d-%02d", year, month,
				day);
		return text;
	}

	/**
	 * current date as yyyy-MM-dd
	 * */
	public static String currentTimeYYYYMMDD() {
		GregorianCalendar greCal = new GregorianCalendar();
		int year = greCal.get(Calendar.YEAR);
		int month = greCal.get(Calendar.MONTH) + 1;
		int day = greCal.get(Calendar.DAY_OF_MONTH);
		String text = String.format(Locale.US, "%04d-%02d-%02d", year, month,
				day);
		return text;
	}

	/**
	 * Formats the current moment as yyyy-MM-dd HH:mm:ss on a 24-hour clock.
	 */
	public static String getCurrenTimeString() {
		GregorianCalendar greCal = new GregorianCalendar();
		int year = greCal.get(Calendar.YEAR);
		int month = greCal.get(Calendar.MONTH) + 1;
		int day = greCal.get(Calendar.DAY_OF_MONTH);
		int hour = greCal.get(Calendar.HOUR_OF_DAY);
		int minute = greCal.get(Calendar.MINUTE);
		int second = greCal.get(Calendar.SECOND);
		String text = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d",
				year, month, day, hour, minute, second);
		return text;
	}

	/**
	 * current date as yyyy-MM-dd
	 * */
	public static String getCurrenTimeStringYYYYMMDD() {
		GregorianCalendar greCal = new GregorianCalendar();
		int year = greCal.get(Calendar.YEAR);
		int month = greCal.get(Calendar.MONTH) + 1;
		int day = greCal.get(Calendar.DAY_OF_MONTH);
		String text = String.format(Locale.US, "%04d-%02d-%02d", year, month,
				day);
		return text;
	}

	/**
	 * 根据 yyyy-MM-dd HH:mm:ss 格式得到毫秒数
	 * */
	public static long getMilliSecFromStr(String str) {
		// Zero is returned for empty input and for unparseable input alike, so callers cannot tell
		// a failure from the epoch.
		long t = 0;
		if (!TextUtils.isEmpty(str)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.CHINA);
			Date date;
			try {
				date = format.parse(str);
				if (date != null)
					t = date.getTime();
			} catch (ParseException e) {
			}
		}
		return t;
	}

	// 上午/下午 HH:mm
	public static String getTimeHHMM(long l) {
		GregorianCalendar greCal = new GregorianCalendar();
		greCal.setTimeInMillis(l);
		int  hour = greCal.get(Calendar.HOUR_OF_DAY);
		int minute = greCal.get(Calendar.MINUTE);

		String text;
		// Hours 13 to 23 become 下午 01 to 11. Hours 0 to 12 keep their value under 上午, so midnight
		// shows 上午00.
		if(hour>12) {
			hour = hour - 12;
			text = "下午" + String.format(Locale.US, "%02d:%02d", 
					 hour, minute);
		} else {
			text = "上午" + String.format(Locale.US, "%02d:%02d", 
					 hour, minute);
		}

		return text;
	}

	/**
	 * Same output layout as getCurrenTimeString, but for the given instant instead of now.
	 */
	public static String getTimeString(long l) {
		GregorianCalendar greCal = new GregorianCalendar();
		greCal.setTimeInMillis(l);
		int year = greCal.get(Calendar.YEAR);
		int month = greCal.get(Calendar.MONTH) + 1;
		int day = greCal.get(Calendar.DAY_OF_MONTH);
		int hour = greCal.get(Calendar.HOUR_OF_DAY);
		int minute = greCal.get(Calendar.MINUTE);
		int second = greCal.get(Calendar.SECOND);

		String text = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d",
				year, month, day, hour, minute, second);
		return text;
	}

	/**
	 * get time of day HH:mm:ss via long
	 * */
	public static String getTimeStringHHMMSS(long l) {
		String text;
		// Zero or negative input skips the calendar entirely. Positive input is read as a
		// wall-clock instant in the default zone, not as a duration.
		if (l <= 0) {
			text = "00:00:00";
		} else {
			GregorianCalendar greCal = new GregorianCalendar();
			greCal.setTimeInMillis(l);
			int hour = greCal.get(Calendar.HOUR_OF_DAY);
			int minute = greCal.get(Calendar.MINUTE);
			int second = greCal.get(Calendar.SECOND);

			text = String.format(Locale.US, "%02d:%02d:%02d", hour, minute,
					second);
		}
		return text;
	}

	public static String getTimeWithChineseFormat(String format1,
			String pattern1) {
		// 按 pattern1 解析 --> yy年MM月dd日 
		String text = "";
		if (!TextUtils.isEmpty(format1) && !TextUtils.isEmpty(pattern1)) {
			// The pattern comes from the caller. Any parse failure leaves the result as an empty
			// string.
			SimpleDateFormat format = new SimpleDateFormat(pattern1, Locale.US);
			Date date;
			try {
				date = format.parse(format1);
				GregorianCalendar greCal = new GregorianCalendar();
				greCal.setTimeInMillis(date.getTime());
				int year = greCal.get(Calendar.YEAR);
				int month = greCal.get(Calendar.MONTH) + 1;
				int day = greCal.get(Calendar.DAY_OF_MONTH);

				// year % 100 keeps only the last two digits of a four-digit year. The output ends
				// with a trailing space.
				text = String.format(Locale.US, "%02d年%02d月%02d日 ", year % 100,
						month, day);
			} catch (ParseException e) {
			}
		}
		return text;
	}

	public static String getTimeWithChineseFormat2(String format1,
			String pattern1) {
		// 按 pattern1 解析 --> yyyy/MM/dd 
		String text = "";
		if (!TextUtils.isEmpty(format1) && !TextUtils.isEmpty(pattern1)) {
			SimpleDateFormat format = new SimpleDateFormat(pattern1, Locale.US);
			Date date;
			try {
				date = format.parse(format1);
				GregorianCalendar greCal = new GregorianCalendar();
				greCal.setTimeInMillis(date.getTime());
				int year = greCal.get(Calendar.YEAR);
				int month = greCal.get(Calendar.MONTH) + 1;
				int day = greCal.get(Calendar.DAY_OF_MONTH);

				// Uses the full four-digit year with slashes and keeps a trailing space.
				text = String.format(Locale.US, "%04d/%02d/%02d ", year, month,
						day);
			} catch (ParseException e) {
			}
		}
		return text;
	}

	public static String getTimeWithChineseFormat3(String format1,
			String pattern1) {
		// 按 pattern1 解析 --> yyyy-MM-dd  HH:mm 

		String text = "";
		if (!TextUtils.isEmpty(format1) && !TextUtils.isEmpty(pattern1)) {
			SimpleDateFormat format = new SimpleDateFormat(pattern1, Locale.US);
			Date date;
			try {
				date = format.parse(format1);
				GregorianCalendar greCal = new GregorianCalendar();
				greCal.setTimeInMillis(date.getTime());
				int year = greCal.get(Calendar.YEAR);
				int month = greCal.get(Calendar.MONTH) + 1;
				int day = greCal.get(Calendar.DAY_OF_MONTH);
				int hour = greCal.get(Calendar.HOUR_OF_DAY);
				int minute = greCal.get(Calendar.MINUTE);
				// Puts two spaces between the date and the time, and ends with a trailing space.
				text = String.format(Locale.US, "%04d-%02d-%02d  %02d:%02d ",
						year, month, day, hour, minute);
			} catch (ParseException e) {
			}
		}
		return text;
	}

	public static String getTimeWithOutYear(String format1) {
		// yyyy-MM-dd HH:mm:ss --> MM月dd日 HH:mm
		String pattern1 = "yyyy-MM-dd HH:mm:ss";
		String text = "";
		if (TextUtils.isEmpty(format1)) {
			return text;
		}

		SimpleDateFormat format = new SimpleDateFormat(pattern1, Locale.US);
		Date date;
		try {
			date = format.parse(format1);
			GregorianCalendar greCal = new GregorianCalendar();
			greCal.setTimeInMillis(date.getTime());
			int month = greCal.get(Calendar.MONTH) + 1;
			int day = greCal.get(Calendar.DAY_OF_MONTH);
			int hour = greCal.get(Calendar.HOUR_OF_DAY);
			int minute = greCal.get(Calendar.MINUTE);
			text = String.format(Locale.US, "%02d月%02d日 %02d:%02d", month, day,
					hour, minute);
		} catch (ParseException e) {
		}
		return text;
	}

	/**
	 * get date yyyy-MM-dd via long
	 * */
	public static String getTimeYYYYMMDD(long l) {
		GregorianCalendar greCal = new GregorianCalendar();
		greCal.setTimeInMillis(l);
		int year = greCal.get(Calendar.YEAR);
		int month = greCal.get(Calendar.MONTH) + 1;
		int day = greCal.get(Calendar.DAY_OF_MONTH);
		String text = String.format(Locale.US, "%04d-%02d-%02d", year, month,
				day);
		return text;
	}

	// 是否为本月内今天之后的日期
	public static boolean isFuture(long t) {
		GregorianCalendar greCal = new GregorianCalendar();
		greCal.setTimeInMillis(t);

		GregorianCalendar greCal2 = new GregorianCalendar();
		greCal2.setTimeInMillis(System.currentTimeMillis());

		int year = greCal.get(Calendar.YEAR);
		int month = greCal.get(Calendar.MONTH) + 1;
		int day = greCal.get(Calendar.DAY_OF_MONTH);

		int year2 = greCal2.get(Calendar.YEAR);
		int month2 = greCal2.get(Calendar.MONTH) + 1;
		int day2 = greCal2.get(Calendar.DAY_OF_MONTH);

		// True only for a later day in the current month and year. Any date in a later month or
		// year returns false.
		if (year == year2 && month == month2 && day > day2) {
			return true;
		} else {
			return false;
		}

	}

	// 判断是否是数字
	public static boolean isNum(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		// Accepts an optional sign, then digits with an optional fraction or a bare fraction.
		// "-1.5" and ".5" pass, while "1." and "1e3" fail.
		return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$");
	}

	// 获取屏幕是否亮屏
	public static boolean isScreenOn(Context context) {
		boolean b = false;

		// Any exception raised while getting the service or reading its state yields false.
		try {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			b = pm.isScreenOn();
		} catch (Exception e) {
		}

		return b;
	}

	// 判断某个service是否正在运行
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for every running service and compares each service's class name exactly with
		// className.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	// 是否为今天
	public static boolean isToday(long t) {
		GregorianCalendar greCal = new GregorianCalendar();
		greCal.setTimeInMillis(t);

		GregorianCalendar greCal2 = new GregorianCalendar();
		greCal2.setTimeInMillis(System.currentTimeMillis());

		int year = greCal.get(Calendar.YEAR);
		int month = greCal.get(Calendar.MONTH) + 1;
		int day = greCal.get(Calendar.DAY_OF_MONTH);

		int year2 = greCal2.get(Calendar.YEAR);
		int month2 = greCal2.get(Calendar.MONTH) + 1;
		int day2 = greCal2.get(Calendar.DAY_OF_MONTH);

		if (year == year2 && month == month2 && day == day2) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	public static boolean isTopApp(Context context) {
		try {
			// Takes only the first running task and tests whether its top activity's package
			// starts with the configured package name. Any exception returns false.
			String pkgName = Settings.getInstance().getPkgName();
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
					.getRunningTasks(1);
			if (runningTaskInfos != null) {
				ComponentName cn = runningTaskInfos.get(0).topActivity;
				if (cn.getPackageName().startsWith(pkgName))
					return true;
				else
					return false;
			} else
				return false;
		} catch (Exception e) {
			return false;
		}
	}
}
