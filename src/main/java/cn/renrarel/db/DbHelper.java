/*
 * Opens the app's single SQLite file and creates its tables the first time. Every store here goes
 * through getInstance, which keeps one helper bound to the application context. onCreate makes all
 * the tables at once. Each table except tb_emoji_packs and tb_promo has a myid column. Some tables
 * carry unique constraints, which makes a plain insert of a duplicate fail instead of adding a
 * row. Schema changes have no upgrade path, because onUpgrade does nothing.
 */
package cn.renrarel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The older version's local store: one SQLite database with the tables its stores use (contacts,
 * follows, tickers, visitors, mails, likes/fans/comments, blocked users, gifts, chat messages,
 * packages offered for download, reported visits, emoji sets, liked timeline posts and the promotion texts of the like-limit dialog), all rows keyed by the signed-in user's id (myid).
 */
public class DbHelper extends SQLiteOpenHelper {

	private static DbHelper instance;
	/**
	 * Remembers which application context built the instance, so getInstance can tell when it has
	 * changed.
	 */
	private static Context app;

	private DbHelper(Context context) {
		// Version 1. onCreate runs only when the file does not exist yet, so editing a table here
		// does not affect an existing file.
		super(context, "renrarel_old.db", null, 1);
	}

	/** One helper per application (a new one after the application was made again). */
	public static synchronized DbHelper getInstance(Context context) {
		// Compares by identity. A different application context causes a new helper, while calls
		// from the same application share one.
		if (instance == null || app != context.getApplicationContext()) {
			app = context.getApplicationContext();
			instance = new DbHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// unique(myid, contact) allows one row per contact for each user, so inserting a second
		// one fails.
		db.execSQL("create table tb_contact (_id integer primary key autoincrement, myid integer, contact integer,"
				+ " nickname text, avatar text, province integer, age integer, height integer, vip integer,"
				+ " refreshtime text, newmail integer default 0, lock integer default 0, lastmailtime text,"
				+ " unique(myid, contact))");
		db.execSQL("create table tb_follow (_id integer primary key autoincrement, myid integer, uid integer,"
				+ " nickname text, avatar text, age integer, height integer, city integer, sex integer, time text,"
				+ " type integer, vip integer, d1 text)");
		db.execSQL("create table tb_ticker (_id integer primary key autoincrement, myid integer, tickerid integer,"
				+ " content text)");
		db.execSQL("create table tb_visitor (_id integer primary key autoincrement, myid integer, uid integer,"
				+ " nickname text, avatar text, time text, vip integer)");
		db.execSQL("create table tb_mail (_id integer primary key autoincrement, myid integer, msgid integer,"
				+ " contact integer, sender integer, read integer, lock integer, type integer, content text, date text,"
				+ " pic text, did integer, owerid integer, picurl text, videourl text, videopic text, amrurl text,"
				+ " amrtime text, imgtype text)");
		db.execSQL("create table tb_favor (_id integer primary key autoincrement, myid integer, msgid integer,"
				+ " contact integer, read integer, content text, date text, did integer, owerid integer, pic text,"
				+ " type integer)");
		db.execSQL("create table tb_favor_user (_id integer primary key autoincrement, myid integer, contact integer,"
				+ " nickname text, avatar text, age integer, sex integer, city integer, height integer, vip integer,"
				+ " style text)");
		// Has no unique constraint, so the same pair can be stored more than once.
		db.execSQL("create table tb_black (_id integer primary key autoincrement, myid integer, uid integer,"
				+ " nickname text, avatar text, age integer, height integer, vip integer, province integer, city integer)");
		db.execSQL("create table tb_report (_id integer primary key autoincrement, myid integer, uid integer)");
		db.execSQL("create table tb_photo (_id integer primary key autoincrement, myid integer, id integer,"
				+ " photo text, thumbnail text, status integer)");
		db.execSQL("create table tb_gift (_id integer primary key autoincrement, myid integer, giftrecid integer,"
				+ " fromuid integer, giftid integer, cnt integer, time text, state integer default 0)");
		// unique(myid, msgid) makes a repeated message id for the same user fail on insert.
		db.execSQL("create table tb_msg (_id integer primary key autoincrement, myid integer, msgid integer,"
				+ " contact integer, content text, time text, st integer, unique(myid, msgid))");
		db.execSQL("create table tb_broadcast (_id integer primary key autoincrement, myid integer, url text,"
				+ " pkgname text)");
		db.execSQL("create table tb_report_visitor (_id integer primary key autoincrement, myid integer,"
				+ " uid integer, date text)");
		// Has no myid column, so the emoji sets are shared by every user of the file.
		db.execSQL("create table tb_emoji_packs (_id integer primary key autoincrement, title text, comment text,"
				+ " price integer, type integer, url text, status integer, ver text)");
		// Allows one like per user, post and contact.
		db.execSQL("create table tb_like (_id integer primary key autoincrement, myid integer, tlid integer,"
				+ " contact integer, unique(myid, tlid, contact))");
		// Has no myid column either, so it is shared across users.
		db.execSQL("create table tb_promo (_id integer primary key autoincrement, type text, title text,"
				+ " goods text, count integer, goodscount integer)");
		db.execSQL("create table tb_day_record (_id integer primary key autoincrement, myid integer, uid integer,"
				+ " nickname text, avatar text, age integer, height integer, province integer, city integer, time text)");
		db.execSQL("create table tb_greet (_id integer primary key autoincrement, myid integer, uid integer,"
				+ " type integer, time text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
