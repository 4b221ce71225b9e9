package cn.renrarel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/** The received gifts GiftDao keeps (tb_gift), newest first, with their opened state. */
public final class GiftRepository {

	private GiftRepository() {
	}

	public static ArrayList<GiftItem> getGifts(Context context, int myId) {
		ArrayList<GiftItem> out = new ArrayList<GiftItem>();
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(
				"select giftrecid, fromuid, giftid, cnt, time, state from tb_gift where myid = ? order by giftrecid desc",
				new String[]{String.valueOf(myId)});
		while (c.moveToNext()) {
			GiftItem g = new GiftItem();
			g.id = c.getInt(0);
			g.senderId = c.getInt(1);
			g.giftId = c.getInt(2);
			g.count = c.getInt(3);
			g.time = c.getString(4);
			g.state = c.getInt(5);
			out.add(g);
		}
		c.close();
		return out;
	}

	/** The record id that new gifts come after: the newest stored one (0 when none). */
	public static int getMinOrder(Context context, int myId) {
		return GiftDao.getLastId(context, myId);
	}

	public static void setOpened(Context context, int myId, int id) {
		ContentValues v = new ContentValues();
		v.put("state", 1);
		DbHelper.getInstance(context).getWritableDatabase().update("tb_gift", v, "myid = ? and giftrecid = ?",
				new String[]{String.valueOf(myId), String.valueOf(id)});
	}
}
