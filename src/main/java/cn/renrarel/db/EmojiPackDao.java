package cn.renrarel.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** The emoji sets known on this device (tb_emoji_packs, which BuyEmojiAct reads too). */
public final class EmojiPackDao {

	private EmojiPackDao() {
	}

	/** The sets, all of them or (onlineOnly) those with status 1; null when there are none. */
	public static ArrayList<EmojiPack> getPacks(Context context, boolean onlineOnly) {
		SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
		Cursor c = onlineOnly ? db.rawQuery("select * from tb_emoji_packs where status = ?", new String[]{"1"})
				: db.rawQuery("select * from tb_emoji_packs", null);
		ArrayList<EmojiPack> out = new ArrayList<EmojiPack>();
		while (c.moveToNext()) {
			EmojiPack p = new EmojiPack();
			p.title = c.getString(c.getColumnIndex("title"));
			p.comment = c.getString(c.getColumnIndex("comment"));
			p.price = c.getInt(c.getColumnIndex("price"));
			p.type = c.getInt(c.getColumnIndex("type"));
			p.url = c.getString(c.getColumnIndex("url"));
			p.status = c.getInt(c.getColumnIndex("status"));
			p.ver = c.getString(c.getColumnIndex("ver"));
			out.add(p);
		}
		c.close();
		return out.isEmpty() ? null : out;
	}
}
