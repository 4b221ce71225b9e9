/*
 * Keeps the users already shown to a user in tb_day_record. saveRecords appends the given cards
 * under AppConfig.userId, and getRecords reads back every card stored under the id it is given.
 */
package cn.renrarel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.renrarel.AppConfig;
import o.DateUtil;

/** The day's people already shown to a user (tb_day_record): the grids leave them out next time. */
public final class RecordDb {

	private RecordDb() {
	}

	public static ArrayList<UserCard> getRecords(Context context, int myId) {
		ArrayList<UserCard> list = new ArrayList<UserCard>();
		// The province and city columns fill region and subRegion. Nothing here drops duplicates,
		// so a user saved by two calls comes back twice.
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(
				"select uid, nickname, avatar, age, height, province, city from tb_day_record where myid = ?",
				new String[] { String.valueOf(myId) });
		while (c.moveToNext()) {
			UserCard card = new UserCard();
			card.userId = c.getInt(0);
			card.nickname = c.getString(1);
			card.avatarUrl = c.getString(2);
			card.age = c.getInt(3);
			card.height = c.getInt(4);
			card.region = c.getInt(5);
			card.subRegion = c.getInt(6);
			list.add(card);
		}
		c.close();
		return list;
	}

	/** Records the shown users for the signed-in user. */
	public static void saveRecords(Context context, List<UserCard> cards) {
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		// One timestamp is taken for the whole batch, so every row of a call gets the same time.
		String time = DateUtil.now();
		// There is no transaction, so each insert commits on its own. SQLiteDatabase.insert
		// reports a failed row by returning -1 rather than throwing, so that row is skipped and
		// the rest still go in.
		for (UserCard card : cards) {
			ContentValues v = new ContentValues();
			v.put("myid", AppConfig.userId);
			v.put("uid", card.userId);
			v.put("nickname", card.nickname);
			v.put("avatar", card.avatarUrl);
			v.put("age", card.age);
			v.put("height", card.height);
			v.put("province", card.region);
			v.put("city", card.subRegion);
			v.put("time", time);
			db.insert("tb_day_record", null, v);
		}
	}
}
