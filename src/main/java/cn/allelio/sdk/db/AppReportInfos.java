/*
 * Records what users did with an app (click, download start, download finish or failure, install)
 * and where it came from, as rows of app_report_infos that callers read, add and delete.
 * ReportInfoItem is the row model whose fields map to the Cols names, and its constants give
 * values for the action and position columns. addReportInfosItem returns the new row id, which
 * deleteReportInfoById later accepts. After each insert it calls every listener registered through
 * addChangeListener. The delete methods do not notify listeners.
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
 * use to record the appinfofrom where user download an app and to what action.
 *
 */
public class AppReportInfos {
    private final static String TAG = "AppReportInfos";

    public static final String TB_APP_REPORT_INFOS = "app_report_infos";

    /**
     * Column names for app_report_infos; _ID comes from BaseColumns, and FROMWHERE maps to the
     * column named position.
     */
    public static class Cols implements BaseColumns {
        public static final String PKGNAME = "pkgname";
        public static final String VERCODE = "vercode";
        public static final String FROMWHERE = "position";
        public static final String ACTION = "action";
        public static final String UID = "uid";
    }

    /**
     * Row model filled by the read methods and consumed by addReportInfosItem; _id is never
     * written on insert and is only set when rows are read back.
     */
    public static final class ReportInfoItem {

        public int _id;

        public String pkgName;

        public int vercode;

        /**
         * Stored under Cols.FROMWHERE, whose column name is position.
         */
        public int position;

        /**
         * Written to the action column; a new item counts as a click until another action type is
         * set.
         */
        public int actoinType = ACTION_TYPE_CLICK ;

        public int uid;

        /*
         * action types
         */
        public static final int ACTION_TYPE_CLICK = 1;

        public static final int ACTION_TYPE_START_TO_DOWN = 2;

        public static final int ACTION_TYPE_DOWNAPP = 3;

        public static final int ACTION_TYPE_DOWN_FAILED = 4;

        public static final int ACTION_TYPE_INSTALLAPP = 5;

        public static final String ACTION_DOWNAPP = "downapp";

        public static final String ACTION_INSTALLAPP = "installapp";

        public static final int TYPE_FROMWHERE_BANNER = 2;
        public static final int TYPE_FROMWHERE_REC = 3;
        public static final int TYPE_FROMWHERE_REC_APP = 4;
        public static final int TYPE_FROMWHERE_REC_GAME = 5;
        public static final int TYPE_FROMWHERE_PUSH = 9;
    }

    /**
     * get data from the table of app_report_infos in db
     */
    public static ArrayList getInfos(Context context) {
        // Stays null only when no database is available; an empty table yields an empty list.
        ArrayList<ReportInfoItem> ret = null;
        DbHelper dbhelper = DbHelper.getInstance(context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        if (db == null) {
            return ret;
        }
        Cursor cursor = db.rawQuery("select * from " + TB_APP_REPORT_INFOS,
                null);
        if (cursor != null) {
            ret = new ArrayList<ReportInfoItem>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ReportInfoItem info = new ReportInfoItem();
                info._id = cursor.getInt(cursor.getColumnIndex(Cols._ID));
                info.pkgName = cursor.getString(cursor
                        .getColumnIndex(Cols.PKGNAME));
                info.vercode = cursor.getInt(cursor.getColumnIndex(Cols.VERCODE));
                info.uid = cursor.getInt(cursor.getColumnIndex(Cols.UID));
                // Cols.FROMWHERE resolves to the position column, so this fills the position
                // field.
                info.position = cursor.getInt(cursor.getColumnIndex(Cols.FROMWHERE));
                info.actoinType = cursor.getInt(cursor.getColumnIndex(Cols.ACTION));
                ret.add(info);

                MyLog.d(TAG, "_id = " + info._id);
                cursor.moveToNext();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Returns null only when no database is available or the cursor is null. Otherwise it returns
     * a ReportInfoItem: the stored row when _id matches, or a default item (click action, other
     * fields zero or null) when none does.
     */
    public static ReportInfoItem getInfoByid(Context context, long _id) {
        ReportInfoItem ret = null;
        DbHelper dbhelper = DbHelper.getInstance(context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        if (db == null) {
            return ret;
        }
        Cursor cursor = db.rawQuery("select * from " + TB_APP_REPORT_INFOS + " where _id = " + _id,
                null);
        if (cursor != null) {
            ret = new ReportInfoItem();
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                ReportInfoItem info = new ReportInfoItem();
                info._id = cursor.getInt(cursor.getColumnIndex(Cols._ID));
                info.pkgName = cursor.getString(cursor
                        .getColumnIndex(Cols.PKGNAME));
                info.vercode = cursor.getInt(cursor.getColumnIndex(Cols.VERCODE));
                info.uid = cursor.getInt(cursor.getColumnIndex(Cols.UID));
                info.position = cursor.getInt(cursor.getColumnIndex(Cols.FROMWHERE));
                info.actoinType = cursor.getInt(cursor.getColumnIndex(Cols.ACTION));

                // Replaces the default placeholder created above with the filled row.
                ret = info;
                MyLog.d(TAG, "_id = " + info._id);
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }


    /**
     * add an item from where user download an app and describe what action user
     * did. for example, download or install.
     *
     * @param context
     * @param report
     * @return the row id of the new item, or -1
     */
    public static long addReportInfosItem(Context context, ReportInfoItem report) {

        MyLog.v(TAG, "addReportInfos ...");
        // -1 is the failure result, the same value SQLiteDatabase.insert returns on error and that
        // deleteReportInfoById ignores.
        long key_id_row = -1;
        DbHelper dbhelper = DbHelper.getInstance(context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        // A null report or missing database returns -1 without touching the table or notifying
        // listeners.
        if (db == null || report == null) {
            return key_id_row;
        }

        ContentValues values = new ContentValues();
        try {
            MyLog.v(TAG, "insert report into db, report.pk =" + report.pkgName);
            values.clear();
            values.put(Cols.PKGNAME, report.pkgName);
            values.put(Cols.VERCODE, report.vercode);
            values.put(Cols.FROMWHERE, report.position);
            values.put(Cols.ACTION, report.actoinType);
            values.put(Cols.UID, report.uid);
            key_id_row = db.insert(TB_APP_REPORT_INFOS, null, values);
            MyLog.d(TAG, "ret key_id_row = " + key_id_row);

            // Listeners run synchronously on the calling thread, even when insert returned -1. If
            // one throws, the empty catch hides it and the row id already stored in key_id_row is
            // still returned.
            notifyAppInfosChanged();

        } catch (Exception e) {
        }

        return key_id_row;
    }

    /**
     * delete an item from the table of app_report_infos.
     *
     * @param context
     * @param key_id_row
     */
    public static void deleteReportInfoById(Context context, long key_id_row) {

        MyLog.d(TAG, "deleteReportInfoById");
        DbHelper dbhelper = DbHelper.getInstance(context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        // Passing addReportInfosItem's -1 failure result straight in does nothing.
        if (db == null || key_id_row == -1) {
            return;
        }

        // The id is bound as an argument; ret is the count of rows removed, 0 when no row has that
        // id.
        Integer ret = db.delete(TB_APP_REPORT_INFOS, "_id =? ", new String[] {
                String.valueOf(key_id_row)
        });

        MyLog.d(TAG, "deleteReportInfoById ret = " + ret);

    }

    /**
     * delete items from the list by batch.
     *
     * @param context
     * @param key_reports
     */
    public static void deleteReportInfos(Context context, List key_reports) {

        DbHelper dbhelper = DbHelper.getInstance(context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        // Each item is deleted by its own statement with no enclosing transaction, so an exception
        // partway leaves the earlier deletions in place.
        if (db == null || key_reports == null || key_reports.size() <= 0) {
            return;
        }

        // The raw List is cast per element; an element that is not a ReportInfoItem throws
        // ClassCastException when reached.
        for (ReportInfoItem item : (List<ReportInfoItem>) key_reports) {
            MyLog.v(TAG, "item._id = " + item._id);
            db.delete(TB_APP_REPORT_INFOS, "_id =? ", new String[] {
                    String.valueOf(item._id)
            });
        }
    }

    /**
     * Callback run by notifyAppInfosChanged after addReportInfosItem stores a report.
     */
    public interface OnAppInfoListener {
        public void onChanged();
    }

    /**
     * Static list shared by all callers in the process; registration order is notification order.
     */
    private static List sInfoListeners = new ArrayList();

    public static void addChangeListener(OnAppInfoListener listener) {
        // Removing before adding keeps at most one entry per listener, compared by equals, and
        // moves a re-registered listener to the end of the notification order.
        if (sInfoListeners.contains(listener)) {
            sInfoListeners.remove(listener);
        }
        sInfoListeners.add(listener);
    }

    public static void removeChangeListener(OnAppInfoListener listener) {
        sInfoListeners.remove(listener);
    }

    public static void removeAllListener() {
        if (sInfoListeners != null) {
            sInfoListeners.clear();
        }
    }

    private static void notifyAppInfosChanged() {
        // Calls each listener in registration order on the caller's thread; only
        // addReportInfosItem triggers this.
        for (OnAppInfoListener listener : (List<OnAppInfoListener>) sInfoListeners) {
            listener.onChanged();
        }
    }

}
