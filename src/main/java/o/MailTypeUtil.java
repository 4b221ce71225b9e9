package o;

/**
 * The mail types the older version handles: 1 private mail, 2 hello, 3 photo request, 5 gift,
 * 6 fan, 20 comment, 21 like, 31 service mail.
 */
public final class MailTypeUtil {

	private MailTypeUtil() {
	}

	public static boolean isSupported(int type) {
		switch (type) {
		case 1:
		case 2:
		case 3:
		case 5:
		case 6:
		case 20:
		case 21:
		case 31:
			return true;
		default:
			return false;
		}
	}
}
