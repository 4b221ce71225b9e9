/*
 * Reads tb_broadcast for one user, in insertion order. Nothing here writes that table.
 */
package cn.renrarel.db;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/** Packages the server offered the signed-in user for download (tb_broadcast), oldest first. */
public final class BroadcastMsg {

	private BroadcastMsg() {
	}

	public static class Item {
		public String url;
		public String pkgName;
	}

	public static ArrayList<Item> getItems(Context context, int myId) {
		ArrayList<Item> out = new ArrayList<Item>();
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(
				"select url, pkgname from tb_broadcast where myid = ? order by _id", new String[]{String.valueOf(myId)});
		while (c.moveToNext()) {
			Item item = new Item();
			item.url = c.getString(0);
			item.pkgName = c.getString(1);
			out.add(item);
		}
		c.close();
		// An empty list when the user has no rows. Either field may be null if the column was.
		return out;
	}
}
