/*
 * Keeps the pushed-app list in the lib_app_infos_push table. addBatchApps replaces the whole table
 * with a new batch inside one transaction. getAppInfos reads every row back and left-joins the
 * manager table to attach each app's download status. getAppInfoByid and hasData look up one row
 * or test whether the table has any rows. Only appid, package, version, downurl, name, logo, desc
 * and localpath are stored; type, banner, status and position are not.
 */
package cn.allelio.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.allelio.sdk.util.MyLog;

import java.util.ArrayList;

/**
 *
 * AppPushInfos.java
 *
 */
public class AppPushInfos extends AppInfos {
    private static final String TAG = "AppPushInfos";

    static public final String TB_APP_INFOS_PUSH = "lib_app_infos_push";

    /**
     * 新增应用推广信息
     * 
     * @param context
     * @param apks
     */
    public static void addBatchApps(Context context, ArrayList apks) {
        // Replaces all stored rows with apks. A null or empty list returns early and leaves the
        // previous rows in place. Each element must be an AppInfos.InfoItem.
        MyLog.v(TAG, "addBatchApps ...");
        DbHelper mHelper = DbHelper.getInstance(context);
        SQLiteDatabase db = mHelper.getWritableDatabase();

        if (db != null && apks != null && apks.size() > 0) {
            // One ContentValues is reused for every row; clearing it each pass stops one app's
            // values from carrying into the next.
            ContentValues values = new ContentValues();
            try {
                if (apks.size() > 0) {
                    db.beginTransaction();
                    // Deleting before inserting in the same transaction makes the batch a full
                    // replacement, not a merge.
                    db.delete(TB_APP_INFOS_PUSH, null, null); // 删除所有数据
                    if (apks != null && apks.size() > 0) {
                        MyLog.v(TAG, "insert apk into db, apks.size()=" + apks.size());
                        for (int i = 0; i < apks.size(); i++) {
                            values.clear();
                            AppInfos.InfoItem apk = (AppInfos.InfoItem) apks.get(i);
                            values.put(AppInfos.Cols.APPID, apk.appid);
                            values.put(AppInfos.Cols.PACKAGE, apk.pkgName);
                            values.put(AppInfos.Cols.VERSION, apk.version);
                            values.put(AppInfos.Cols.DOWNURL, apk.downurl);
                            values.put(AppInfos.Cols.NAME, apk.name);
                            values.put(AppInfos.Cols.LOGO, apk.logo);
                            values.put(AppInfos.Cols.DESC, apk.desc);
                            values.put(AppInfos.Cols.LOCALPATH, apk.localPath);
                            // SQLiteDatabase.insert returns -1 on a failed row instead of
                            // throwing, so one failed row is skipped while the rest of the batch
                            // still commits.
                            db.insert(TB_APP_INFOS_PUSH, null, values);
                        }
                    }
                    // Reached only when no exception was thrown; if it is skipped, endTransaction
                    // rolls back both the delete and the inserts, so the old rows survive.
                    db.setTransactionSuccessful();
                }
            } catch (Exception ex) {
                // 写入失败时放弃本次数据，事务在 finally 中结束
                MyLog.d(TAG, "addBatchApps rolled back: " + ex);
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 获取所有应用推广信息.
     * 
     * @param context
     * @return
     */
    public static ArrayList getAppInfos(Context context) {
        // Returns null only when the database or cursor is unavailable; otherwise it returns a
        // list, possibly empty, of every pushed app.
        ArrayList list = null;
        DbHelper mHelper = DbHelper.getInstance(context);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db != null) {
            // Push rows with no manager row get a NULL status. A push row matched by several
            // manager rows with the same appid appears once per match.
            String sqlAll = "select ai.*,mi.status status from " + TB_APP_INFOS_PUSH
                    + " as ai left join " + AppManagerInfos.TB_APP_MANAGER_INFOS
                    + " as mi  on mi.appid == ai.appid ";
            Cursor c = db.rawQuery(sqlAll, null);
            if (c != null) {
                list = new ArrayList();
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    AppInfos.InfoItem item = new AppInfos.InfoItem();
                    item.appid = c.getInt(c.getColumnIndex(AppInfos.Cols.APPID));
                    item.pkgName = c.getString(c.getColumnIndex(AppInfos.Cols.PACKAGE));
                    item.version = c.getInt(c.getColumnIndex(AppInfos.Cols.VERSION));
                    item.downurl = c.getString(c.getColumnIndex(AppInfos.Cols.DOWNURL));
                    item.name = c.getString(c.getColumnIndex(AppInfos.Cols.NAME));
                    item.logo = c.getString(c.getColumnIndex(AppInfos.Cols.LOGO));
                    item.desc = c.getString(c.getColumnIndex(AppInfos.Cols.DESC));
                    item.localPath = c.getString(c.getColumnIndex(AppInfos.Cols.LOCALPATH));
                    item.status = c.getInt(c.getColumnIndex(AppManagerInfos.Cols.STATUS));
                    list.add(item);
                    c.moveToNext();
                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
        return list;
    }

    /**
     * 根据应用APPID获取应用推广信息
     * 
     * @param context
     * @return
     */
    public static AppInfos.InfoItem getAppInfoByid(Context context, int appid) {
        AppInfos.InfoItem item = null;
        DbHelper mHelper = DbHelper.getInstance(context);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db != null) {
            // appid is an int concatenated into the SQL, and only the first matching row is read.
            Cursor c = db.rawQuery("select * from " + TB_APP_INFOS_PUSH + " where appid == "
                    + appid, null);
            if (c != null) {
                // The item is created only when a row is read, so a missing appid yields null.
                // Status is not read here.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    item = new AppInfos.InfoItem();
                    item.appid = c.getInt(c.getColumnIndex(AppInfos.Cols.APPID));
                    item.pkgName = c.getString(c.getColumnIndex(AppInfos.Cols.PACKAGE));
                    item.version = c.getInt(c.getColumnIndex(AppInfos.Cols.VERSION));
                    item.downurl = c.getString(c.getColumnIndex(AppInfos.Cols.DOWNURL));
                    item.name = c.getString(c.getColumnIndex(AppInfos.Cols.NAME));
                    item.logo = c.getString(c.getColumnIndex(AppInfos.Cols.LOGO));
                    item.desc = c.getString(c.getColumnIndex(AppInfos.Cols.DESC));
                    item.localPath = c.getString(c.getColumnIndex(AppInfos.Cols.LOCALPATH));
                    break;
                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
        return item;
    }

    /**
     * 数据库中是否有数据.
     * 
     * @param context
     * @return
     */
    public static boolean hasData(Context context) {
        // Returns true when the push table has at least one row; all rows are fetched just to
        // count them.
        MyLog.d(TAG, "hasData");
        boolean rst = false;
        DbHelper mHelper = DbHelper.getInstance(context);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db != null) {
            String wehreStr = "select * from " + TB_APP_INFOS_PUSH;
            Cursor cursor = db.rawQuery(wehreStr, null);
            if (cursor != null && cursor.getCount() > 0) {
                rst = true;
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return rst;
    }
}
