package util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.renrarel.AppConfig;
import cn.renrarel.db.BlackListDao;
import cn.renrarel.db.DbHelper;

/** Puts users on the signed-in user's local blacklist (tb_black), whose mail is then dropped. */
public final class BlacklistUtil {

	private BlacklistUtil() {
	}

	/** uids: a comma-separated list of user ids. */
	public static void add(Context context, String uids) {
		if (TextUtils.isEmpty(uids)) return;
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		for (String id : uids.split(",")) {
			if (TextUtils.isEmpty(id.trim())) continue;
			int uid = Integer.parseInt(id.trim());
			if (BlackListDao.getBlackIds(context, AppConfig.uid).contains(uid)) continue;
			ContentValues v = new ContentValues();
			v.put("myid", AppConfig.uid);
			v.put("uid", uid);
			db.insert("tb_black", null, v);
		}
	}
}
