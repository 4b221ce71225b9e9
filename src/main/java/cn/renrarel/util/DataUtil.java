package cn.renrarel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The older screens' date helpers: times are "yyyy-MM-dd HH:mm:ss" texts. */
public final class DataUtil {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	private DataUtil() {
	}

	/** The time of a text, or null when it is empty or unreadable. */
	public static Date toDate(String time) {
		try {
			return time == null ? null : new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/** A time in milliseconds (GoldFreeAct's claim times; 0 never) is today. */
	public static boolean isToday(long time) {
		return isToday(new Date(time));
	}

	public static boolean isToday(Date date) {
		if (date == null) return false;
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar now = Calendar.getInstance();
		return then.get(Calendar.YEAR) == now.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
	}

	/** A time text given in format written again in it ("" when it is empty or unreadable). */
	public static String formatTime(String time, String format) {
		try {
			return time == null || time.length() == 0 ? "" : new SimpleDateFormat(format, Locale.CHINA)
					.format(new SimpleDateFormat(format, Locale.CHINA).parse(time));
		} catch (ParseException e) {
			return "";
		}
	}
}
