/*
 * Keeps the game list in lib_app_infos_game of the shared DbHelper database. addBatchGamess swaps
 * the whole table for a new list inside one transaction, and deleteAppInfos empties it. The
 * readers return either one game by appid or all games, each joined with lib_app_manager_infos to
 * carry its download status.
 */
package cn.allelio.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.allelio.sdk.util.MyLog;

import java.util.ArrayList;

public class GameInfos extends AppInfos {
	public static final String TB_APP_INFOS_GAME = "lib_app_infos_game";
	private static final String TAG = "GameInfos";

	/**
	 * Replaces every stored game with list; a null or empty list returns early and leaves the
	 * current rows untouched. The type column is not written here, so it stays NULL for these
	 * rows.
	 */
	public static void addBatchGamess(Context context, ArrayList<InfoItem> list) {
		MyLog.v(TAG, "addBatchApps ...");
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		if (db == null)
			return;
		if (list == null || list.size() <= 0)
			return;
		ContentValues cv = new ContentValues();
		try {
			if (list.size() > 0) {
				// The delete and all inserts commit together; an exception skips
				// setTransactionSuccessful, and endTransaction rolls back to the previous list.
				db.beginTransaction();

				db.delete(TB_APP_INFOS_GAME, null, null);

				if (list != null && list.size() > 0) {
					MyLog.v(TAG, "insert apk into db, apks.size()="
							+ list.size());
					for (int i = 0; i < list.size(); i++) {
						// Clearing the reused ContentValues keeps fields of the previous game out
						// of the next insert.
						cv.clear();
						InfoItem item = list.get(i);
						cv.put("appid", item.appid);
						cv.put("package", item.pkgName);
						cv.put("version", item.version);
						cv.put("downurl", item.downurl);
						cv.put("name", item.name);
						cv.put("logo", item.logo);
						cv.put("desc", item.desc);
						cv.put("localpath", item.localPath);
						db.insert(TB_APP_INFOS_GAME, null, cv);

					}
				}

				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Log.e(TAG, "addBatchGamess failed, game rows rolled back", e);
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * Removes every game row in a single delete outside any transaction.
	 */
	public static void deleteAppInfos(Context context){
		MyLog.d(TAG, "deleteAppInfos");
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		db.delete(TB_APP_INFOS_GAME, null, null);
	}
	/**
	 * Reads the first row whose appid equals id. The InfoItem is created before the cursor is
	 * checked, so when nothing matches the caller gets an item with default field values rather
	 * than null; null comes back only when the database is null.
	 */
	public static InfoItem getAppInfoByid(Context context, int id) {
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		if (db == null)
			return null;
		InfoItem item = null;
		String sql = "select ai.*,mi.status status from " + TB_APP_INFOS_GAME
				+ " as ai left join lib_app_manager_infos as mi  on mi.appid == ai.appid where ai.appid == " + id;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			item = new InfoItem();
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				item.appid = cursor.getInt(cursor.getColumnIndex("appid"));
				item.pkgName = cursor.getString(cursor.getColumnIndex("package"));
				item.version = cursor.getInt(cursor.getColumnIndex("version"));
				item.downurl = cursor
						.getString(cursor.getColumnIndex("downurl"));
				item.name = cursor.getString(cursor.getColumnIndex("name"));
				item.logo = cursor.getString(cursor.getColumnIndex("logo"));
				item.desc = cursor.getString(cursor.getColumnIndex("desc"));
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
	 * Returns every game in cursor order, with status from the manager table. Status is NULL when
	 * no manager row shares the appid, and a game matched by several manager rows is listed once
	 * per match. An empty table yields an empty list.
	 */
	public static ArrayList<InfoItem> getAppInfos(Context context) {
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		if (db == null)
			return null;
		ArrayList<InfoItem> result = null;
		String sql = "select ai.*,mi.status status from " + TB_APP_INFOS_GAME
				+ " as ai left join lib_app_manager_infos as mi  on mi.appid == ai.appid ";
		Cursor cursor = db.rawQuery(sql, null);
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
				item.desc = cursor.getString(cursor.getColumnIndex("desc"));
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
	 * True when at least one game row is stored.
	 */
	public static boolean hasData(Context context) {
		MyLog.d(TAG, "hasData");
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		if (db == null)
			return false;
		boolean result = false;
		Cursor cursor = db.rawQuery("select * from " + TB_APP_INFOS_GAME,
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
