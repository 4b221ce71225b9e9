package cn.renrarel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import cn.renrarel.ds.MailItem;

/** The mail table (tb_mail): mails received, keyed by the signed-in user (myid) and msgid. */
public final class MailDao {

	private MailDao() {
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
	}

	/** Whether the user already sent uid a mail (the visitor then needs no notice). */
	/** The gift screen's name for save. */
	public static void insertAll(Context context, ArrayList<MailItem> mails) {
		save(context, mails);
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
}
