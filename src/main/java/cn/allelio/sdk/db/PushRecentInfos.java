/*
 * Records each pushed app with the time it was added and keeps a rolling seven-day history in
 * lib_app_infos_push_recent. getAppInfos prunes older rows first and then returns the rest, so
 * every read also trims the table.
 */
package cn.allelio.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.allelio.sdk.util.MyLog;

import java.util.ArrayList;

public class PushRecentInfos extends AppInfos {

	public static final String TB_APP_INFOS_PUSH_RECENT = "lib_app_infos_push_recent";
	private static final String TAG = "PushRecentInfos";

	/**
	 * Appends one row stamped with the current time in milliseconds. Repeated calls for the same
	 * app add separate rows, and insert errors are ignored.
	 */
	public static void addRecentApp(Context context, InfoItem item){
		MyLog.v(TAG, "addRecentApp ...");
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		if (db == null || item == null)
			return;

		ContentValues cv = new ContentValues();
		try {
			cv.put("appid", item.appid);
			cv.put("package", item.pkgName);
			cv.put("version", item.version);
			cv.put("downurl", item.downurl);
			cv.put("name", item.name);
			cv.put("logo", item.logo);
			cv.put("desc", item.desc);
			cv.put("localpath", item.localPath);
			cv.put("pushtime", System.currentTimeMillis());
			db.insert(TB_APP_INFOS_PUSH_RECENT, null, cv);						
		} catch (Exception e) {
		}
	}
	public static void deletePushInfos(Context context){
		MyLog.d(TAG, "deleteAppInfos");
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		// pushtime / 1000 turns milliseconds into seconds for 'unixepoch', and both sides compare
		// UTC calendar dates. Example: if today is day D, a row pushed on D-8 is deleted while one
		// pushed on D-7 is kept.
		db.execSQL("delete from " + TB_APP_INFOS_PUSH_RECENT + " where date(pushtime / 1000, 'unixepoch') < date('now','-7 day')");		
	}
	/**
	 * The select uses the exact complement of the delete condition, so it returns the rows that
	 * survived pruning; only appid, package, version and name are filled in.
	 */
	public static ArrayList<InfoItem> getAppInfos(Context context) {
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		if (db == null)
			return null;
		deletePushInfos(context);
		ArrayList<InfoItem> result = null;
		String sql = "select * from "
				+ TB_APP_INFOS_PUSH_RECENT + " where date(pushtime / 1000, 'unixepoch') >= date('now','-7 day')";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			result = new ArrayList<InfoItem>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				InfoItem item = new InfoItem();
				item.appid = cursor.getInt(cursor.getColumnIndex("appid"));
				item.pkgName = cursor.getString(cursor.getColumnIndex("package"));
				item.version = cursor.getInt(cursor.getColumnIndex("version"));
				item.name = cursor.getString(cursor.getColumnIndex("name"));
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
	 * Counts rows without pruning, so entries older than seven days still make this true until
	 * getAppInfos or deletePushInfos runs.
	 */
	public static boolean hasData(Context context) {
		MyLog.d(TAG, "hasData");
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		if (db == null)
			return false;
		boolean result = false;
		Cursor cursor = db.rawQuery(
				"select * from " + TB_APP_INFOS_PUSH_RECENT, null);
		if (cursor != null && cursor.getCount() > 0) {
			result = true;
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return result;
	}
}
