/*
 * Reads every promotion row from tb_promo into PromoItem objects in _id order, and the caller
 * picks one by type.
 */
package cn.renrarel.db;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** The promotion texts (tb_promo) the like-limit dialog shows: type "2" is the limit's. */
public final class PromoDao {

	public static class PromoItem {
		public String type;
		public String title;
		public String goods;
		public int count;
		public int goodsCount;
	}

	private PromoDao() {
	}

	public static List<PromoItem> getAll(Context context) {
		List<PromoItem> out = new ArrayList<PromoItem>();
		// A null projection selects all columns, so each field is looked up by column name rather
		// than by position. An empty table yields an empty list.
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().query("tb_promo", null, null, null, null, null, "_id");
		while (c.moveToNext()) {
			PromoItem p = new PromoItem();
			p.type = c.getString(c.getColumnIndex("type"));
			p.title = c.getString(c.getColumnIndex("title"));
			p.goods = c.getString(c.getColumnIndex("goods"));
			p.count = c.getInt(c.getColumnIndex("count"));
			p.goodsCount = c.getInt(c.getColumnIndex("goodscount"));
			out.add(p);
		}
		c.close();
		return out;
	}
}
