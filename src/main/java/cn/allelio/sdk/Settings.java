/*
 * Persists SDK and device metadata in one private SharedPreferences file: display metrics, package
 * and version data, developer ids, and timestamps, counts and flags for push, hot-app and upgrade
 * checks. It is a process-wide singleton, so createInstance must run before getInstance returns
 * anything but null. Each accessor reopens the preferences by name. Each setter writes with a
 * synchronous commit, and each getter returns a fixed default when its key is absent. Product and
 * WindowMeta are plain holders that the bulk readers fill.
 */
package cn.allelio.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
	private static final String KEY_F_STATIC_DENSITY = "static_density";
	private static final String KEY_F_STATIC_DISP_WIDTH = "static_disp_width";
	private static final String KEY_F_STATIC_DISP_HEIGHT = "static_disp_height";
	private static final String KEY_F_STATIC_PKGNAME = "static_pkg_name";
	private static final String KEY_F_STATIC_APILEVEL = "static_api_level";
	private static final String KEY_F_STATIC_VERCODE = "static_ver_code";
	private static final String KEY_F_STATIC_VERNAME = "static_ver_name";
	private static final String KEY_F_STATIC_CHANNEL = "static_channel";
	private static final String KEY_F_STATIC_IMEI = "static_imei";
	private static final String KEY_F_STATIC_CACHE_PATH = "static_cache_path";
	private static final String KEY_F_STATIC_SHOW_TIP_UPGRADE = "static_upgrade";
	private static final String KEY_F_STATIC_LAST_CHECK_UPGRAGE = "last_check_upgrade_time";
	private static final String KEY_F_HOT_APP_LAST_TIME = "hot_app_last_time";
	private static final String KEY_PUSH_APP_LAST_TIME = "push_app_last_time";
	private static final String KEY_PUSH_APP_COUNT = "push_app_count";
	private static final String KEY_AD_PUSH_LAST_CHECK_APP_TIME = "key_f_ad_push_last_check_app_time";
	private static final String KEY_AD_PUSH_LAST_GET_APP_TIME = "key_f_ad_push_last_get_app_time";

	private static final String KEY_GET_AD_PUSH_SCHEDULE_RESULT = "f_get_ad_push_schedule_result";
	private static final String KEY_GET_AD_PUSH_SCHEDULE_TIME = "f_get_ad_push_schedule_time";

	/**
	 * Every accessor opens this same file with mode 0, which is Context.MODE_PRIVATE.
	 */
	private static final String PREFS_NAME = "AlleLioPrefsFile"; // 文件名

	/**
	 * Lazily set by createInstance, with no synchronization around the null check.
	 */
	private static Settings mInstance = null;
	private Context mContext = null;

	/**
	 * Keys written by setDeveloperInfo and read back by getProductMeta.
	 */
	private final String APP_KEY = "uid";
	private final String APP_CHANNEL = "channel";
	private final String PLAYER_ID = "player_id";

	/**
	 * An inner, non-static class, so each instance is tied to a Settings object; getProductMeta
	 * creates them.
	 */
	public final class Product {
		public String apiLevel;
		public String channel;
		public String imei;
		public String pkgName;
		public String player_id;
		public String uid;
		public String verCode;
		public String verName;
	}

	/**
	 * Inner holder filled by getWindowMeta.
	 */
	public final class WindowMeta {
		public float density;
		public int dispHeight;
		public int dispWidth;
	}

	private Settings(Context context) {
		mContext = context;
	}

	/**
	 * Only the first call creates the instance, and later calls ignore their context. The
	 * application context is stored in place of the caller's, so the static singleton does not
	 * keep an Activity or Service alive.
	 */
	public static void createInstance(Context context) {
		if (null == mInstance) {
			Context ctx = context.getApplicationContext();
			mInstance = new Settings(ctx);
		}
	}

	/**
	 * Returns null if createInstance has not been called yet.
	 */
	public static Settings getInstance() {
		return mInstance;
	}

	public long getAppPushLastCheckTime() {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		// Returns 0 when no time has been saved.
		return settings.getLong(KEY_AD_PUSH_LAST_CHECK_APP_TIME, 0);
	}

	public String getCachePath() {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		return settings.getString(KEY_F_STATIC_CACHE_PATH, "");
	}

	public long getCheckUpgradeLastLastTime() {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		return settings.getLong(KEY_F_STATIC_LAST_CHECK_UPGRAGE, 0);
	}

	public float getDensity() {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		// These defaults (density 1.0, width 320, height 480) match the ones getWindowMeta uses.
		return settings.getFloat(KEY_F_STATIC_DENSITY, 1.0f);
	}

	public int getDispHeight() {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		return settings.getInt(KEY_F_STATIC_DISP_HEIGHT, 480);
	}

	public int getDispWidth() {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		return settings.getInt(KEY_F_STATIC_DISP_WIDTH, 320);
	}

	public long getHotAppLastTime() {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		return settings.getLong(KEY_F_HOT_APP_LAST_TIME, 0);
	}

	public String getImei() {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		return settings.getString(KEY_F_STATIC_IMEI, "");
	}

	public String getPkgName() {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		return settings.getString(KEY_F_STATIC_PKGNAME, "");
	}

	/**
	 * Reads all product and developer keys at once, with "" for any key that is absent.
	 */
	public Product getProductMeta() {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		Product product = new Product();
		product.pkgName = settings.getString(KEY_F_STATIC_PKGNAME, "");
		product.apiLevel = settings.getString(KEY_F_STATIC_APILEVEL, "");
		product.verCode = settings.getString(KEY_F_STATIC_VERCODE, "");
		product.verName = settings.getString(KEY_F_STATIC_VERNAME, "");
		product.channel = settings.getString(KEY_F_STATIC_CHANNEL, "");
		product.imei = settings.getString(KEY_F_STATIC_IMEI, "");
		product.uid = settings.getString(APP_KEY, "");
		// This second assignment replaces the value read from the static_channel key, so channel
		// ends up as the one stored by setDeveloperInfo.
		product.channel = settings.getString(APP_CHANNEL, "");
		product.player_id = settings.getString(PLAYER_ID, "");
		return product;
	}

	/**
	 * The count is stored and returned as a long.
	 */
	public long getPushAppCount() {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		return settings.getLong(KEY_PUSH_APP_COUNT, 0);
	}

	public long getPushAppLastTime() {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		return settings.getLong(KEY_PUSH_APP_LAST_TIME, 0);
	}

	public boolean getPushScheduleResult() {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		// Returns false until setPushScheduleResult stores a value.
		return settings.getBoolean(KEY_GET_AD_PUSH_SCHEDULE_RESULT, false);
	}

	public long getPushScheduleTime() {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		return settings.getLong(KEY_GET_AD_PUSH_SCHEDULE_TIME, 0);
	}

	public boolean getShouldCheckUpgrade() {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		// Defaults to true, so the check stays enabled until saveShouldCheckUpgrade(false) is
		// stored.
		return settings.getBoolean(KEY_F_STATIC_SHOW_TIP_UPGRADE, true);
	}

	public String getVerName() {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		return settings.getString(KEY_F_STATIC_VERNAME, "");
	}

	/**
	 * Reads the same three keys, with the same defaults, as getDensity, getDispWidth and
	 * getDispHeight.
	 */
	public WindowMeta getWindowMeta() {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		WindowMeta settingswindowmeta = new WindowMeta();
		settingswindowmeta.density = settings.getFloat(KEY_F_STATIC_DENSITY,
				1.0f);
		settingswindowmeta.dispWidth = settings.getInt(KEY_F_STATIC_DISP_WIDTH,
				320);
		settingswindowmeta.dispHeight = settings.getInt(
				KEY_F_STATIC_DISP_HEIGHT, 480);
		return settingswindowmeta;
	}

	public void saveAppPushLastCheckTime(long time) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(KEY_AD_PUSH_LAST_CHECK_APP_TIME, time);
		// commit writes to disk synchronously on the calling thread before returning.
		editor.commit();
	}

	public void saveAppPushLastGetTime(long time) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(KEY_AD_PUSH_LAST_GET_APP_TIME, time);
		editor.commit();
	}

	/**
	 * Stores the whole string as one value under the cache-path key that getCachePath reads.
	 */
	public void saveCashPaths(String cachePaths) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_F_STATIC_CACHE_PATH, cachePaths);
		editor.commit();
	}

	/**
	 * Shares its key with the imei argument of saveProductMeta, so whichever call runs last wins.
	 */
	public void saveImei(String imei) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_F_STATIC_IMEI, imei);
		editor.commit();
	}

	/**
	 * The five values go into one editor and one commit, so they are written together; the channel
	 * is not among them.
	 */
	public void saveProductMeta(String pkgName, String apiLevel,
			String verCode, String verName, String imei) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_F_STATIC_PKGNAME, pkgName);
		editor.putString(KEY_F_STATIC_APILEVEL, apiLevel);
		editor.putString(KEY_F_STATIC_VERCODE, verCode);
		editor.putString(KEY_F_STATIC_VERNAME, verName);
		editor.putString(KEY_F_STATIC_IMEI, imei);
		editor.commit();
	}

	public void saveShouldCheckUpgrade(boolean paramBoolean) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(KEY_F_STATIC_SHOW_TIP_UPGRADE, paramBoolean);
		editor.commit();
	}

	/**
	 * Writes the three keys that getWindowMeta and the single-value getters read.
	 */
	public void saveWindowMeta(float density, int dispWidth, int dispHeight) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat(KEY_F_STATIC_DENSITY, density);
		editor.putInt(KEY_F_STATIC_DISP_WIDTH, dispWidth);
		editor.putInt(KEY_F_STATIC_DISP_HEIGHT, dispHeight);
		editor.commit();
	}

	/**
	 * Pairs with getCheckUpgradeLastLastTime, which reads the same key.
	 */
	public void setCheckUpgradeLastTime(long time) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(KEY_F_STATIC_LAST_CHECK_UPGRAGE, time);
		editor.commit();
	}

	/**
	 * 开发者信息 获取开发者接口中需要的key相关的信息
	 */

	public void setDeveloperInfo(Context mContext, String _uid,
			String _channel, String _player_id) {

		// this.mContext picks the stored application context, because the parameter of the same
		// name shadows the field.
		SharedPreferences settings = this.mContext.getSharedPreferences(PREFS_NAME,
				0);
		SharedPreferences.Editor editor = settings.edit();
		// All three values are committed together and read back by getProductMeta.
		editor.putString(APP_KEY, _uid);
		editor.putString(APP_CHANNEL, _channel);
		editor.putString(PLAYER_ID, _player_id);
		editor.commit();
	}

	public void setHotAppLastTime(long time) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(KEY_F_HOT_APP_LAST_TIME, time);
		editor.commit();
	}

	/**
	 * Read back by getPushAppCount, which defaults to 0.
	 */
	public void setPushAppCount(long count) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(KEY_PUSH_APP_COUNT, count);
		editor.commit();
	}

	public void setPushAppLastTime(long time) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(KEY_PUSH_APP_LAST_TIME, time);
		editor.commit();
	}

	/**
	 * Read back by getPushScheduleResult.
	 */
	public void setPushScheduleResult(boolean result) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(KEY_GET_AD_PUSH_SCHEDULE_RESULT, result);
		editor.commit();
	}

	/**
	 * Read back by getPushScheduleTime, which defaults to 0.
	 */
	public void setPushScheduleTime(long time) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(KEY_GET_AD_PUSH_SCHEDULE_TIME, time);
		editor.commit();
	}
}
