/*
 * Keeps fan, comment and like mails in tb_favor and their senders' profiles in tb_favor_user, both
 * per signed-in user (myid), and sends change codes to one static listener list. save inserts
 * arrived mails and announces 11. markMailRead and saveFavorMails change rows and announce 14.
 * Reads left-join each mail to its sender's profile, and getUnsyncedUids names the senders that
 * still need saveFavorMails before the join can fill their profile columns.
 */
package cn.renrarel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.renrarel.ds.FavorMailItem;

/**
 * Fan, comment and like mails (types 6, 20, 21) in tb_favor, and their senders' profiles in
 * tb_favor_user (synced by the lists). Listeners hear 11 when mails arrive, 14 when they or the
 * profiles change.
 */
public final class FavorDao {

	private FavorDao() {
	}

	/**
	 * Delegates to MailDao.ids, which returns every msgid stored for myId in tb_favor, sized by
	 * the row count and empty when there are none.
	 */
	public static int[] getMsgIds(Context context, int myId) {
		return MailDao.ids(context, "tb_favor", myId);
	}

	public static void save(Context context, ArrayList<FavorMailItem> items) {
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		// The whole batch is one transaction: if an insert throws, endTransaction rolls back every
		// row and the notify below is never reached.
		db.beginTransaction();
		try {
			for (FavorMailItem m : items) {
				ContentValues v = new ContentValues();
				v.put("myid", m.myid);
				v.put("msgid", m.msgid);
				v.put("contact", m.contact);
				v.put("read", m.read);
				v.put("content", m.content);
				v.put("date", m.date);
				v.put("did", m.did);
				v.put("owerid", m.owerId);
				v.put("pic", m.pic);
				v.put("type", m.type);
				db.insert("tb_favor", null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Sent after the commit, so listeners that reload see the new rows; an empty list still
		// notifies.
		notifyListeners(11);
	}

	/** Both names the screens give the callback are told. */
	public interface MailChangeListener {
		/**
		 * Both callbacks do nothing by default, so a listener overrides only the one it uses;
		 * MessageDao.DbChangeListener routes onMailChanged to onChange.
		 */
		default void onMailChanged(int opt) {
		}

		default void onFavorChanged(int opt) {
		}
	}

	/**
	 * Copy-on-write lets notifyListeners iterate while screens add or remove themselves, even from
	 * inside a callback.
	 */
	private static final List<MailChangeListener> listeners = new CopyOnWriteArrayList<MailChangeListener>();

	public static void addListener(MailChangeListener listener) {
		// The contains check registers a listener once (by equals), so it never hears one change
		// twice.
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public static void removeListener(MailChangeListener listener) {
		listeners.remove(listener);
	}

	public static void addMailChangeListener(MailChangeListener listener) {
		addListener(listener);
	}

	public static void removeMailChangeListener(MailChangeListener listener) {
		removeListener(listener);
	}

	static void notifyListeners(int opt) {
		for (MailChangeListener l : listeners) {
			l.onMailChanged(opt);
			l.onFavorChanged(opt);
		}
	}

	public static void markMailRead(Context context, int myId, int did, int contact, int owerId) {
		ContentValues v = new ContentValues();
		v.put("read", 1);
		// Every matching row is marked read, and 14 is sent even when no row matched.
		DbHelper.getInstance(context).getWritableDatabase().update("tb_favor", v,
				"myid = ? and did = ? and contact = ? and owerid = ?", new String[]{String.valueOf(myId),
						String.valueOf(did), String.valueOf(contact), String.valueOf(owerId)});
		notifyListeners(14);
	}

	/** Drops the stored senders' profiles, so that the next sync fetches them again. */
	public static void clearFavorMails(Context context, int myId) {
		// Only profiles go, and no listener is told; the mails stay, so their senders show up
		// again in getUnsyncedUids.
		DbHelper.getInstance(context).getWritableDatabase().delete("tb_favor_user", "myid = ?",
				new String[]{String.valueOf(myId)});
	}

	/** Senders of the stored mails whose profile is not stored. */
	public static int[] getUnsyncedUids(Context context, int myId) {
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery("select distinct contact from tb_favor"
				+ " where myid = ? and contact not in (select contact from tb_favor_user where myid = ?)",
				new String[]{String.valueOf(myId), String.valueOf(myId)});
		// The array is sized from the row count before reading; it is empty when every sender's
		// profile is stored.
		int[] out = new int[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) out[i] = c.getInt(0);
		c.close();
		return out;
	}

	/** Stores the senders' profiles of the given items. */
	public static void saveFavorMails(Context context, ArrayList<FavorMailItem> items, int myId) {
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		db.beginTransaction();
		try {
			for (FavorMailItem m : items) {
				// Deleting first keeps one profile per (myId, contact), so a contact listed twice
				// ends with its last entry; rows take the myId argument, not the item's myid.
				db.delete("tb_favor_user", "myid = ? and contact = ?", new String[]{String.valueOf(myId), String.valueOf(m.contact)});
				ContentValues v = new ContentValues();
				v.put("myid", myId);
				v.put("contact", m.contact);
				v.put("nickname", m.nickname);
				v.put("avatar", m.avatar);
				v.put("age", m.age);
				v.put("sex", m.sex);
				v.put("city", m.city);
				v.put("height", m.height);
				v.put("vip", m.vip);
				v.put("style", m.style);
				db.insert("tb_favor_user", null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyListeners(14);
	}

	/** The stored mails of the given types (all when none), newest first, with their senders' profiles. */
	public static ArrayList<FavorMailItem> loadFavorMails(Context context, int myId, int... types) {
		// Columns are read back by position below, so this select order must match those indexes.
		StringBuilder sql = new StringBuilder("select f.msgid, f.contact, f.read, f.content, f.date, f.did, f.owerid, f.pic,"
				+ " f.type, u.nickname, u.avatar, u.age, u.sex, u.city, u.height, u.vip, u.style from tb_favor f"
				+ " left join tb_favor_user u on u.myid = f.myid and u.contact = f.contact where f.myid = ?");
		String[] args = new String[1 + types.length];
		args[0] = String.valueOf(myId);
		for (int i = 0; i < types.length; i++) {
			// Builds the IN list: types {20, 21} give " and f.type in (?, ?)", {6} gives " and
			// f.type in (?)", and no types add no filter, leaving args as just myId.
			sql.append(i == 0 ? " and f.type in (?" : ", ?").append(i == types.length - 1 ? ")" : "");
			args[i + 1] = String.valueOf(types[i]);
		}
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(sql + " order by f.date desc", args);
		ArrayList<FavorMailItem> out = new ArrayList<FavorMailItem>();
		while (c.moveToNext()) {
			FavorMailItem m = new FavorMailItem();
			m.myid = myId;
			m.msgid = c.getInt(0);
			m.contact = c.getInt(1);
			m.read = c.getInt(2);
			m.content = c.getString(3);
			m.date = c.getString(4);
			m.did = c.getInt(5);
			m.owerId = c.getInt(6);
			m.pic = c.getString(7);
			m.type = c.getInt(8);
			m.nickname = c.getString(9);
			m.avatar = c.getString(10);
			m.age = c.getInt(11);
			m.sex = c.getInt(12);
			// A mail with no stored profile has NULL profile columns; city and height are set only
			// when present, so otherwise they keep FavorMailItem's initial values.
			if (!c.isNull(13)) m.city = c.getInt(13);
			if (!c.isNull(14)) m.height = c.getInt(14);
			m.vip = c.getInt(15);
			m.style = c.getString(16);
			out.add(m);
		}
		c.close();
		return out;
	}

	/** The people who like me: the fan mails (type 6), newest first, with their profiles. */
	public static ArrayList<FavorMailItem> getFavorList(Context context, int myId) {
		return loadFavorMails(context, myId, 6);
	}

	/** The fan mail of one person (contact), or null. */
	public static FavorMailItem getFavorItem(Context context, int myId, int contact) {
		// The list is newest first, so this returns the newest fan mail from that contact, after
		// loading the whole list.
		for (FavorMailItem m : getFavorList(context, myId))
			if (m.contact == contact) return m;
		return null;
	}
}
