package cn.renrarel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import cn.renrarel.ds.MailItem;

/** The mail table (tb_mail): mails received, keyed by the signed-in user (myid) and msgid. */
public final class MailDao {

	/** Told of a change of the stored mail (state 1: mail saved). */
	public interface MailChangeListener {
		void onMailChanged(int state);
	}

	private static final java.util.List<MailChangeListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<MailChangeListener>();

	private MailDao() {
	}

	public static void addListener(MailChangeListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public static void removeListener(MailChangeListener listener) {
		listeners.remove(listener);
	}

	/** The mails between the user and a contact, oldest first; null when there are none. */
	public static ArrayList<MailItem> getMails(Context context, int myId, int contact) {
		return query(context, "myid = ? and contact = ?", new String[]{String.valueOf(myId), String.valueOf(contact)});
	}

	/** One mail of that conversation by its msgid, or null. */
	public static MailItem getMail(Context context, int myId, int contact, int msgId) {
		ArrayList<MailItem> list = query(context, "myid = ? and contact = ? and msgid = ?",
				new String[]{String.valueOf(myId), String.valueOf(contact), String.valueOf(msgId)});
		return list == null ? null : list.get(list.size() - 1);
	}

	private static ArrayList<MailItem> query(Context context, String where, String[] args) {
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().query("tb_mail", null, where, args, null, null, "_id");
		ArrayList<MailItem> out = new ArrayList<MailItem>();
		while (c.moveToNext()) {
			MailItem m = new MailItem();
			m.myid = c.getInt(c.getColumnIndex("myid"));
			m.msgid = c.getInt(c.getColumnIndex("msgid"));
			m.contact = c.getInt(c.getColumnIndex("contact"));
			m.sender = c.getInt(c.getColumnIndex("sender"));
			m.read = c.getInt(c.getColumnIndex("read"));
			m.lock = c.getInt(c.getColumnIndex("lock"));
			m.type = c.getInt(c.getColumnIndex("type"));
			m.content = c.getString(c.getColumnIndex("content"));
			m.date = c.getString(c.getColumnIndex("date"));
			m.pic = c.getString(c.getColumnIndex("pic"));
			m.did = c.getInt(c.getColumnIndex("did"));
			m.owerId = c.getInt(c.getColumnIndex("owerid"));
			m.picurl = c.getString(c.getColumnIndex("picurl"));
			m.videourl = c.getString(c.getColumnIndex("videourl"));
			m.videopic = c.getString(c.getColumnIndex("videopic"));
			m.amrurl = c.getString(c.getColumnIndex("amrurl"));
			m.amrtime = c.getString(c.getColumnIndex("amrtime"));
			m.imgtype = c.getString(c.getColumnIndex("imgtype"));
			out.add(m);
		}
		c.close();
		return out.isEmpty() ? null : out;
	}

	/** Deletes one mail of a conversation. */
	public static void deleteMail(Context context, int myId, int contact, int msgId) {
		DbHelper.getInstance(context).getWritableDatabase().delete("tb_mail", "myid = ? and contact = ? and msgid = ?",
				new String[]{String.valueOf(myId), String.valueOf(contact), String.valueOf(msgId)});
		for (MailChangeListener l : listeners) l.onMailChanged(2);
	}

	/** A mail's lock, as the server answered its sending. */
	public static void setLock(Context context, int myId, int contact, int msgId, int lock) {
		android.content.ContentValues v = new android.content.ContentValues();
		v.put("lock", lock);
		DbHelper.getInstance(context).getWritableDatabase().update("tb_mail", v, "myid = ? and contact = ? and msgid = ?",
				new String[]{String.valueOf(myId), String.valueOf(contact), String.valueOf(msgId)});
		for (MailChangeListener l : listeners) l.onMailChanged(1);
	}

	public static int[] getMsgIds(Context context, int myId) {
		return ids(context, "tb_mail", myId);
	}

	static int[] ids(Context context, String table, int myId) {
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(
				"select msgid from " + table + " where myid = ?", new String[]{String.valueOf(myId)});
		int[] out = new int[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) out[i] = c.getInt(0);
		c.close();
		return out;
	}

	public static void save(Context context, ArrayList<MailItem> mails) {
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		db.beginTransaction();
		try {
			for (MailItem m : mails) {
				ContentValues v = new ContentValues();
				v.put("myid", m.myid);
				v.put("msgid", m.msgid);
				v.put("contact", m.contact);
				v.put("sender", m.sender);
				v.put("read", m.read);
				v.put("lock", m.lock);
				v.put("type", m.type);
				v.put("content", m.content);
				v.put("date", m.date);
				v.put("pic", m.pic);
				v.put("did", m.did);
				v.put("owerid", m.owerId);
				v.put("picurl", m.picurl);
				v.put("videourl", m.videourl);
				v.put("videopic", m.videopic);
				v.put("amrurl", m.amrurl);
				v.put("amrtime", m.amrtime);
				v.put("imgtype", m.imgtype);
				db.insert("tb_mail", null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		for (MailChangeListener l : listeners) l.onMailChanged(1);
	}

	/** Whether the user already sent uid a mail (the visitor then needs no notice). */
	/** The gift screen's name for save. */
	public static void insertAll(Context context, ArrayList<MailItem> mails) {
		save(context, mails);
	}

	/** Whether the user sent uid a greeting (type 2) / asked uid for photos (type 3). */
	public static boolean hasRecentGreeting(Context context, int myId, int uid) {
		return getLastSentTime(context, myId, uid, 2) != null;
	}

	public static boolean hasRecentPhotoRequest(Context context, int myId, int uid) {
		return getLastSentTime(context, myId, uid, 3) != null;
	}

	/** The date of the last mail of this type the user sent uid, or null. */
	public static String getLastSentTime(Context context, int myId, int uid, int type) {
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(
				"select max(date) from tb_mail where myid = ? and contact = ? and sender = 1 and type = ?",
				new String[]{String.valueOf(myId), String.valueOf(uid), String.valueOf(type)});
		String date = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return date;
	}

	public static boolean isMailAlreadySent(Context context, int myId, int uid) {
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(
				"select count(*) from tb_mail where myid = ? and contact = ? and sender = ?",
				new String[]{String.valueOf(myId), String.valueOf(uid), String.valueOf(myId)});
		c.moveToFirst();
		boolean sent = c.getInt(0) > 0;
		c.close();
		return sent;
	}

	/** The contacts the user has mail with. */
	public static int[] getContactIds(Context context, int myId) {
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(
				"select distinct contact from tb_mail where myid = ?", new String[]{String.valueOf(myId)});
		int[] out = new int[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) out[i] = c.getInt(0);
		c.close();
		return out;
	}

	/** The mails delivered to the user and not read yet (they mark their contacts as having new mail). */
	public static ArrayList<MailItem> getSentList(Context context, int myId) {
		return query(context, "myid = ? and read = 0", new String[]{String.valueOf(myId)});
	}

	/** The mails already read. */
	public static ArrayList<MailItem> getReceivedList(Context context, int myId) {
		return query(context, "myid = ? and read <> 0", new String[]{String.valueOf(myId)});
	}

	/** Deletes the mails with a contact. */
	public static void deleteMails(Context context, int myId, int contact) {
		DbHelper.getInstance(context).getWritableDatabase().delete("tb_mail", "myid = ? and contact = ?",
				new String[]{String.valueOf(myId), String.valueOf(contact)});
		for (MailChangeListener l : listeners) l.onMailChanged(1);
	}
}
