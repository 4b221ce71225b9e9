/*
 * Logs in tb_report_visitor the profile views already reported, and returns the viewed uids for
 * one user.
 */
package cn.renrarel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** The profiles whose view the signed-in user already reported (tb_report_visitor). */
public final class VisitorDb {

	private VisitorDb() {
	}

	public static void addVisitor(Context context, int myId, int uid, String date) {
		ContentValues v = new ContentValues();
		v.put("myid", myId);
		v.put("uid", uid);
		v.put("date", date);
		DbHelper.getInstance(context).getWritableDatabase().insert("tb_report_visitor", null, v);
	}

	/**
	 * Returns one entry per stored row. The date column is not read, and a uid added on several
	 * dates appears that many times.
	 */
	public static List<Integer> getVisitorUids(Context context, int myId) {
		List<Integer> out = new ArrayList<Integer>();
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(
				"select uid from tb_report_visitor where myid = ?", new String[]{String.valueOf(myId)});
		while (c.moveToNext()) out.add(c.getInt(0));
		c.close();
		return out;
	}
}
