/*
 * Stores chat messages whose state changed in the SQLite table tb_msg. Item carries one message
 * and flattens itself into a Parcel so it can travel between components. save writes a list of
 * them in one transaction through DbHelper's shared database.
 */
package cn.renrarel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** Chat messages of the signed-in user's sent mail whose state changed (tb_msg), one row per msgid. */
public final class Msg {

	private Msg() {
	}

	public static class Item implements Parcelable {
		public int msgId;
		public int myId;
		/** The other user. */
		public int contact;
		public String content;
		public String time;
		/** 3 once the receiver read it. */
		public int state;

		public Item() {
		}

		/**
		 * Reads the fields in exactly the order writeToParcel writes them, so changing one side
		 * without the other shifts every later field.
		 */
		Item(Parcel in) {
			msgId = in.readInt();
			myId = in.readInt();
			contact = in.readInt();
			content = in.readString();
			time = in.readString();
			state = in.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(msgId);
			dest.writeInt(myId);
			dest.writeInt(contact);
			dest.writeString(content);
			dest.writeString(time);
			dest.writeInt(state);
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

	/** Stores the messages, a newer state replacing the row of the same msgid. */
	public static void save(Context context, ArrayList<Item> items) {
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		// The transaction makes the batch all-or-nothing: an exception from any row skips
		// setTransactionSuccessful, so endTransaction rolls back every row of this call. An empty
		// list commits nothing.
		db.beginTransaction();
		try {
			for (Item m : items) {
				ContentValues v = new ContentValues();
				v.put("myid", m.myId);
				v.put("msgid", m.msgId);
				v.put("contact", m.contact);
				v.put("content", m.content);
				v.put("time", m.time);
				v.put("st", m.state);
				// CONFLICT_REPLACE removes the clashing row and inserts this one, so a repeated
				// msgid replaces a row only when a unique key on tb_msg makes the insert clash.
				db.insertWithOnConflict("tb_msg", null, v, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
