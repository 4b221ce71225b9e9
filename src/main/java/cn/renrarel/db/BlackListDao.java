package cn.renrarel.db;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/** The users the signed-in user blocked (tb_black). */
public final class BlackListDao {

	private BlackListDao() {
	}

	public static ArrayList<Integer> getBlackIds(Context context, int myId) {
		ArrayList<Integer> out = new ArrayList<Integer>();
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(
				"select uid from tb_black where myid = ?", new String[]{String.valueOf(myId)});
		while (c.moveToNext()) out.add(c.getInt(0));
		c.close();
		return out;
	}
}
