package o;

import android.content.Context;

import app.core.MessageNotifier;

import cn.renrarel.AppConfig;
import cn.renrarel.R;
import cn.renrarel.db.Contact;
import cn.renrarel.db.VisitorInfo;
import cn.renrarel.ds.MailItem;

/**
 * The notices of a received gift and of a profile visit, shown while started (TimeoutReceiver
 * starts and stops it); a tap opens the sender's space, as the program's notices do.
 */
public final class GiftNotifier {

	private static final String PREFS = "gift_notifier";

	private GiftNotifier() {
	}

	public static void start(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("on", true).apply();
	}

	public static void stop(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("on", false).apply();
	}

	private static boolean on(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("on", false);
	}

	public static void show(Context context, MailItem gift) {
		if (!on(context)) return;
		Contact.Item sender = Contact.getContact(context, AppConfig.uid, gift.contact);
		MessageNotifier.showMessage(context, "", sender == null ? "" : sender.nickname,
				context.getString(R.string.old_gift_notice), sender == null ? "" : sender.avatar, gift.contact, "gift");
	}

	public static void notifyGift(Context context, VisitorInfo.Item visitor) {
		if (!on(context)) return;
		MessageNotifier.showMessage(context, "", visitor.nickname, context.getString(R.string.old_visitor_notice),
				visitor.avatar, visitor.visitorUid, "visitor");
	}
}
