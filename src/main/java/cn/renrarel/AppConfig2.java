package cn.renrarel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import cn.renrarel.ds.CoverInfo;

/**
 * The older version's persisted settings (SharedPreferences "app_config2"): screen metrics, the
 * pending apk download, the cover settings and the times of the last sync and heartbeat.
 */
public final class AppConfig2 {

	private static AppConfig2 instance;

	private final Context app;
	private final SharedPreferences prefs;

	public long pendingDownloadId;
	public String pendingApkName;

	public static class ScreenInfo {
		public int width;
		public int height;
		public float density;
	}

	private AppConfig2(Context context) {
		app = context;
		prefs = context.getSharedPreferences("app_config2", Context.MODE_PRIVATE);
		pendingDownloadId = prefs.getLong("pendingDownloadId", -1);
		pendingApkName = prefs.getString("pendingApkName", null);
	}

	public static synchronized AppConfig2 getInstance() {
		if (instance == null || instance.app != BaseApplication.instance) instance = new AppConfig2(BaseApplication.instance);
		return instance;
	}

	/** Writes the pending download fields. */
	public void save() {
		prefs.edit().putLong("pendingDownloadId", pendingDownloadId).putString("pendingApkName", pendingApkName).apply();
	}

	public ScreenInfo getScreenInfo() {
		DisplayMetrics dm = BaseApplication.instance.getResources().getDisplayMetrics();
		ScreenInfo si = new ScreenInfo();
		si.width = dm.widthPixels;
		si.height = dm.heightPixels;
		si.density = dm.density;
		return si;
	}

	/** The search terms changed: lists that follow them load again. */
	public void setTermsDirty(boolean dirty) {
		prefs.edit().putBoolean("termsDirty", dirty).apply();
	}

	public Context getContext() {
		return app;
	}

	/** The placeholder avatar for the signed-in user's sex. */
	public int getDefaultAvatarRes() {
		return AppConfig.gender == 1 ? R.drawable.defaultavatar_man : R.drawable.defaultavatar_women;
	}

	public int getUid() {
		return AppConfig.uid;
	}

	/** The app's own storage folder, ending in a separator. */
	public String getStoragePath() {
		return dir(null);
	}

	/** Where the crop screen and the avatar cache keep their files: the storage folder itself. */
	public String getTempDir() {
		return getStoragePath();
	}

	/** Where scaled and compressed pictures go. */
	public String getImageDir() {
		return dir("image");
	}

	public String getPhotoDir() {
		return getImageDir();
	}

	private String dir(String name) {
		java.io.File root = app.getExternalFilesDir(null);
		if (root == null) root = app.getFilesDir();
		java.io.File dir = name == null ? root : new java.io.File(root, name);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public int getScreenWidth() {
		return getScreenInfo().width;
	}

	public CoverInfo getCoverInfo() {
		CoverInfo info = new CoverInfo();
		info.setReportvisitorthreshold(prefs.getInt("reportvisitorthreshold", 0));
		return info;
	}

	/** The last combined sync (AppSettings.setCombineTime). */
	public long getLastMsgCheckTime() {
		return AppSettings.getInstance().getCombineTime();
	}

	public long getLastHeartbeatTime() {
		return prefs.getLong("lastHeartbeatTime", 0);
	}

	public void setLastHeartbeatTime(long time) {
		prefs.edit().putLong("lastHeartbeatTime", time).apply();
	}

	public int getHeartbeatProb() {
		return prefs.getInt("heartbeatProb", 0);
	}
}
