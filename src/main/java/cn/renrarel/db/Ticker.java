/*
 * Keeps a ticker row per user in tb_ticker, holding a long ticker id and a content string.
 * addTicker replaces the user's row by deleting and then inserting, and updateTicker changes the
 * row in place. getMaxTickerId reads the id back and returns 0 when nothing is stored. None of
 * these methods calls any listener.
 */
package cn.renrarel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import p.Logger;

public class Ticker {
	/**
	 * 查询指定用户保存的 tickerid，没有记录时返回 0
	 */
	public static long getMaxTickerId(Context context,int mid) {
		Logger.info("Ticker", "getMyMaxTickerId");
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		if (null == db) {
			return 0;
		}
		String querySql = "select tickerid from tb_ticker where myid = " + mid ;
		Cursor cursor = db.rawQuery(querySql, null);
		if (null == cursor) {
			return 0;
		}
		// With no row stored, 0 is returned, so callers cannot tell a missing row from a stored id
		// of 0.
		if (0 == cursor.getCount()) {
			if (!cursor.isClosed()) {
				cursor.close();
			}
			return 0;
		}

		// Only the first row's tickerid is read; the query applies no ordering and no MAX.
		cursor.moveToFirst();
		long tickerid = (cursor.isAfterLast()) ? 0 : cursor.getLong(cursor
				.getColumnIndex("tickerid"));
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return tickerid;
	}

	/**
	 * 更新指定用户的 ticker 记录
	 */
	public static void updateTicker(Context context, Item item) {
		// Changes only an existing row matched by myid, and leaves myid itself as it is. If
		// addTicker has not stored a row for this user, zero rows change and nothing is reported.
		Logger.info("Ticker", "updateMyTicker");
		SQLiteDatabase db =  DbHelper.getInstance(context).getWritableDatabase();
		if (null == db || item == null) {
			return;
		}

		ContentValues values = new ContentValues();
		values.put("tickerid", item.tickerId);
		values.put("content", item.content);
		db.update("tb_ticker", values, "myid = ?", new String[]{String.valueOf(item.myId)});
	}

	/**
	 * 删除指定用户的旧记录后插入新的 ticker 记录
	 */
	public static void addTicker(Context context, Item item) {
		Logger.info("Ticker", "addMyTicker");
		SQLiteDatabase db =  DbHelper.getInstance(context).getWritableDatabase();
		if (null == db) {
			return;
		}
		// Deleting first means repeated calls leave a single row for the user instead of adding
		// duplicates.
		db.execSQL(" delete from tb_ticker where myid = " + item.myId);
		ContentValues values = new ContentValues();
		values.put("myid",item.myId);
		values.put("tickerid", item.tickerId);
		values.put("content", item.content);
		db.insert("tb_ticker", null, values);
	}

	/**
	 * Carries one tb_ticker row; the Parcel constructor reads myId, tickerId and content in the
	 * same order that writeToParcel writes them.
	 */
	public static final class Item implements Parcelable {

		public int myId;
		public long tickerId;
		public String content;


		public Item() {
		}

		public Item(Parcel in) {
			this.myId = in.readInt();
			this.tickerId = in.readLong();
			this.content = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(myId);
			dest.writeLong(tickerId);
			dest.writeString(content);
		}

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
