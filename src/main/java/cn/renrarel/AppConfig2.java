package cn.renrarel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import app.core.CommonUtils;
import cn.renrarel.ds.CoverInfo;
import cn.renrarel.ds.SearchFilter;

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

	public static class AppVersionInfo {
		public String versionName;
		public int versionCode;
		public String channel;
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

	/** The pay item, pay type and row position a pay screen was opened with (NewMemSerGoldAct). */
	public void setPayItem(String payItem) {
		prefs.edit().putString("payItem", payItem).apply();
	}

	public void setPayType(String payType) {
		prefs.edit().putString("payType", payType).apply();
	}

	public void setPayPos(String payPos) {
		prefs.edit().putString("payPos", payPos).apply();
	}

	/** The placeholder shown while an avatar loads. */
	public int getDefaultAvatar() {
		return R.drawable.old19_avatar;
	}

	/** The gold balance as the older screens last knew it. */
	public int getGold() {
		return prefs.getInt("gold", 0);
	}

	public void setGold(int gold) {
		prefs.edit().putInt("gold", gold).apply();
	}

	public void setRegion(String region) {
		prefs.edit().putString("region", region).apply();
	}

	public void setSignUpTime(long time) {
		prefs.edit().putLong("signUpTime", time).apply();
	}

	/** When a code was last asked for and last checked (ms). */
	public void setSendCodeTime(long time) {
		prefs.edit().putLong("sendCodeTime", time).apply();
	}

	public void setVerifyCodeTime(long time) {
		prefs.edit().putLong("verifyCodeTime", time).apply();
	}

	/** The installed version and the distribution channel (the manifest's UMENG_CHANNEL). */
	public AppVersionInfo getVersionInfo() {
		AppVersionInfo info = new AppVersionInfo();
		try {
			android.content.pm.PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			info.versionName = pi.versionName;
			info.versionCode = pi.versionCode;
		} catch (Exception e) {
			info.versionName = "";
		}
		info.channel = CommonUtils.getChannelName(app);
		return info;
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

	/** The stored search ranges (all 0, no limit, until set). */
	public SearchFilter getSearchFilter() {
		SearchFilter f = new SearchFilter();
		f.fAgeMin = prefs.getInt("fAgeMin", 0);
		f.fAgeMax = prefs.getInt("fAgeMax", 0);
		f.fHeightMin = prefs.getInt("fHeightMin", 0);
		f.fHeightMax = prefs.getInt("fHeightMax", 0);
		f.fWeightMin = prefs.getInt("fWeightMin", 0);
		f.fWeightMax = prefs.getInt("fWeightMax", 0);
		return f;
	}

	public void setSearchFilter(SearchFilter f) {
		prefs.edit().putInt("fAgeMin", f.fAgeMin).putInt("fAgeMax", f.fAgeMax)
				.putInt("fHeightMin", f.fHeightMin).putInt("fHeightMax", f.fHeightMax)
				.putInt("fWeightMin", f.fWeightMin).putInt("fWeightMax", f.fWeightMax).apply();
	}

	/** The downloaded pictures: AppSettings' image cache, where o.BitmapUtil reads them. */
	public java.io.File getImageCache() {
		return AppSettings.getInstance().getImageCache();
	}

	/** The older requests' token: the signed-in user's id, which the program's requests carry. */
	public String getToken() {
		return String.valueOf(AppConfig.userId);
	}

	/** The order numbers the order list showed, comma separated. */
	public void saveOrderNos(String orderNos) {
		prefs.edit().putString("orderNos", orderNos).apply();
	}
}
