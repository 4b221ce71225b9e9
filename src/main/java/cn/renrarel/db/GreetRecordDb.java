package cn.renrarel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

import o.DateUtil;

/** Whom a user greeted from the day's people and when (tb_greet; type 1 a greet). */
public final class GreetRecordDb {

	private GreetRecordDb() {
	}

	public static void saveRecord(Context context, int myId, int userId, int type) {
		ContentValues v = new ContentValues();
		v.put("myid", myId);
		v.put("uid", userId);
		v.put("type", type);
		v.put("time", DateUtil.now());
		DbHelper.getInstance(context).getWritableDatabase().insert("tb_greet", null, v);
	}

	/** Records a greet (type 1) of each of the users. */
	public static void saveRecords(Context context, int myId, List<UserCard> users) {
		for (UserCard u : users) saveRecord(context, myId, u.userId, 1);
	}

	public static boolean hasRecord(Context context, int myId, int userId, int type) {
		return getRecordTime(context, myId, userId, type) != null;
	}

	/** The time ("yyyy-MM-dd HH:mm:ss") of the latest such greet, or null. */
	public static String getRecordTime(Context context, int myId, int userId, int type) {
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(
				"select max(time) from tb_greet where myid = ? and uid = ? and type = ?",
				new String[] { String.valueOf(myId), String.valueOf(userId), String.valueOf(type) });
		String time = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return time;
	}
}
