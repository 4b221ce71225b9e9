package cn.renrarel.db;

import android.content.Context;

/** The gift shop's hold on the older version's local store: register opens it for the application. */
public final class GiftShopDbHelper {

	private GiftShopDbHelper() {
	}

	public static void register(Context context) {
		DbHelper.getInstance(context).getWritableDatabase();
	}
}
