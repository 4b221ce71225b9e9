/*
 * Stores and reads per-user follow records in the tb_follow table of the database from DbHelper,
 * and maps each row to a Parcelable Item. Reads build SQL strings from the int ids and copy each
 * column into an Item. Writes go through ContentValues and, when a row actually changes, call the
 * static listeners. getFollows trims the table to its newest 300 rows before each read, so a read
 * can also delete data. addOrUpdateFollow chooses between insert and update by first checking for
 * an existing myid and uid pair.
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

import p.Logger;

public class FollowInfo {

	/**
	 * Static, so it lives as long as the process and is shared by all callers; each successful
	 * write below walks it.
	 */
	private static List<Listener> listeners = new ArrayList<>();

	/**
	 * Listeners run synchronously on the calling thread, in list order. Deletes pass true, while
	 * insert and update pass false.
	 */
	private static void notifyListeners(boolean delete) {
		for (Listener listener : listeners) {
			// The log line is written once per listener, so one change with three listeners logs
			// three times.
			Logger.info("FollowInfo", "visitors db changed");
			listener.onChanged(delete);
		}
	}
	
	/**
	 * Returns the rows for one owner and one type, newest time first. It returns null when the
	 * database or cursor is unavailable, and an empty list when the owner has no rows.
	 */
	public static ArrayList<Item> getFollows(Context context, int myid, int type) {
		Logger.debug("FollowInfo", "getAllFollows");
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		if (null == db) {
			return null;
		}
        // Trimming runs before the query, so rows beyond the newest 300 by _id are missing from
        // this result and are also removed from the table, whichever myid they belong to.
        trimFollows(db);
        String params = " where myid = " + myid + " and type = " + type;
		String querySql = "select * from tb_follow" + params + " order by time DESC";
		Cursor cursor = db.rawQuery(querySql, null);
		if (null == cursor) {
			return null;
		}
		ArrayList<Item> commends = new ArrayList<Item>();
		while (cursor.moveToNext()) {
			Item item = new Item();
			item.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
			item.uid = cursor.getInt(cursor.getColumnIndex("uid"));
			item.myId = cursor.getInt(cursor.getColumnIndex("myid"));
			item.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
			item.sex = cursor.getInt(cursor.getColumnIndex("sex"));
			item.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
			item.type = cursor.getInt(cursor.getColumnIndex("type"));
			item.age = cursor.getInt(cursor.getColumnIndex("age"));
			item.height = cursor.getInt(cursor.getColumnIndex("height"));
			item.city = cursor.getInt(cursor.getColumnIndex("city"));
			item.vip = cursor.getInt(cursor.getColumnIndex("vip"));
			// The d1 column holds extraData; insertFollow and updateFollow use the same mapping,
			// so renaming it means changing all three places.
			item.extraData = cursor.getString(cursor.getColumnIndex("d1"));
			item.time = cursor.getString(cursor.getColumnIndex("time"));
			commends.add(item);
		}
		Logger.debug("FollowInfo", "getAllFollows commend:" + commends.size());
		// The cursor cannot be null here because the earlier check returned; closing it releases
		// it before the list is handed back.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return commends;
	}
	
	/**
	 * Looks up one pair of owner and followed user across all types. It returns the first matching
	 * row, or null when nothing matches or the database is unavailable.
	 */
	public static Item getVisitor(Context context, int myid, int uid) {
		Logger.debug("FollowInfo", "getMyVisitorByid");
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		if (null == db) {
			return null;
		}
		String querySql = " select * from tb_follow where myid = " + myid + " and uid =  " + uid;
		Cursor cursor = db.rawQuery(querySql, null);
		if (null == cursor) {
			return null;
		}
		Item item = null;
		// Only the first row is read, so if the pair was stored under more than one type, the
		// later rows are ignored.
		if (cursor.moveToNext()) {

			item = new Item();
			item.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
			item.uid = cursor.getInt(cursor.getColumnIndex("uid"));
			item.myId = cursor.getInt(cursor.getColumnIndex("myid"));
			item.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
			item.sex = cursor.getInt(cursor.getColumnIndex("sex"));
			item.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
			item.type = cursor.getInt(cursor.getColumnIndex("type"));
			item.age = cursor.getInt(cursor.getColumnIndex("age"));
			item.height = cursor.getInt(cursor.getColumnIndex("height"));
			item.city = cursor.getInt(cursor.getColumnIndex("city"));
			item.vip = cursor.getInt(cursor.getColumnIndex("vip"));
			item.extraData = cursor.getString(cursor.getColumnIndex("d1"));
			item.time = cursor.getString(cursor.getColumnIndex("time"));
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return item;
	}  
	
	/**
	 * Counts every row for the owner regardless of type by taking the row count of a cursor over
	 * myid. It returns 0 when the database or cursor is null. No trim runs first, so the count can
	 * include rows that the next getFollows call deletes.
	 */
	public static int getFollowCount(Context context, int myid) {
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		if (null == db) {
			return 0;
		}
		String params = " where myid = " + myid;
		String querySql = "select myid from tb_follow" + params;
		Cursor cursor = db.rawQuery(querySql, null);

		int rowCount = 0;
		if (cursor != null) {
			rowCount = cursor.getCount();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return rowCount;
	}
	
	/**
	 * Removes every row for the pair across all types. Listeners get true only when at least one
	 * row was deleted, so deleting a pair that is not stored notifies nobody.
	 */
	public static void deleteFollow(Context context, int myid, int uid){
		Logger.debug("FollowInfo", "delContactById contact:" + uid);
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		if (null == db) {
			return;
		}
		int delcnt = db.delete("tb_follow", "myid =? and uid =? ",
				new String[] {String.valueOf(myid),String.valueOf(uid) });
		if (delcnt > 0 ){
			notifyListeners(true);
		}
	}

	/**
	 * The caller supplies the database, which lets addOrUpdateFollow reuse its handle. Every Item
	 * field except rowId is written, leaving _id to the database.
	 */
	public static void insertFollow(Context context, SQLiteDatabase db,
			Item item) {
		if (null == db || item == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("myid", item.myId);
		values.put("uid", item.uid);
		values.put("nickname", item.nickname);
		values.put("sex",item.sex);
		values.put("avatar",item.avatar);
		values.put("type",item.type);
		values.put("age",item.age);
		values.put("height",item.height);
		values.put("city",item.city);
		values.put("vip",item.vip);
		values.put("d1",item.extraData);
		values.put("time",item.time);
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a positive id
		// counts as success and calls the listeners with false.
		long visitorid = db.insert("tb_follow", null, values);
		boolean addSuccess = (visitorid > 0);
		if (addSuccess) {
			notifyListeners(false);
		}

	}

	/**
	 * Overwrites all stored columns from the Item, including nickname, avatar, extraData and time
	 * when they are null.
	 */
	public static void updateFollow(Context context, SQLiteDatabase db,
			Item item) {
		Logger.info("FollowInfo", "updateMyVisitor");
		if (null == db || item == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("myid", item.myId);
		values.put("uid", item.uid);
		values.put("nickname", item.nickname);
		values.put("sex",item.sex);
		values.put("avatar",item.avatar);
		values.put("type",item.type);
		values.put("age",item.age);
		values.put("height",item.height);
		values.put("city",item.city);
		values.put("vip",item.vip);
		values.put("d1",item.extraData);
		values.put("time",item.time);
		// Rows are matched on both myid and uid, so rows owned by another myid are left untouched.
		int updateCnt = db.update("tb_follow", values, "myid = ? and uid = ?",
				new String[] { String.valueOf(item.myId), String.valueOf(item.uid) });
		// Listeners fire only when a row matched; an Item whose pair is not stored changes nothing
		// and notifies nobody.
		if (updateCnt > 0) {
			notifyListeners(false);
		}

	}

	public static void addOrUpdateFollow(Context context, Item item) {
		Logger.debug("FollowInfo", "addOrUpdateVisitor");
		// Opens the writable database once and passes it to the chosen helper, so exactly one of
		// insert or update runs per call.
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		if (null == db || item == null) {
			return;
		}
		// The existence check uses both myid and uid, and updateFollow matches on the same pair.
		if (isFollowing(db, item.myId, item.uid)) {
			updateFollow(context, db, item);
		} else {
			insertFollow(context, db, item);
		}
	}

	// Keeps only the newest 300 rows
	 private static void trimFollows(SQLiteDatabase db)
	    {
		 Logger.info("FollowInfo", "delMoreThanTwelveApps ...");
	        if (null == db ){
	            return ;
	        }
	        try {
	            // The subquery keeps the 300 highest _id values across the whole table, not per
	            // myid or type, so all owners share the same 300 places. With 300 rows or fewer,
	            // nothing is deleted.
	            String sql = " delete from tb_follow where _id not in ( select _id from tb_follow order by _id desc limit 300 ) ";
	
				db.execSQL(sql);
	        } catch (Exception e) {
	        	// SQL errors are logged and swallowed, so a failed trim never stops getFollows
	        	// from reading.
	        	Logger.error("FollowInfo","delOneWeekBeforeApps ...e" + e.getMessage());
	        }
	    }

	/**
	 * Reports whether any row exists for the pair under any type, and treats a null cursor as not
	 * found. A non-null cursor is closed on both branches before returning.
	 */
	private static boolean isFollowing(SQLiteDatabase db, int myid, int uid) {
		if (null == db) {
			return false;
		}
		String querySql = " select * from tb_follow where myid = "
				+ myid + " and uid = " + uid;
		Cursor cursor = db.rawQuery(querySql, null);
		if (null == cursor) {
			return false;
		} else if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	public interface Listener {
		void onChanged(boolean delete);
	}

	/**
	 * Holds one tb_follow row. rowId mirrors _id and is filled only when reading, because inserts
	 * and updates never write it.
	 */
	public static final class Item implements Parcelable {

		public int rowId;
		public int myId;
		public int uid;
		public String nickname;
		public int sex;
		public String avatar;
		public int type = 0;
		/**
		 * These defaults for age, height and city are what gets stored when a caller inserts an
		 * Item without setting them.
		 */
		public int age = 20;
		public int height = 160;
		public int city = 110000;
		public int vip;
		public String extraData = null;
		public String time = null;
		public Item() {
		}

		/**
		 * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a
		 * field must change both methods, or values shift into the wrong fields.
		 */
		public Item(Parcel in) {
			this.rowId = in.readInt();
			this.myId = in.readInt();
			this.uid = in.readInt();
			this.nickname = in.readString();
			this.sex = in.readInt();
			this.avatar = in.readString();
			this.type = in.readInt();
			this.age = in.readInt();
			this.height = in.readInt();
			this.city = in.readInt();
			this.vip = in.readInt();
			this.extraData = in.readString();
			this.time = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(rowId);
			dest.writeInt(myId);
			dest.writeInt(uid);
			dest.writeString(nickname);
			dest.writeInt(sex);
			dest.writeString(avatar);
			dest.writeInt(type);
			dest.writeInt(age);
			dest.writeInt(height);
			dest.writeInt(city);
			dest.writeInt(vip);
			dest.writeString(extraData);
			dest.writeString(time);
		}

		/**
		 * Parcelable requires this so Android can rebuild Items, and arrays of them, from a
		 * Parcel.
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
