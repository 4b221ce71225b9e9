package cn.renrarel.db;

/** The mail store's listeners under the fragments' name (MailDao). */
public final class MessageManager {

	private MessageManager() {
	}

	public static void addListener(MessageListener listener) {
		MailDao.addListener(listener);
	}

	public static void removeListener(MessageListener listener) {
		MailDao.removeListener(listener);
	}
}
