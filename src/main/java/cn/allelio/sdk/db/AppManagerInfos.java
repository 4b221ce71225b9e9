/*
 * Stores and queries per-app download-management records in the lib_app_manager_infos table, using
 * the database from the DbHelper singleton, and broadcasts changes to registered listeners. Each
 * query or write method fetches the writable database itself, so callers need no setup call first.
 * Insert, update and delete call notifyAppInfosChanged only when SQLite reports at least one
 * affected row. Two queries left-join lib_thread_sence on appid and group by the app columns,
 * which folds per-thread rows into one row per app with max(endpos) as file size. Item is the row
 * holder, Cols the column names and OnAppManagerListener the change callback.
 */
package cn.allelio.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import cn.allelio.sdk.util.MyLog;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * AppManagerInfos.java
 *
 */
public class AppManagerInfos {
    private static final String TAG = "AppManagerInfos";

    static public final String TB_APP_MANAGER_INFOS = "lib_app_manager_infos";

    /**
     * Alias given to max(endpos) in the join queries; Item.filebytesize is read back under this
     * name.
     */
    public static final String FILEBYTESIZE = "filebytesize";

    /**
     * Process-wide raw list shared by every caller; notifyAppInfosChanged walks it in registration
     * order.
     */
    private static List sInfoListeners = new ArrayList();

    /**
     * Removing and then adding an already registered listener keeps exactly one entry per listener
     * and moves it to the end of the notification order. Both contains and remove compare with
     * equals.
     */
    public static void addChangeListener(AppManagerInfos.OnAppManagerListener listener) {
        if (sInfoListeners.contains(listener)) {
            sInfoListeners.remove(listener);
        }
        sInfoListeners.add(listener);
    }

    public static void removeChangeListener(AppManagerInfos.OnAppManagerListener listener) {
        sInfoListeners.remove(listener);
    }

    public static void removeAllListener() {
        if (sInfoListeners != null)
            sInfoListeners.clear();
    }

    /**
     * 每次批量指定数据，除了向组件汇报外，需要调用此方法，让监听者得到通知
     */
    private static void notifyAppInfosChanged() {
        // Listeners must not add or remove listeners from inside onChanged, because the enhanced
        // for loop over an ArrayList throws ConcurrentModificationException when the list changes
        // during iteration.
        for (AppManagerInfos.OnAppManagerListener listener : (List<AppManagerInfos.OnAppManagerListener>) sInfoListeners) {
            listener.onChanged();
        }
    }

    /**
     * 根据apkid查询应用可管理信息.
     *
     * @param context
     * @param appid
     * @return
     */
    public static AppManagerInfos.Item getAppInfoByAppid(Context context, int appid) {
        // The returned Item is never null. When no row matches, appid stays 0 and every other
        // field keeps its default, so callers must test a field such as appid or pkgName to detect
        // a miss.
        AppManagerInfos.Item items = new AppManagerInfos.Item();
        DbHelper mHelper = DbHelper.getInstance(context);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db != null) {
            String sql = "select mi.appid appid, mi.package package, mi.version version, mi.downurl downurl, mi.name name, mi.source source, mi.status status, mi.logo logo, mi.localpath localpath, mi.downtime downtime, max(ts.endpos) filebytesize ";
            // appid is an int, so concatenating it into the SQL needs no quoting.
            String where = " where mi.appid = " + appid;
            // Grouping on every selected manager column collapses the several thread rows of one
            // app into one result row. For example, thread rows with endpos 400 and 900 give
            // filebytesize 900. With no thread rows at all, the max is SQL NULL.
            String groupby = " group by mi.appid, mi.package, mi.version, mi.name, mi.logo,  mi.localpath, mi.downtime, mi.source, mi.status ";
            String from = " from " + AppManagerInfos.TB_APP_MANAGER_INFOS + " as mi left join "
                    + "lib_thread_sence" + " as ts on mi.appid == ts.appid ";
            String sqlAll = sql + from + where + groupby;
            Cursor c = db.rawQuery(sqlAll, null);
            if (c != null) {
                // Only the first result row is read; any later rows are ignored.
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    items.appid = appid;
                    items.pkgName = c.getString(c.getColumnIndex(AppManagerInfos.Cols.PACKAGE));
                    items.version = c.getInt(c.getColumnIndex(AppManagerInfos.Cols.VERSION));
                    items.downurl = c.getString(c.getColumnIndex(AppManagerInfos.Cols.DOWNURL));
                    items.name = c.getString(c.getColumnIndex(AppManagerInfos.Cols.NAME));
                    items.logo = c.getString(c.getColumnIndex(AppManagerInfos.Cols.LOGO));
                    items.source = c.getInt(c.getColumnIndex(AppManagerInfos.Cols.SOURCE));
                    items.localPath = c.getString(c.getColumnIndex(AppManagerInfos.Cols.LOCALPATH));
                    items.filebytesize = c.getLong(c.getColumnIndex(FILEBYTESIZE));
                    items.downTime = c.getLong(c.getColumnIndex(AppManagerInfos.Cols.DOWNTIME));
                    items.status = c.getInt(c.getColumnIndex(AppManagerInfos.Cols.STATUS));
                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
        return items;
    }

    /**
     * 根据包名查询应用可管理信息.
     * @param context
     * @param packageName
     * @return
     */
    public static AppManagerInfos.Item getInfoByPackageName(Context context, String packageName) {
        // Unlike getAppInfoByAppid, this method returns null when no row has the package name. It
        // reads no thread data, so filebytesize and downLen stay 0. The package name is bound as a
        // query argument rather than concatenated.
        AppManagerInfos.Item info = null;
        DbHelper mHelper = DbHelper.getInstance(context);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db != null) {
            String where = AppManagerInfos.Cols.PACKAGE + " =?";
            String[] whereValue = new String[] {
                    packageName
            };
            Cursor c = db.query(false, AppManagerInfos.TB_APP_MANAGER_INFOS, new String[] {
                    AppManagerInfos.Cols.APPID, AppManagerInfos.Cols.PACKAGE, AppManagerInfos.Cols.VERSION,
                    AppManagerInfos.Cols.DOWNURL, AppManagerInfos.Cols.NAME, AppManagerInfos.Cols.LOGO,
                    AppManagerInfos.Cols.SOURCE, AppManagerInfos.Cols.LOCALPATH, AppManagerInfos.Cols.DOWNTIME
                    , AppManagerInfos.Cols.STATUS
            }, where, whereValue, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
                // The break after filling the Item makes this loop read at most the first matching
                // row.
                while (!c.isAfterLast()) {
                    info = new AppManagerInfos.Item();
                    info.appid = c.getInt(c.getColumnIndex(AppManagerInfos.Cols.APPID));
                    info.pkgName = c.getString(c.getColumnIndex(AppManagerInfos.Cols.PACKAGE));
                    info.version = c.getInt(c.getColumnIndex(AppManagerInfos.Cols.VERSION));
                    info.downurl = c.getString(c.getColumnIndex(AppManagerInfos.Cols.DOWNURL));
                    info.name = c.getString(c.getColumnIndex(AppManagerInfos.Cols.NAME));
                    info.logo = c.getString(c.getColumnIndex(AppManagerInfos.Cols.LOGO));
                    info.source = c.getInt(c.getColumnIndex(AppManagerInfos.Cols.SOURCE));
                    info.localPath = c.getString(c.getColumnIndex(AppManagerInfos.Cols.LOCALPATH));
                    info.downTime = c.getLong(c.getColumnIndex(AppManagerInfos.Cols.DOWNTIME));
                    info.status = c.getInt(c.getColumnIndex(AppManagerInfos.Cols.STATUS));

                    break;
                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
        return info;
    }

    /**
     * 新增应用管理信息
     *
     * @param context
     * @param info
     */
    public static void addItem(Context context, AppManagerInfos.Item info, int source) {
        // Rows are written only for a non-null info; otherwise nothing happens and no listener is
        // notified. The source column is filled from info.source.
        MyLog.v(TAG, "addItem ...");
        boolean result = false;
        DbHelper mHelper = DbHelper.getInstance(context);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db != null && info != null) {
            ContentValues values = new ContentValues();
            values.put(AppManagerInfos.Cols.APPID, info.appid);
            values.put(AppManagerInfos.Cols.STATUS, info.status);
            values.put(AppManagerInfos.Cols.DOWNTIME, info.downTime);
            values.put(AppManagerInfos.Cols.PACKAGE, info.pkgName);
            values.put(AppManagerInfos.Cols.VERSION, info.version);
            values.put(AppManagerInfos.Cols.DOWNURL, info.downurl);
            values.put(AppManagerInfos.Cols.NAME, info.name);
            values.put(AppManagerInfos.Cols.LOGO, info.logo);
            values.put(AppManagerInfos.Cols.SOURCE, info.source);
            values.put(AppManagerInfos.Cols.LOCALPATH, info.localPath);
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a successful
            // insert counts as a change.
            if (db.insert(AppManagerInfos.TB_APP_MANAGER_INFOS, null, values) > 0)
                result = true;
        }

        if (result)
            notifyAppInfosChanged();
    }

    /**
     * 更新应用管理信息
     *
     * @param context
     * @param appid
     * @param status
     */
    public static void updateItemStatus(Context context, int appid, int status) {
        // Every row with the given appid gets the new status. Listeners hear about it only when at
        // least one row existed; an unknown appid changes nothing and notifies no one.
        MyLog.v(TAG, "updateItemStatus ...");
        boolean result = false;
        DbHelper mHelper = DbHelper.getInstance(context);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put(AppManagerInfos.Cols.STATUS, status);
            MyLog.v(TAG, "update apk into db, app id = " + appid);
            String whereClause = AppManagerInfos.Cols.APPID + " =?";
            String[] whereArgs = new String[] {
                    String.valueOf(appid)
            };
            if (db.update(AppManagerInfos.TB_APP_MANAGER_INFOS, values, whereClause, whereArgs) > 0)
                result = true;
        }

        if (result)
            notifyAppInfosChanged();

    }

    /**
     * 根据应用管理ID删除应用信息
     *
     * @param context
     * @param appid
     */
    public static void deleteItemByid(Context context, int appid) {
        // Only a positive appid is deleted; 0 or a negative id returns without touching the table
        // or notifying.
        MyLog.v(TAG, "deleteItemByid appid = " + appid);

        boolean result = false;
        DbHelper mHelper = DbHelper.getInstance(context);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db != null && appid > 0) {
            String whereClause = AppManagerInfos.Cols.APPID + " =? ";
            String[] whereArgs = new String[] {
                    String.valueOf(appid)
            };
            if (db.delete(AppManagerInfos.TB_APP_MANAGER_INFOS, whereClause, whereArgs) > 0)
                result = true;
        }

        if (result)
            notifyAppInfosChanged();

    }

    /**
     * 根据应用ID删除应用管理信息
     *
     * @param context
     * @param appid
     */
    public static void deleteItemByAppid(Context context, int appid) {
        // Same delete as deleteItemByid but without the positive-id check, so any appid value is
        // sent to SQLite.
        MyLog.v(TAG, "updateItemStatus ...");
        boolean result = false;
        DbHelper mHelper = DbHelper.getInstance(context);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db != null) {
            String whereClause = AppManagerInfos.Cols.APPID + " =?";
            String[] whereArgs = new String[] {
                    String.valueOf(appid)
            };
            if (db.delete(AppManagerInfos.TB_APP_MANAGER_INFOS, whereClause, whereArgs) > 0)
                result = true;
        }

        if (result)
            notifyAppInfosChanged();

    }

    /**
     * 获取作为状态
     *
     * @param context
     * @return
     */
    public static ArrayList getItems(Context context, ArrayList infos) {
        // Reads the appid and status of every manager row, then writes each matching status into
        // the caller's list. The caller's list is changed in place and returned as the result.
        // Every element of infos must be an AppInfos.InfoItem, or the cast throws
        // ClassCastException.
        ArrayList list = null;
        DbHelper mHelper = DbHelper.getInstance(context);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db != null) {
            String sql = "select * from " + AppManagerInfos.TB_APP_MANAGER_INFOS;
            Cursor c = db.rawQuery(sql, null);
            if (c != null) {
                list = new ArrayList();
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    AppManagerInfos.Item items = new AppManagerInfos.Item();
                    items.appid = c.getInt(c.getColumnIndex(AppManagerInfos.Cols.APPID));
                    items.status = c.getInt(c.getColumnIndex(AppManagerInfos.Cols.STATUS));
                    list.add(items);
                    c.moveToNext();
                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
        //根据应用管理库和服务器应用包下载情况进行匹配
        for (int i = 0; i < infos.size(); i++) {
            // Nested scan over both lists; when several manager rows share an appid, the last one
            // read wins. For example, infos holding appid 7 and a row (appid 7, status 2) leave
            // that item with status 2. Items with no matching row keep their status.
            for (int j = 0; j < list.size(); j++) {
                if (((AppInfos.InfoItem) infos.get(i)).appid == ((AppManagerInfos.Item) list.get(j)).appid) {
                    ((AppInfos.InfoItem) infos.get(i)).status = ((AppManagerInfos.Item) list.get(j)).status;
                }
            }
        }
        return infos;
    }

    /**
     * 获取下载状态
     *
     * @param context
     * @param status
     * @return
     */
    public static ArrayList getItems(Context context, int... status) {
        // Returns null when the database or cursor is unavailable; otherwise it returns a list,
        // which may be empty. Each Item has only appid, status, logo, name, package, source,
        // filebytesize and downLen filled.
        DbHelper mHelper = DbHelper.getInstance(context);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db != null) {
            String where = " where ";
            // Joins the codes with OR. For example, status {2, 3} gives " where  mi.status = 2 or
            // mi.status = 3". At least one status must be passed, since the loop adds nothing for
            // zero arguments.
            for (int i = 0; i < status.length; i++) {
                if (i == status.length - 1)
                    where = where + " mi.status = " + status[i];
                else
                    where = where + " mi.status = " + status[i] + " or ";
            }
            String groupby = " group by mi.appid, mi.status, mi.logo, mi.name, mi.package, mi.source ";
            // Per app, max(endpos) becomes the file size and sum(ts.downlen) the bytes downloaded
            // so far. For example, thread rows with endpos 500 and 1000 and downlen 200 and 300
            // give filebytesize 1000 and downLen 500.
            String sql = "select mi.appid appid, mi.status status, mi.source source, mi.logo logo, mi.name name, mi.package package, max(endpos) filebytesize, sum(ts.downlen) downlen ";
            String from = " from " + AppManagerInfos.TB_APP_MANAGER_INFOS + " as mi left join "
                    + "lib_thread_sence" + " as ts on mi.appid == ts.appid ";
            String sqlAll = sql + from + where + groupby;
            Cursor c = db.rawQuery(sqlAll, null);
            if (c != null) {
                ArrayList list = new ArrayList();
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    AppManagerInfos.Item items = new AppManagerInfos.Item();
                    items.appid = c.getInt(c.getColumnIndex(AppManagerInfos.Cols.APPID));
                    items.status = c.getInt(c.getColumnIndex(AppManagerInfos.Cols.STATUS));
                    items.logo = c.getString(c.getColumnIndex(AppManagerInfos.Cols.LOGO));
                    items.name = c.getString(c.getColumnIndex(AppManagerInfos.Cols.NAME));
                    items.pkgName = c.getString(c.getColumnIndex(AppManagerInfos.Cols.PACKAGE));
                    items.filebytesize = c.getLong(c.getColumnIndex(FILEBYTESIZE));
                    items.downLen = c.getLong(c.getColumnIndex("downlen"));
                    items.source = c.getInt(c.getColumnIndex(AppManagerInfos.Cols.SOURCE));
                    list.add(items);
                    c.moveToNext();
                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                return list;
            }
        }
        return null;
    }

    /**
     * 获取下载状态的数量
     *
     * @param context
     * @param status
     * @return
     */
    public static int getItemsCount(Context context, int... status) {
        // Builds the same OR filter as getItems but on the unaliased status column, with no join,
        // so each manager row counts once. The count is 0 when the database is unavailable.
        int count = 0;
        DbHelper mHelper = DbHelper.getInstance(context);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db != null) {
            String where = " where ";
            for (int i = 0; i < status.length; i++) {
                if (i == status.length - 1)
                    where = where + " status = " + status[i];
                else
                    where = where + " status = " + status[i] + " or ";
            }
            String sql = "select *  from " + AppManagerInfos.TB_APP_MANAGER_INFOS;
            String sqlAll = sql + where;
            Cursor c = db.rawQuery(sqlAll, null);
            if (c != null) {
                count = c.getCount();
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return count;
    }

    /**
     * 数据库中是否有数据.
     *
     * @param context
     * @return
     */
    public static boolean hasData(Context context, int id) {
        // Returns true when at least one manager row has appid equal to id. The whole matching
        // rows are fetched only to count them.
        MyLog.d(TAG, "hasData");
        boolean rst = false;
        DbHelper mHelper = DbHelper.getInstance(context);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db != null) {
            String wehreStr = "select * from " + AppManagerInfos.TB_APP_MANAGER_INFOS + " where appid = " + id + " ";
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

    /**
     * columns.
     *
     */
    public static class Cols implements BaseColumns{
        public static final String APPID = "appid";
        /**
         * Holds one of the STATUS_* codes from AppManagerInfos.Item.
         */
        public static final String STATUS = "status";
        public static final String VERSION = "version";
        public static final String DOWNTIME = "downtime";
        public static final String PACKAGE = "package";
        public static final String DOWNURL = "downurl";
        public static final String NAME = "name";
        public static final String LOGO = "logo";
        public static final String LOCALPATH = "localpath";
        public static final String SOURCE = "source";
        public static final String PROGRESS = "progress";
    }

    /**
     * Item.
     *
     */
    public static final class Item {
        /**
         * Status codes run 1 to 6: STATUS_RE_DOWNLOAD is 3 + 1 = 4, STATUS_NEED_INSTALL is 5 and
         * STATUS_INSTALLED is 6.
         */
        public static final int STATUS_NEED_DOWNLOAD = 1;
        public static final int STATUS_DOWNLOADING = 2;
        public static final int STATUS_CANDIDATE = 3;
        public static final int STATUS_RE_DOWNLOAD = STATUS_CANDIDATE + 1;
        public static final int STATUS_NEED_INSTALL = STATUS_RE_DOWNLOAD + 1;
        public static final int STATUS_INSTALLED = STATUS_NEED_INSTALL + 1;

        public int appid;
        public String pkgName;
        public int source;
        public int version;
        public String downurl;
        /**
         * progress is not read or written by any query in this class.
         */
        public int progress;
        public int status;
        public String desc;
        public long downTime;
        /**
         * filebytesize and downLen are filled only by the join queries, getAppInfoByAppid and
         * getItems(int...); the other reads leave them at 0.
         */
        public long filebytesize;
        public long downLen;
        public String name;
        public String logo;
        public String localPath;

    }

    /**
     * Listener.
     *
     */
    public static interface OnAppManagerListener {
        /**
         * Called after a successful insert, status update or delete, on the thread that made the
         * change, with no detail about which row changed.
         */
        void onChanged();
    }
}
