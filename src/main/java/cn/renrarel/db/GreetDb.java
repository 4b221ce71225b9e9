package cn.renrarel.db;

import android.content.Context;
import android.database.Cursor;

import cn.renrarel.AppConfig;

/** Whether a contact answered the user: status 1 once a mail from them is stored, else 0. */
public final class GreetDb {

	private GreetDb() {
	}

	public static int getStatus(Context context, int uid) {
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(
				"select count(*) from tb_mail where myid = ? and contact = ? and sender = 0",
				new String[]{String.valueOf(AppConfig.userId), String.valueOf(uid)});
		c.moveToFirst();
		int status = c.getInt(0) > 0 ? 1 : 0;
		c.close();
		return status;
	}
}
