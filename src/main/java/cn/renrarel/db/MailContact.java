/*
 * Turns the contact store's Contact.Item rows into ContactItem objects for screens and passes
 * deletes and listener registration straight to Contact.
 */
package cn.renrarel.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

import cn.renrarel.ds.ContactItem;

/** The mail contacts (the contact store, db.Contact) as ContactItems. */
public class MailContact {

	public static ArrayList<ContactItem> getContacts(Context context, int myId) {
		ArrayList<ContactItem> out = new ArrayList<ContactItem>();
		ArrayList<Contact.Item> items = Contact.getContactList(context, myId);
		// A null from Contact becomes an empty list, so callers never get null.
		if (items != null) {
			for (Contact.Item item : items) out.add(toContactItem(item));
		}
		return out;
	}

	/** The contact, or null when it is not stored. */
	public static ContactItem getContact(Context context, int myId, int uid) {
		Contact.Item item = Contact.getContact(context, myId, uid);
		return item == null ? null : toContactItem(item);
	}

	public static ContactItem query(Context context, int myId, int uid) {
		return getContact(context, myId, uid);
	}

	public static void deleteContact(Context context, int myId, int uid) {
		Contact.deleteContact(context, myId, uid);
	}

	public static void addListener(ContactListener listener) {
		Contact.addListener(listener);
	}

	public static void removeListener(ContactListener listener) {
		Contact.removeListener(listener);
	}

	private static ContactItem toContactItem(Contact.Item item) {
		ContactItem c = new ContactItem();
		c.uid = item.contactId;
		// uid and userId, like avatar and avatarUrl, get the same value so screens that read
		// either name agree.
		c.userId = item.contactId;
		c.nickname = item.nickname;
		c.avatar = item.avatar;
		c.avatarUrl = item.avatar;
		c.age = item.age;
		// Birthday comes from age alone: age 25 gives the current year minus 25 followed by
		// "-01-01"; an age of 0 or less leaves it unset.
		if (item.age > 0) c.birthday = (Calendar.getInstance().get(Calendar.YEAR) - item.age) + "-01-01";
		c.height = item.height;
		c.province = item.province;
		c.vipType = item.vip;
		c.unreadCount = item.newMail;
		return c;
	}
}
