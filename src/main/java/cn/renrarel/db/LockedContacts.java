package cn.renrarel.db;

import android.content.Context;
import android.database.Cursor;

/** The contacts whose stored mail is still locked, as a comma list. */
public final class LockedContacts {

	private LockedContacts() {
	}

	public static String getLockedContacts(Context context, int myId) {
		StringBuilder out = new StringBuilder();
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(
				"select distinct contact from tb_mail where myid = ? and lock != 0", new String[]{String.valueOf(myId)});
		while (c.moveToNext()) {
			if (out.length() > 0) out.append(',');
			out.append(c.getInt(0));
		}
		c.close();
		return out.toString();
	}

	/** The mail was unlocked (Contact.unlockContacts). */
	public static void clearLockedContacts(Context context, int myId) {
		DbHelper.getInstance(context).getWritableDatabase().execSQL(
				"update tb_mail set lock = 0 where myid = ?", new Object[]{myId});
	}
}
