package cn.renrarel.db;

import android.content.Context;
import android.database.Cursor;

import cn.renrarel.AppConfig;

/** Whether the user follows (likes) a contact: a row of the user's follows in tb_follow (type 0). */
public final class FriendDb {

	private FriendDb() {
	}

	public static boolean isFriend(Context context, int uid) {
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(
				"select count(*) from tb_follow where myid = ? and uid = ? and type = 0",
				new String[]{String.valueOf(AppConfig.userId), String.valueOf(uid)});
		c.moveToFirst();
		boolean friend = c.getInt(0) > 0;
		c.close();
		return friend;
	}
}
