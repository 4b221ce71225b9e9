/*
 * Keeps the app list in the lib_app_infos_app table, opened through the DbHelper singleton, using
 * the same InfoItem columns and lib_app_manager_infos join as AppRecInfos. addBatchApps replaces
 * the whole table with a new list, and the clearing delete and the inserts commit or roll back
 * together. getAppInfos and getAppInfoByid read rows back with their manager status, and hasData
 * tells whether any row exists. getAppInfoByid here returns an unfilled InfoItem rather than null
 * when no row matches.
 */
package cn.allelio.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.allelio.sdk.util.MyLog;

import java.util.ArrayList;

public class ApplicationInfos extends AppInfos {
    /**
     * The log tag is AppGameInfos, so this class's log lines appear under that name rather than
     * the class name.
     */
    private final static String TAG = "AppGameInfos";
    public static final String TB_APP_INFOS_APP = "lib_app_infos_app";

    // delete all of data
    public static void deleteAppInfos(Context context) {
        MyLog.d(TAG, "deleteAppInfos");
        DbHelper dbhelper = DbHelper.getInstance(context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        // A null where clause makes delete remove every row.
        db.delete(TB_APP_INFOS_APP, null, null);
    }

    // replace the stored apps with a List of apps
    public static void addBatchApps(Context context, ArrayList apks) {
        MyLog.v(TAG, "addBatchApps ...");
        DbHelper dbhelper = DbHelper.getInstance(context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        if (db == null ) {
            return;
        }

        if (apks ==null || apks.size() <= 0) {
            return;
        }

        ContentValues values = new ContentValues();
        try {
            if (apks.size() > 0) {
                db.beginTransaction();
                // Clearing inside the transaction means a failed insert also undoes this delete;
                // for example, with 10 stored apps, a failure on the 2nd new app leaves the old 10
                // in place.
                db.delete(TB_APP_INFOS_APP, null, null);
                if (apks != null && apks.size() > 0) {
                    MyLog.v(TAG, "insert apk into db, apks.size()=" + apks.size());
                    for (int i = 0; i < apks.size(); ++i) {
                        values.clear();
                        // Elements must be InfoItem; any other type throws ClassCastException and
                        // rolls the replacement back.
                        InfoItem apk = (InfoItem)apks.get(i);
                        values.put("appid", apk.appid);
                        values.put("package", apk.pkgName);
                        values.put("version", apk.version);
                        values.put("downurl", apk.downurl);
                        values.put("name", apk.name);
                        values.put("logo", apk.logo);
                        values.put("desc", apk.desc);
                        values.put("localpath", apk.localPath);
                        // A row that insert rejects returns -1 without throwing, so it is simply
                        // missing from the new list.
                        db.insert(TB_APP_INFOS_APP, null, values);
                    }
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // The exception is only logged; the caller gets no signal that the list was not
            // replaced.
            MyLog.d(TAG, "addBatchApps rolled back: " + e);
        } finally {
            // Runs on every path after beginTransaction; without setTransactionSuccessful it rolls
            // back the delete and all inserts.
            db.endTransaction();
        }
    }

    /**
     * get the stored app infos together with their status from the app
     * manager table.
     */
    public static ArrayList getAppInfos(Context context) {
        // Stays null only when no database is available; an empty table yields an empty list.
        ArrayList<InfoItem> apps = null;
        DbHelper dbhelper = DbHelper.getInstance(context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        if (db == null) {
            return apps;
        }
        // The left join keeps apps with no row in lib_app_manager_infos; their status column is
        // then SQL NULL.
        Cursor cursor = db
                .rawQuery(
                        "select ai.*,mi.status status from "
                                + TB_APP_INFOS_APP
                                +" as ai left join lib_app_manager_infos as mi  on mi.appid == ai.appid ",
                        null);
        if (cursor != null) {
            apps = new ArrayList<InfoItem>();
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                InfoItem app = new InfoItem();
                app.appid = cursor.getInt(cursor.getColumnIndex("appid"));
                app.pkgName = cursor.getString(cursor
                        .getColumnIndex("package"));
                app.version = cursor.getInt(cursor.getColumnIndex("version"));
                app.downurl = cursor.getString(cursor
                        .getColumnIndex("downurl"));
                app.name = cursor.getString(cursor.getColumnIndex("name"));
                app.logo = cursor.getString(cursor.getColumnIndex("logo"));
                app.desc = cursor.getString(cursor.getColumnIndex("desc"));
                app.localPath = cursor.getString(cursor
                        .getColumnIndex("localpath"));
                app.status = cursor.getInt(cursor.getColumnIndex("status"));

                apps.add(app);
                cursor.moveToNext();
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return apps;
    }

    /**
     * Returns null only when no database is available or the cursor is null; otherwise an InfoItem
     * filled from the first row whose appid matches.
     */
    public static AppInfos.InfoItem getAppInfoByid(Context context, int appid) {
        AppInfos.InfoItem ret = null;
        DbHelper dbhelper = DbHelper.getInstance(context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        if (db == null)
            return ret;

        Cursor cursor = db
                .rawQuery(
                        "select ai.*,mi.status status from "
                                + TB_APP_INFOS_APP
                                + " as ai left join lib_app_manager_infos as mi  on mi.appid == ai.appid where ai.appid == "
                                + appid, null);
        if (cursor != null) {
            // Created before the row check, so an unknown appid yields this unfilled item instead
            // of null, unlike AppRecInfos.getAppInfoByid.
            ret = new AppInfos.InfoItem();
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                ret.appid = cursor.getInt(cursor.getColumnIndex("appid"));
                ret.pkgName = cursor.getString(cursor
                        .getColumnIndex("package"));
                ret.version = cursor.getInt(cursor.getColumnIndex("version"));
                ret.downurl = cursor.getString(cursor
                        .getColumnIndex("downurl"));
                ret.name = cursor.getString(cursor.getColumnIndex("name"));
                ret.logo = cursor.getString(cursor.getColumnIndex("logo"));
                ret.desc = cursor.getString(cursor.getColumnIndex("desc"));
                ret.localPath = cursor.getString(cursor
                        .getColumnIndex("localpath"));
                ret.status = cursor.getInt(cursor.getColumnIndex("status"));
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }


    /**
     * check record in the db.
     */
    public static boolean hasData(Context context) {
        MyLog.d(TAG, "hasData");
        DbHelper dbhelper = DbHelper.getInstance(context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        if (db == null)
            return false;

        boolean ret = false;
        // Fetches all rows only to test getCount() > 0; an empty table or a null cursor gives
        // false.
        Cursor cursor = db.rawQuery("select * from " + TB_APP_INFOS_APP, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                ret = true;
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }
}
