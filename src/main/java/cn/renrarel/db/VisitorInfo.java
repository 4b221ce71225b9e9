/*
 * Keeps a local SQLite table of profile visitors, tb_visitor, reached through DbHelper's writable
 * database, and tells registered listeners whenever it changes. Reads turn cursor rows into Item
 * objects. Writes go through addOrUpdateVisitor for one item or appendVisitors for a batch; both
 * check whether the (myid, uid) pair already exists and then either update that row or insert a
 * new one. Each insert first trims the table to its newest rows by _id. The listener list is
 * static and shared by all callers, and every successful write marks AppState as not up to date
 * before calling the listeners.
 */
package cn.renrarel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import cn.renrarel.AppState;
import p.Logger;

public class VisitorInfo {
	/**
	 * Static, so a listener stays registered for every caller until removeListener takes it out;
	 * the list has no locking of its own.
	 */
	private static List<VisitorChangeListener> listeners = new ArrayList<VisitorChangeListener>();

	public static void addListener(VisitorChangeListener listener) {
		// Removing an already registered listener before adding it keeps each listener in the list
		// once and moves it to the end, so it is notified last.
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
		listeners.add(listener);
	}

	public static void removeListener(VisitorChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Marks the app state stale even when no listener is registered, then calls each listener in
	 * registration order. A listener must not add or remove listeners inside onVisitorsChanged,
	 * because the for-each loop over the ArrayList would then throw
	 * ConcurrentModificationException.
	 */
	private static void notifyListeners(boolean resetTime) {
		AppState.getInstance().setUpToDate(false);
		for (VisitorChangeListener listener : listeners) {
			Logger.debug("getAllMyVisitors", "visitors db changed");
			listener.onVisitorsChanged(resetTime);
		}
	}

	public static interface VisitorChangeListener {
		public void onVisitorsChanged(boolean resetTime);
	}

	/**
	 * Returns owner _ui's visitors sorted by the time column in descending order, compared as
	 * stored. Any visitor uid that already appears as a contact in that owner's tb_mail rows is
	 * left out. Returns null if the database or cursor is unavailable, and an empty list if no row
	 * matches.
	 */
	public static List<Item> getVisitors(Context context, int _ui) {
		Logger.info("getAllMyVisitors", "getAllMyVisitors");
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		if (db == null) {
			return null;
		}
		Cursor cursor = db
				.rawQuery("select tv.* from tb_visitor tv where tv.myid = "
						+ _ui
						+ " and tv.uid not in (select distinct(tm.contact) from tb_mail tm where tm.myid = "
						+ _ui + ")  order by tv.time desc", null);
		if (cursor == null) {
			return null;
		}
		List<Item> mails = new ArrayList<Item>();
		// Column indexes are looked up by name for every row, so the query must keep returning
		// _id, uid, myid, nickname, time, avatar and vip.
		while (cursor.moveToNext()) {
			Item item = new Item();
			item.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
			item.visitorUid = cursor.getInt(cursor.getColumnIndex("uid"));
			item.myId = cursor.getInt(cursor.getColumnIndex("myid"));
			item.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
			item.time = cursor.getString(cursor.getColumnIndex("time"));
			item.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
			item.vip = cursor.getInt(cursor.getColumnIndex("vip"));
			mails.add(item);
		}
		Logger.info("getAllMyVisitors", "getAllMyVisitors commend:" + mails.size());
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return mails;
	}

	/**
	 * Reads only the first row that matches both owner _ui and visitor _uid. Returns null when
	 * there is no such row, and also when the database or cursor is unavailable.
	 */
	public static Item getVisitor(Context context, int _ui, int _uid) {
		Logger.info("getAllMyVisitors", "getMyVisitorByid");
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		if (db == null) {
			return null;
		}
		Cursor cursor = db.rawQuery(" select * from tb_visitor where myid = "
				+ _ui + " and uid =  " + _uid, null);
		if (cursor == null) {
			return null;
		}
		Item item = null;
		if (cursor.moveToNext()) {
			item = new Item();
			item.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
			item.visitorUid = cursor.getInt(cursor.getColumnIndex("uid"));
			item.myId = cursor.getInt(cursor.getColumnIndex("myid"));
			item.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
			item.time = cursor.getString(cursor.getColumnIndex("time"));
			item.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
			item.vip = cursor.getInt(cursor.getColumnIndex("vip"));
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return item;
	}

	/**
	 * SQLiteDatabase.insert returns the new row ID, or -1 on failure, so only a positive ID leads
	 * to a notification. The item's rowId and extra are not stored.
	 */
	public static void insertVisitor(Context context, SQLiteDatabase db,
			Item item) {
		if (db == null || item == null) {
			return;
		}
		// Trimming runs before the insert: with 60 rows present, 11 are deleted, and the new row
		// brings the table to 50.
		deleteOldVisitors(db);
		boolean status = false;
		ContentValues cv = new ContentValues();
		cv.put("myid", item.myId);
		cv.put("uid", item.visitorUid);
		cv.put("nickname", item.nickname);
		cv.put("time", item.time);
		cv.put("avatar", item.avatar);
		cv.put("vip", item.vip);
		status = db.insert("tb_visitor", null, cv) > 0;
		if (status) {
			notifyListeners(true);
		}
	}

	/**
	 * Finds the row by (myid, uid), not by rowId, and rewrites only nickname, time, avatar and
	 * vip. Listeners are told only when at least one row changed.
	 */
	public static void updateVisitor(Context context, SQLiteDatabase db,
			Item item) {
		Logger.debug("getAllMyVisitors", "updateMyVisitor");
		if (db == null || item == null) {
			return;
		}
		boolean status = false;
		ContentValues cv = new ContentValues();
		cv.put("nickname", item.nickname);
		cv.put("time", item.time);
		cv.put("avatar", item.avatar);
		cv.put("vip", item.vip);
		status = db.update("tb_visitor", cv, "myid = ? and uid = ?",
				new String[] { String.valueOf(item.myId), String.valueOf(item.visitorUid) }) > 0;
		if (status) {
			notifyListeners(true);
		}
	}

	public static void addOrUpdateVisitor(Context context, Item item) {
		Logger.info("getAllMyVisitors", "addOrUpdateVisitor");
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		if (db == null || item == null) {
			return;
		}
		// Because the (myid, uid) pair is checked first, a visitor seen again refreshes its
		// existing row instead of adding a second one.
		if (visitorExists(db, item.myId, item.visitorUid)) {
			updateVisitor(context, db, item);
		} else {
			insertVisitor(context, db, item);
		}
	}

	// Keeps only the newest 49 rows before a new visitor is inserted
	private static void deleteOldVisitors(SQLiteDatabase db) {
		Logger.debug("getAllMyVisitors", "delMoreThanTwelveApps ...");
		if (db == null) {
			return;
		}
		try {
			// The limit counts rows of every owner together, not per myid, and goes by _id. The
			// rows kept are therefore the most recently inserted ones, not those with the latest
			// time.
			String sql = " delete from tb_visitor where _id not in ( select _id from tb_visitor order by _id desc limit 49 ) ";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.error("getAllMyVisitors", "delOneWeekBeforeApps ...e" + e.getMessage());
		}
	}

	/**
	 * True when at least one row has this owner and visitor uid; the cursor is closed on both
	 * branches.
	 */
	private static boolean visitorExists(SQLiteDatabase db, int _ui, int uid) {
		if (db == null) {
			return false;
		}
		Cursor cursor = db.rawQuery(" select * from tb_visitor where myid = "
				+ _ui + " and uid = " + uid, null);
		if (cursor == null) {
			return false;
		}
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * Writes the whole list inside one transaction, so the rows are committed together when
	 * endTransaction runs after setTransactionSuccessful. Listeners can be called once for each
	 * successful insert or update inside the loop, and once more at the end even if nothing
	 * changed.
	 */
	public static void appendVisitors(Context context, ArrayList<Item> list) {
		Logger.info("getAllMyVisitors", "appendVisitors");
		if (list == null || list.size() == 0) {
			return;
		}
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		if (db == null) {
			return;
		}
		db.beginTransaction();
		for (Item item : list) {
			if (visitorExists(db, item.myId, item.visitorUid)) {
				updateVisitor(context, db, item);
			} else {
				insertVisitor(context, db, item);
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		notifyListeners(true);
	}

	/**
	 * Carries one tb_visitor row. writeToParcel and the Parcel constructor must keep the same
	 * field order. extra travels through parcels, but none of the database methods read or write
	 * it.
	 */
	public static final class Item implements Parcelable {
		public int rowId;
		public int visitorUid;
		public int myId;
		public String nickname;
		public String time;
		public String avatar;
		public int vip;
		public int extra;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(rowId);
			dest.writeInt(visitorUid);
			dest.writeInt(myId);
			dest.writeString(nickname);
			dest.writeString(time);
			dest.writeString(avatar);
			dest.writeInt(vip);
			dest.writeInt(extra);
		}

		public Item() {

		}

		public Item(Parcel in) {
			rowId = in.readInt();
			visitorUid = in.readInt();
			myId = in.readInt();
			nickname = in.readString();
			time = in.readString();
			avatar = in.readString();
			vip = in.readInt();
			extra = in.readInt();
		}

		/**
		 * Lets Android rebuild an Item, or an array of them, from a Parcel.
		 */
		public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {

			@Override
			public Item createFromParcel(Parcel in) {
				return new Item(in);
			}

			@Override
			public Item[] newArray(int size) {
				return new Item[size];
			}

		};
	}
}
