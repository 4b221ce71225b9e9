package cn.renrarel.db;

import android.content.Context;
import android.database.Cursor;

/** Whether the user and another have a conversation: a mail between them that is no greeting (2) or photo request (3). */
public final class ChatCacheDb {

	private ChatCacheDb() {
	}

	public static boolean isChatCached(Context context, int myId, int uid) {
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(
				"select count(*) from tb_mail where myid = ? and contact = ? and type not in (2, 3)",
				new String[]{String.valueOf(myId), String.valueOf(uid)});
		c.moveToFirst();
		boolean chatted = c.getInt(0) > 0;
		c.close();
		return chatted;
	}

	public static boolean hasChatted(Context context, int myId, int uid) {
		return isChatCached(context, myId, uid);
	}
}
