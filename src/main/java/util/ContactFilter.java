package util;

import java.util.regex.Pattern;

/**
 * Finds contact details in a text the user typed: five or more digits in a row (a phone or QQ
 * number) or a WeChat/QQ mention, the rule the API stand-in applies to the same texts.
 */
public final class ContactFilter {

	private static final Pattern CONTACT = Pattern.compile("\\d{5,}|wx|vx|weixin|微信|qq|扣扣", Pattern.CASE_INSENSITIVE);

	private ContactFilter() {
	}

	public static boolean containsContact(String text) {
		return text != null && CONTACT.matcher(text).find();
	}
}
