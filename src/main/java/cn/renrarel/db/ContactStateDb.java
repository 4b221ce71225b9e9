package cn.renrarel.db;

import android.content.Context;

import cn.renrarel.ds.ContactItem;

/** A contact's state in the contact store: its count of unread mail (the newmail flag). */
public final class ContactStateDb {

	private ContactStateDb() {
	}

	public static void update(Context context, int myId, int uid, ContactItem item) {
		Contact.Item state = new Contact.Item();
		state.newMail = item.unreadCount;
		Contact.updateNewMailFlag(context, myId, uid, state);
	}
}
