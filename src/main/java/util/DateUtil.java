package util;

import android.net.Uri;

import java.io.File;

import cn.renrarel.AppConfig2;

/** The older version's helper for dates and media files. */
public final class DateUtil {

	private DateUtil() {
	}

	/** Now as the mail store keeps dates ("yyyy-MM-dd HH:mm:ss"). */
	public static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
	}

	/** Such a date text read back; null when it is empty or unreadable. */
	public static java.util.Date parse(String time) {
		try {
			return time == null ? null : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).parse(time);
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	/** Whether the date falls on today (false for null). */
	public static boolean isToday(java.util.Date date) {
		java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA);
		return date != null && day.format(date).equals(day.format(new java.util.Date()));
	}

	/** Whether the time (milliseconds) falls on today. */
	public static boolean isToday(long time) {
		return isToday(new java.util.Date(time));
	}

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String nowString() {
		return now();
	}

	/** A time ("yyyy-MM-dd HH:mm:ss") that is empty, unreadable or past. */
	public static boolean isExpired(String time) {
		try {
			return time == null || new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA)
					.parse(time).getTime() < System.currentTimeMillis();
		} catch (java.text.ParseException e) {
			return true;
		}
	}

	/** The age in whole years of a birthday written in format (0 when it is empty or unreadable). */
	public static int formatDate(String birthday, String format) {
		try {
			java.util.Calendar born = java.util.Calendar.getInstance();
			born.setTime(new java.text.SimpleDateFormat(format, java.util.Locale.CHINA).parse(birthday));
			java.util.Calendar today = java.util.Calendar.getInstance();
			int age = today.get(java.util.Calendar.YEAR) - born.get(java.util.Calendar.YEAR);
			if (today.get(java.util.Calendar.MONTH) < born.get(java.util.Calendar.MONTH)
					|| (today.get(java.util.Calendar.MONTH) == born.get(java.util.Calendar.MONTH)
					&& today.get(java.util.Calendar.DAY_OF_MONTH) < born.get(java.util.Calendar.DAY_OF_MONTH))) age--;
			return Math.max(0, age);
		} catch (Exception e) {
			return 0;
		}
	}

	/** A time ("yyyy-MM-dd HH:mm:ss") as a list shows it: "HH:mm" today, else its day; as given when unreadable. */
	public static String formatTime(String time) {
		try {
			java.util.Date t = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).parse(time);
			java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA);
			if (day.format(t).equals(day.format(new java.util.Date())))
				return new java.text.SimpleDateFormat("HH:mm", java.util.Locale.CHINA).format(t);
			return day.format(t);
		} catch (Exception e) {
			return time;
		}
	}

	/** An age kept within the lists' 16 to 49. */
	public static int clampAge(int age) {
		return Math.max(16, Math.min(49, age));
	}

	/** A height kept within the lists' 140 to 200 cm. */
	public static int clampHeight(int height) {
		return Math.max(140, Math.min(200, height));
	}

	/** The age a list entry stands for. */
	public static int convertAge(int shown) {
		return clampAge(shown);
	}

	/** The height a list entry stands for. */
	public static int convertHeight(int shown) {
		return clampHeight(shown);
	}

	/** Where a video from this address is kept on the device: the video folder, under its file name. */
	public static String getVideoPath(String url, int type) {
		File dir = new File(AppConfig2.getInstance().getStoragePath(), "video");
		dir.mkdirs();
		return new File(dir, Uri.parse(url).getLastPathSegment()).getAbsolutePath();
	}
}
