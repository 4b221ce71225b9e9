/*
 * Stores received gifts in tb_gift under the receiving user's myid, one row per server record id
 * (giftrecid). getLastId returns the highest stored record id, so later fetches can begin after
 * it.
 */
package cn.renrarel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** Gifts the signed-in user received (tb_gift), by the server's record id. */
public final class GiftDao {

	private GiftDao() {
	}

	public static class Item {
		/** The server's id of this received gift. */
		public int id;
		public int myId;
		public int fromUid;
		public int giftId;
		public int count;
		public String time;
	}

	public static int getLastId(Context context, int myId) {
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(
				"select max(giftrecid) from tb_gift where myid = ?", new String[]{String.valueOf(myId)});
		// Falls back to 0 when the cursor has no row.
		int last = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return last;
	}

	public static void saveGifts(Context context, ArrayList<Item> gifts) {
		// A null list returns before the database is opened; each row stores its own item's myId,
		// and no listener is told.
		if (gifts == null) return;
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		db.beginTransaction();
		try {
			for (Item g : gifts) {
				ContentValues v = new ContentValues();
				v.put("myid", g.myId);
				v.put("giftrecid", g.id);
				v.put("fromuid", g.fromUid);
				v.put("giftid", g.giftId);
				v.put("cnt", g.count);
				v.put("time", g.time);
				db.insert("tb_gift", null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
