package cn.renrarel.util;

import android.content.Context;

/** A profile's words for the chat title: the sign of the zodiac of a birthday ("yyyy-MM-dd"). */
public final class InfoFormatter {

	private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
			"狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
	private static final int[] FIRST_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

	private InfoFormatter() {
	}

	/** The sign of birthday, else of fallback; "" when neither is a date. */
	public static String formatAge(Context context, String birthday, String fallback) {
		String sign = sign(birthday);
		return sign != null ? sign : sign(fallback) != null ? sign(fallback) : "";
	}

	private static String sign(String date) {
		try {
			String[] p = date.trim().split("-");
			int month = Integer.parseInt(p[1]);
			int day = Integer.parseInt(p[2].length() > 2 ? p[2].substring(0, 2) : p[2]);
			if (month < 1 || month > 12) return null;
			return SIGNS[day < FIRST_DAY[month - 1] ? month - 1 : month];
		} catch (RuntimeException e) {
			return null;
		}
	}
}
