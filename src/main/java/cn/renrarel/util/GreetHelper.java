package cn.renrarel.util;

import android.content.Context;

import cn.renrarel.AppConfig2;
import cn.renrarel.db.MailDao;
import cn.renrarel.ds.ContactItem;
import cn.renrarel.request.SendMailRequest;

/**
 * The chat's greet on opening a conversation with a contact not yet in the greeted list: the
 * contact joins the list, and when the two have no mail yet a greet (mail type 2) goes out.
 */
public final class GreetHelper {

	/** The greet's fixed text, as the greet button sends it. */
	public static final String GREET = "[打招呼] 很想认识你，期待回复。";

	private GreetHelper() {
	}

	/** Whether a greet was sent. */
	public static boolean autoGreet(Context context, ContactItem contact, int myId, int gender, boolean isVip) {
		String list = AppConfig2.getInstance().getUidList();
		AppConfig2.getInstance().setUidList(list == null || list.length() == 0 ? "" + contact.uid : list + "," + contact.uid);
		if (MailDao.getMails(context, myId, contact.uid) != null) return false;
		SendMailRequest greet = new SendMailRequest(context);
		greet.setMail(contact.uid, GREET, 2);
		greet.send();
		return true;
	}
}
