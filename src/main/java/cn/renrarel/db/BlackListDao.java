/*
 * Reads and writes the signed-in user's blocked users in tb_black through the shared DbHelper.
 * Every query filters by myid, so each user has a separate list. An add always inserts a new row,
 * while a remove deletes every matching row.
 */
package cn.renrarel.db;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/** The users the signed-in user blocked (tb_black). */
public final class BlackListDao {

	private BlackListDao() {
	}

	/** A blocked user as the profile screen knew them. */
	public static class BlacklistItem {
		/**
		 * Not read by addToBlacklist, which takes myId and uid from its parameters instead.
		 */
		public int myId;
		public int uid;
		public String avatar;
		public int age;
		public int height;
		public int vip;
		public String nickname;
		public int province;
		public int city;
	}

	public static boolean isBlacklisted(Context context, int myId, int uid) {
		// count(*) always returns one row, so moveToFirst and getInt(0) are reached even for an
		// unknown uid, which gives 0 and therefore false.
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(
				"select count(*) from tb_black where myid = ? and uid = ?", new String[]{String.valueOf(myId), String.valueOf(uid)});
		c.moveToFirst();
		boolean black = c.getInt(0) > 0;
		c.close();
		return black;
	}

	/**
	 * item must not be null. tb_black has no unique constraint, so a second add for the same pair
	 * stores a second row.
	 */
	public static void addToBlacklist(Context context, int myId, int uid, BlacklistItem item) {
		android.content.ContentValues v = new android.content.ContentValues();
		v.put("myid", myId);
		v.put("uid", uid);
		v.put("nickname", item.nickname);
		v.put("avatar", item.avatar);
		v.put("age", item.age);
		v.put("height", item.height);
		v.put("vip", item.vip);
		v.put("province", item.province);
		v.put("city", item.city);
		DbHelper.getInstance(context).getWritableDatabase().insert("tb_black", null, v);
	}

	public static void removeFromBlacklist(Context context, int myId, int uid) {
		// Deletes every row for the pair, duplicates included.
		DbHelper.getInstance(context).getWritableDatabase().delete("tb_black", "myid = ? and uid = ?",
				new String[]{String.valueOf(myId), String.valueOf(uid)});
	}

	/**
	 * An empty list when the user blocked nobody. A uid added twice appears twice, and with no
	 * ORDER BY the order is not fixed.
	 */
	public static ArrayList<Integer> getBlackIds(Context context, int myId) {
		ArrayList<Integer> out = new ArrayList<Integer>();
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(
				"select uid from tb_black where myid = ?", new String[]{String.valueOf(myId)});
		while (c.moveToNext()) out.add(c.getInt(0));
		c.close();
		return out;
	}
}
