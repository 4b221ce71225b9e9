/*
 * Records which timeline posts the signed-in user liked on this device and checks for such a
 * record, matching myid, post id and poster together.
 */
package cn.renrarel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** The timeline posts the signed-in user liked on this device (tb_like): a post, by its id and its poster. */
public final class LikeDao {

	private LikeDao() {
	}

	public static void insertLike(Context context, int myId, int timeLineId, int contactId) {
		ContentValues v = new ContentValues();
		v.put("myid", myId);
		v.put("tlid", timeLineId);
		v.put("contact", contactId);
		// CONFLICT_IGNORE skips a row that breaks a table constraint instead of failing, so liking
		// again raises no error.
		DbHelper.getInstance(context).getWritableDatabase().insertWithOnConflict("tb_like", null, v,
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	public static boolean hasLiked(Context context, int myId, int timeLineId, int contactId) {
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(
				"select 1 from tb_like where myid = ? and tlid = ? and contact = ?",
				new String[]{String.valueOf(myId), String.valueOf(timeLineId), String.valueOf(contactId)});
		try {
			// True when at least one row matches; the finally closes the cursor after the result
			// is taken.
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}
}
