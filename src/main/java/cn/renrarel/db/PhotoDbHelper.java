/*
 * Caches the signed-in user's album in tb_photo, keyed by AppConfig.uid. savePhotos replaces the
 * whole album and getLocalPhotos reads it back, so both follow whichever uid is current when they
 * run.
 */
package cn.renrarel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import cn.renrarel.AppConfig;
import cn.renrarel.ds.PhotoInfo;

/** The signed-in user's own album as last loaded (tb_photo). */
public final class PhotoDbHelper {

	private PhotoDbHelper() {
	}

	public static ArrayList<PhotoInfo> getLocalPhotos(Context context) {
		ArrayList<PhotoInfo> out = new ArrayList<PhotoInfo>();
		// Only rows of the current AppConfig.uid are read, and a user with nothing saved gets an
		// empty list.
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(
				"select id, photo, thumbnail, status from tb_photo where myid = ? order by _id", new String[]{String.valueOf(AppConfig.uid)});
		while (c.moveToNext()) {
			PhotoInfo p = new PhotoInfo();
			p.id = c.getInt(0);
			p.photo = c.getString(1);
			p.thumbnail = c.getString(2);
			p.status = c.getInt(3);
			out.add(p);
		}
		c.close();
		return out;
	}

	/** Keeps photos as the user's album in place of the one stored. */
	public static void savePhotos(Context context, ArrayList<PhotoInfo> photos) {
		SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
		db.beginTransaction();
		// The delete and the inserts share one transaction, so if any insert throws, the old album
		// survives. An empty list leaves the user with no photos.
		try {
			db.delete("tb_photo", "myid = ?", new String[]{String.valueOf(AppConfig.uid)});
			for (PhotoInfo p : photos) {
				ContentValues v = new ContentValues();
				v.put("myid", AppConfig.uid);
				v.put("id", p.id);
				v.put("photo", p.photo);
				v.put("thumbnail", p.thumbnail);
				v.put("status", p.status);
				db.insert("tb_photo", null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
