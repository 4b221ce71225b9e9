package cn.renrarel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** The older screens' date text. */
public final class TimeFormatter {

	private TimeFormatter() {
	}

	/** A time written in the given pattern, as its day "yyyy-MM-dd"; text that does not parse is kept. */
	public static String format(String time, String pattern) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new SimpleDateFormat(pattern, Locale.CHINA).parse(time));
		} catch (ParseException e) {
			return time;
		}
	}
}
