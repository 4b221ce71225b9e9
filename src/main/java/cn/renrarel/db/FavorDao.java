package cn.renrarel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import cn.renrarel.ds.FavorMailItem;

/** Fan, comment and like mails (types 6, 20, 21) in tb_favor. */
public final class FavorDao {

	private FavorDao() {
	}

	public static int[] getMsgIds(Context context, int myId) {
		return MailDao.ids(context, "tb_favor", myId);
	}

	public static void save(Context context, ArrayList<FavorMailItem> items) {
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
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
	}
}
