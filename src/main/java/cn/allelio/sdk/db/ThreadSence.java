/*
 * Keeps per-thread download breakpoints in the SQLite table lib_thread_sence, one row per app id
 * and thread number, holding a start position, an end position and the length downloaded. Every
 * method opens the writable database from the DbHelper singleton and returns quietly when it is
 * null. The upsert path reads the row through getThreadSence, whose zeroed default Item stands for
 * a missing row, and then either inserts the full Item or rewrites only downLen. getThreadSences
 * loads every thread row of one app, and deleteThreadSence drops them all at once.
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

public class ThreadSence {
	private static final String TAG = "ThreadItem";

	public final static String TB_THREAD_ITEM = "lib_thread_sence";

	/**
	 * Column names for the table; implementing BaseColumns also brings in the _ID and _COUNT
	 * names.
	 */
	public static class Cols implements BaseColumns {

		public final static String APPID = "appid";
		public final static String THREADNO = "threadno";
		public final static String STARTPOS = "startpos";
		public final static String ENDPOS = "endpos";
		public final static String DOWNLEN = "downlen";

	}

	/**
	 * Plain row holder; a fresh Item has every field zero, and getThreadSence returns it in that
	 * state when no row matches.
	 */
	public static final class Item {
		public int appid;
		public int threadNo;
		public long startPos;
		public long endPos;
		public long downLen;
	}

	/**
	 * 更新线程的断点数据
	 * 
	 * @param ctx
	 * @param appThreadItem
	 */
	public static void addNewOrUpdateThreadDownLen(Context ctx,
			Item appThreadItem) {
		MyLog.v(TAG, "addNewOrUpdateThreadDownLen ...");
		SQLiteDatabase dbrw = DbHelper.getInstance(ctx).getWritableDatabase();
		if (dbrw == null || appThreadItem == null)
			return;

		ContentValues cv = new ContentValues();
		// Any exception from the lookup, insert or update is caught and dropped, so the caller
		// gets no sign of failure.
		try {
			MyLog.v(TAG, "update threaditem into db, app id = " + appThreadItem.appid);
			// A missing row comes back as an Item with appid 0, so the appid <= 0 test means not
			// found; the returned appid is copied from the argument, so this only tells the two
			// cases apart when the caller's appid is positive.
			Item item = getThreadSence(ctx, appThreadItem.appid, appThreadItem.threadNo);
			if (item == null || item.appid <= 0) {
				// New rows store all five fields; the boolean result of the insert is not used
				// here.
				addThreadSence(ctx, appThreadItem);
			} else {
				String where = Cols.APPID + " =? and " + Cols.THREADNO + " =? ";
				String[] args = new String[2];
				args[0] = String.valueOf(appThreadItem.appid);
				args[1] = String.valueOf(appThreadItem.threadNo);

				// Only downLen changes on an existing row, so startPos and endPos keep their
				// inserted values even if the argument carries different ones.
				cv.put(Cols.DOWNLEN, appThreadItem.downLen);
				dbrw.update(TB_THREAD_ITEM, cv, where, args);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 加入新的断点数据
	 * 
	 * @param ctx
	 * @param appThreadItem
	 */
	public static boolean addThreadSence(Context ctx, Item appThreadItem) {
		MyLog.v(TAG, "addThreadSence ...");
		SQLiteDatabase dbrw = DbHelper.getInstance(ctx).getWritableDatabase();
		if (dbrw == null || appThreadItem == null)
			return false;

		ContentValues cv = new ContentValues();
		MyLog.v(TAG, "insert threaditem into db, app id = " + appThreadItem.appid);
		cv.put(Cols.APPID, appThreadItem.appid);
		cv.put(Cols.THREADNO, appThreadItem.threadNo);
		cv.put(Cols.STARTPOS, appThreadItem.startPos);
		cv.put(Cols.ENDPOS, appThreadItem.endPos);
		cv.put(Cols.DOWNLEN, appThreadItem.downLen);

		// insert gives the new row id, or -1 on error, so a positive result means the row was
		// written.
		long ret = dbrw.insert(TB_THREAD_ITEM, null, cv);
		return (ret > 0);
	}

	/**
	 * 删除一组断点信息
	 * 
	 * @param ctx
	 * @param appid
	 */
	public static void deleteThreadSence(Context ctx, int appid) {
		MyLog.v(TAG, "deleteThreadSence , app id = " + appid);
		SQLiteDatabase dbrw = DbHelper.getInstance(ctx).getWritableDatabase();
		if (dbrw == null)
			return;

		// Matches the rows of every thread of this app in one statement; finding no rows is not an
		// error.
		String where = Cols.APPID + " =? ";
		String[] args = new String[1];
		args[0] = String.valueOf(appid);

		dbrw.delete(TB_THREAD_ITEM, where, args);
	}

	/**
	 * 获取某一线程的断点信息
	 * 
	 * @param ctx
	 * @param appid
	 * @param thread_no
	 */
	public static Item getThreadSence(Context ctx, int appid, int thread_no) {
		MyLog.v(TAG, "getThreadSence , app id = " + appid);
		Item appThreadItem = new Item();

		// Reads also go through the writable handle, as in every method here.
		SQLiteDatabase dbrw = DbHelper.getInstance(ctx).getWritableDatabase();
		if (dbrw == null)
			return appThreadItem;

		Cursor cs = dbrw.rawQuery("select * from " + TB_THREAD_ITEM + " where " + Cols.APPID + " = " + appid + " and " + Cols.THREADNO + " = " + thread_no,
				null);

		if (cs != null) {
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// body is skipped and the zeroed Item is returned; on a match the break makes only the
			// first row count.
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				appThreadItem.appid = appid;
				appThreadItem.threadNo = thread_no;
				appThreadItem.startPos = cs.getLong(cs
						.getColumnIndex(Cols.STARTPOS));
				appThreadItem.endPos = cs.getLong(cs
						.getColumnIndex(Cols.ENDPOS));
				appThreadItem.downLen = cs.getLong(cs
						.getColumnIndex(Cols.DOWNLEN));

				break;
			}
			if (cs != null && !cs.isClosed())
				cs.close();
		}
		return appThreadItem;
	}

	/**
	 * 获取一组断点信息
	 * 
	 * @param ctx
	 * @param appid
	 */
	public static List getThreadSences(Context ctx, int appid) {
		MyLog.v(TAG, "getThreadSences , app id = " + appid);
		// Untyped list of Item; the capacity of 1 is only the starting size and grows as rows are
		// added.
		List appThreadItems = new ArrayList(1);

		SQLiteDatabase dbrw = DbHelper.getInstance(ctx).getWritableDatabase();
		if (dbrw == null)
			return appThreadItems;

		Cursor cs = dbrw.rawQuery("select * from " + TB_THREAD_ITEM
				+ " where " + Cols.APPID + " = " + appid, null);

		if (cs != null) {
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				Item appThreadItem = new Item();
				appThreadItem.appid = appid;
				// The thread number comes from each row, while appid is copied from the argument.
				appThreadItem.threadNo = cs.getInt(cs
						.getColumnIndex(Cols.THREADNO));
				appThreadItem.startPos = cs.getLong(cs
						.getColumnIndex(Cols.STARTPOS));
				appThreadItem.endPos = cs.getLong(cs
						.getColumnIndex(Cols.ENDPOS));
				appThreadItem.downLen = cs.getLong(cs
						.getColumnIndex(Cols.DOWNLEN));

				appThreadItems.add(appThreadItem);
				cs.moveToNext();
			}
			if (cs != null && !cs.isClosed())
				cs.close();
		}
		return appThreadItems;
	}

	/**
	 * 判断数据库中是否已经存在某一条记录
	 * 
	 * @param ctx
	 * @param appid
	 * @param thread_no
	 */
	public static boolean hasThreadSence(Context ctx, int appid, int thread_no) {
		MyLog.v(TAG, "hasThreadSence , app id = " + appid);
		boolean ret = false;

		SQLiteDatabase dbrw = DbHelper.getInstance(ctx).getWritableDatabase();
		if (dbrw == null)
			return ret;

		Cursor cs = dbrw.rawQuery("select * from " + TB_THREAD_ITEM
				+ " where " + Cols.APPID + " = " + appid + " and "
				+ Cols.THREADNO + " = " + thread_no, null);

		if (cs != null) {
			// Any matching row counts, so duplicate rows still give true.
			if (cs.getCount() > 0)
				ret = true;
			if (cs != null && !cs.isClosed())
				cs.close();
		}
		return ret;
	}

	/**
	 * 更新某一项断点信息
	 * 
	 * @param ctx
	 * @param appid
	 * @param threadNo
	 * @param downLen
	 */
	public static void updateThreadSenceDownLen(Context ctx, int appid, int threadNo, long downLen) {
		// Same update as the existing-row branch of addNewOrUpdateThreadDownLen but without the
		// lookup: when no row matches, update changes nothing and no row is added.
		MyLog.v(TAG, "UpdateThreadSenceDownLen ...");
		SQLiteDatabase dbrw = DbHelper.getInstance(ctx).getWritableDatabase();
		if (dbrw == null)
			return;

		ContentValues cv = new ContentValues();
		String where = Cols.APPID + " =? and " + Cols.THREADNO + " =? ";
		String[] args = new String[2];
		args[0] = String.valueOf(appid);
		args[1] = String.valueOf(threadNo);

		cv.put(Cols.DOWNLEN, downLen);
		dbrw.update(TB_THREAD_ITEM, cv, where, args);
	}

}
