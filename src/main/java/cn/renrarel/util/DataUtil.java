package cn.renrarel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The older screens' date helpers: times are "yyyy-MM-dd HH:mm:ss" texts. */
public final class DataUtil {

	private DataUtil() {
	}

	/** The time of a text, or null when it is empty or unreadable. */
	public static Date toDate(String time) {
		return util.DateUtil.parse(time);
	}

	/** A time in milliseconds (GoldFreeAct's claim times; 0 never) is today. */
	public static boolean isToday(long time) {
		return util.DateUtil.isToday(time);
	}

	public static boolean isToday(Date date) {
		return util.DateUtil.isToday(date);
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
