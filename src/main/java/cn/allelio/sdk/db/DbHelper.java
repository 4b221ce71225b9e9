/*
 * Owns the app's single SQLite database file and exposes one process-wide helper that the info
 * classes reach through getInstance. When the file is first created, onCreate builds all nine
 * tables at schema version 1. The info classes join their own tables with lib_app_manager_infos to
 * read a status, so those tables are created together in the same call.
 */
package cn.allelio.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
	/**
	 * Singleton created lazily by the first getInstance call; nothing shown here resets it.
	 */
	private static DbHelper sInstance;
	private static Context mContext;
	private static final String DB_NAME = "db_lemon_c";
	private static final int DB_VER = 1;

	public static void saveToFile(final Context context) {
		
	}
	
	public static void restoreFromFile(final Context context) {
		
	}
	
	/**
	 * Synchronized so concurrent first calls create only one helper. The context from the first
	 * call builds the helper; contexts passed on later calls are ignored.
	 */
	public synchronized static DbHelper getInstance(Context context) {
		if (null == sInstance) {
			mContext = context;
			sInstance = new DbHelper(context);
		}
		return sInstance;
	}

	private DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VER);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file does not exist yet, so edits to
	 * these CREATE statements reach existing installs only through a DB_VER increase handled in
	 * onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		createAppInfoPushTable(db);
		createAppManagerTable(db);
		createThreadItemTable(db);
		createAppReportInfoTable(db);
		createBannerInfoTable(db);
		createAppInfoRecTable(db);
		createAppInfoAppTable(db);
		createAppInfoGameTable(db);
		createPushRecentInfosTable(db);
	}

	public static void delOldItems(Context context, int day) {
		
	}

	private void createAppInfoPushTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE lib_app_infos_push (_id INTEGER PRIMARY KEY,appid INTEGER,package TEXT,version INTEGER,downurl TEXT,name TEXT,banner TEXT,logo TEXT,localpath TEXT,desc TEXT);");
	}
	
	/**
	 * Download manager table whose status column the banner and game readers attach to their rows
	 * by matching appid.
	 */
	private void createAppManagerTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE lib_app_manager_infos (_id INTEGER PRIMARY KEY,appid INTEGER,downtime LONG,status INTEGER,source INTEGER,package TEXT,version INTEGER,downurl TEXT,name TEXT,logo TEXT,localpath TEXT,progress INTEGER);");
	}


	private void createThreadItemTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE lib_thread_sence (_id INTEGER PRIMARY KEY,appid INTEGER,threadno INTEGER,startpos LONG,endpos LONG,downlen);");
	}
	
	private void createAppReportInfoTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE app_report_infos (_id INTEGER PRIMARY KEY,pkgname TEXT,vercode INTEGER,action TEXT,position INTEGER,uid INTEGER );");
	}
	
	/**
	 * Columns here must match the keys BannerRecInfos writes; type and position are stored per
	 * banner, and position is what getBannerInfo filters on.
	 */
	private void createBannerInfoTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE lib_banner_infos_rec (_id INTEGER PRIMARY KEY,appid INTEGER,package TEXT,version INTEGER,downurl TEXT,name TEXT,banner TEXT,logo TEXT,localpath TEXT,type INTEGER,position INTEGER);");
	}
	
	private void createAppInfoRecTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE lib_app_infos_rec (_id INTEGER PRIMARY KEY,appid INTEGER,type INTEGER,package TEXT,version INTEGER,downurl TEXT,name TEXT,logo TEXT,localpath TEXT,desc TEXT);");
	}
	private void createAppInfoAppTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE lib_app_infos_app (_id INTEGER PRIMARY KEY,appid INTEGER,type INTEGER,package TEXT,version INTEGER,downurl TEXT,name TEXT,logo TEXT,localpath TEXT,desc TEXT);");
	}
	private void createAppInfoGameTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE lib_app_infos_game (_id INTEGER PRIMARY KEY,appid INTEGER,type INTEGER,package TEXT,version INTEGER,downurl TEXT,name TEXT,logo TEXT,localpath TEXT,desc TEXT);");
	}	
	private void createPushRecentInfosTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE lib_app_infos_push_recent (_id INTEGER PRIMARY KEY,appid INTEGER,package TEXT,version INTEGER,downurl TEXT,name TEXT,banner TEXT,logo TEXT,localpath TEXT,pushtime INTEGER,desc TEXT);");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
