/*
 * Stores and reads the banner recommendation list in the lib_banner_infos_rec table of the shared
 * DbHelper database. addBatchBanners replaces the whole table with a new list in one transaction.
 * The two readers join each row with lib_app_manager_infos to attach its status, one selecting by
 * position and the other by appid. hasData only reports whether any row exists.
 */
package cn.allelio.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.allelio.sdk.util.MyLog;

import java.util.ArrayList;

public class BannerRecInfos extends AppInfos {
	
	/**
	 * Table name; its columns are created by DbHelper.createBannerInfoTable, and the keys written
	 * below must match them.
	 */
	public static final String TB_BANNER_INFOS_REC = "lib_banner_infos_rec";
	
	private static final String TAG = "BannerRecInfos";

	/**
	 * Replaces all stored banners with list. A null or empty list returns before the transaction
	 * starts, so the existing rows stay in place rather than being cleared.
	 */
	public static void addBatchBanners(Context context,
			ArrayList<InfoItem> list) {
		MyLog.v(TAG, "addBatchApps ...");
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		if (db == null)
			return;
		if (list == null || list.size() <= 0)
			return;
		ContentValues cv = new ContentValues();
		try {
			if (list.size() > 0) {
				// The delete and the inserts share one transaction: any exception skips
				// setTransactionSuccessful, so endTransaction rolls back and the old rows survive.
				// SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing,
				// so such a row is dropped without rolling back the batch.
				db.beginTransaction();

				db.delete(TB_BANNER_INFOS_REC, null, null);

				if (list != null && list.size() > 0) {
					MyLog.v(TAG, "insert apk into db, apks.size()="
							+ list.size());
					for (int i = 0; i < list.size(); i++) {
						// One ContentValues is reused for every row, so it is cleared first to
						// keep values from the previous item out of this insert.
						cv.clear();
						InfoItem item = list.get(i);
						cv.put("appid", item.appid);
						cv.put("package", item.pkgName);
						cv.put("version", item.version);
						cv.put("downurl", item.downurl);
						cv.put("name", item.name);
						cv.put("logo", item.logo);
						cv.put("type", item.type);
						cv.put("banner", item.banner);
						cv.put("localpath", item.localPath);
						cv.put("position", item.position);

						db.insert(TB_BANNER_INFOS_REC, null, cv);

					}
				}

				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			MyLog.d(TAG, "addBatchBanners rolled back: " + e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns the banners whose position column equals id (not their appid), in cursor order, or
	 * null when the database is null; an empty list means nothing matched.
	 */
	public static ArrayList<InfoItem> getBannerInfo(Context context, int id) {
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		if (db == null)
			return null;
		ArrayList<InfoItem> result = null;
		// Only mi.status is taken from the manager table, so names such as appid resolve to the
		// banner columns. With the left join, status is NULL when no manager row shares the appid,
		// and a banner matched by several manager rows appears once per match.
		String sql = "select ai.*,mi.status status from " + TB_BANNER_INFOS_REC
				+ " as ai left join lib_app_manager_infos as mi  on mi.appid == ai.appid where ai.position ==" + id;
		Cursor cursor = db.rawQuery(sql,
				null);
		if (cursor != null) {
			result = new ArrayList<InfoItem>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				InfoItem item = new InfoItem();
				item.appid = cursor.getInt(cursor.getColumnIndex("appid"));
				item.pkgName = cursor.getString(cursor.getColumnIndex("package"));
				item.version = cursor.getInt(cursor.getColumnIndex("version"));
				item.downurl = cursor
						.getString(cursor.getColumnIndex("downurl"));
				item.name = cursor.getString(cursor.getColumnIndex("name"));
				item.logo = cursor.getString(cursor.getColumnIndex("logo"));
				item.type = cursor.getInt(cursor.getColumnIndex("type"));
				item.banner = cursor.getString(cursor.getColumnIndex("banner"));
				item.localPath = cursor.getString(cursor
						.getColumnIndex("localpath"));

				item.status = cursor.getInt(cursor.getColumnIndex("status"));

				result.add(item);
				cursor.moveToNext();
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns the first row whose appid equals id, or null when nothing matches.
	 */
	public static InfoItem getBannerInfoByid(Context context, int id) {
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		if (db == null)
			return null;
		InfoItem item = null;
		String sql = "select ai.*,mi.status status from " + TB_BANNER_INFOS_REC
				+ " as ai left join lib_app_manager_infos as mi  on mi.appid == ai.appid where ai.appid == " + id;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				item = new InfoItem();
				item.appid = cursor.getInt(cursor.getColumnIndex("appid"));
				item.pkgName = cursor.getString(cursor.getColumnIndex("package"));
				item.version = cursor.getInt(cursor.getColumnIndex("version"));
				item.downurl = cursor
						.getString(cursor.getColumnIndex("downurl"));
				item.name = cursor.getString(cursor.getColumnIndex("name"));
				item.logo = cursor.getString(cursor.getColumnIndex("logo"));
				item.type = cursor.getInt(cursor.getColumnIndex("type"));
				item.banner = cursor.getString(cursor.getColumnIndex("banner"));
				item.localPath = cursor.getString(cursor
						.getColumnIndex("localpath"));

				item.status = cursor.getInt(cursor.getColumnIndex("status"));

			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return item;
	}	
	/**
	 * True when the table holds at least one row, whatever its position.
	 */
	public static boolean hasData(Context context) {
		MyLog.d(TAG, "hasData");
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		if (db == null)
			return false;
		boolean result = false;
		Cursor cursor = db.rawQuery("select * from " + TB_BANNER_INFOS_REC,
				null);
		if (cursor != null && cursor.getCount() > 0) {
			result = true;
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return result;
	}

}
