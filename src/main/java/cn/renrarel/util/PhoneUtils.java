package cn.renrarel.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The device's own number and mobile numbers as the requests take them. */
public final class PhoneUtils {

	private PhoneUtils() {
	}

	/** The number of the SIM card, or "" when the phone does not tell it. */
	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			return number == null ? "" : normalizePhone(number);
		} catch (SecurityException e) {
			return "";
		}
	}

	/** The 11-digit mobile number without spaces, dashes or the +86 prefix; "" when it is none. */
	public static String normalizePhone(String phone) {
		String digits = phone.replaceAll("[\\s-]", "");
		if (digits.startsWith("+86")) digits = digits.substring(3);
		else if (digits.startsWith("86") && digits.length() == 13) digits = digits.substring(2);
		return digits.matches("1\\d{10}") ? digits : "";
	}
}
