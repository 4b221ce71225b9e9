/*
 * Records in tb_report which users a user reported, and answers whether a given pair is there.
 */
package cn.renrarel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/** The users the signed-in user reported (tb_report). */
public final class ReportDb {

	private ReportDb() {
	}

	public static boolean isReported(Context context, int myId, int uid) {
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(
				"select count(*) from tb_report where myid = ? and uid = ?", new String[]{String.valueOf(myId), String.valueOf(uid)});
		// count(*) always yields one row, so moveToFirst never finds the cursor empty. A pair
		// added twice still reads as reported, since any count above zero counts.
		c.moveToFirst();
		boolean reported = c.getInt(0) > 0;
		c.close();
		return reported;
	}

	public static void addReport(Context context, int myId, int uid) {
		ContentValues v = new ContentValues();
		v.put("myid", myId);
		v.put("uid", uid);
		DbHelper.getInstance(context).getWritableDatabase().insert("tb_report", null, v);
	}
}
