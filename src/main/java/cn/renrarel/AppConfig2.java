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

	/** Where bought emoji sets are kept (one folder per set, named by its title). */
	public static String emojiDir;

	private AppConfig2(Context context) {
		app = context;
		prefs = context.getSharedPreferences("app_config2", Context.MODE_PRIVATE);
		pendingDownloadId = prefs.getLong("pendingDownloadId", -1);
		pendingApkName = prefs.getString("pendingApkName", null);
		emojiDir = dir("emoji");
	}

	public static synchronized AppConfig2 getInstance() {
		if (instance == null || instance.app != BaseApplication.instance) instance = new AppConfig2(BaseApplication.instance);
		return instance;
	}

	/** The chat's list of contacts already greeted on opening (uids joined by commas), and the day of the last greet. */
	public String getUidList() {
		return prefs.getString("uidList", null);
	}

	public void setUidList(String uids) {
		prefs.edit().putString("uidList", uids).apply();
	}

	public long getLastTime() {
		return prefs.getLong("lastGreetTime", 0);
	}

	public void setLastTime(long time) {
		prefs.edit().putLong("lastGreetTime", time).apply();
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

	/** The first screens' start: the settings are read when first asked for (getInstance). */
	public static void init(Context context) {
		getInstance();
	}

	public static AppConfig2 instance() {
		return getInstance();
	}

	/** The sign-in and sync times, flags and values the first screens keep. */
	public int coinCount;
	public int chatMode;

	private void put(String key, Object value) {
		prefs.edit().putString(key, String.valueOf(value)).apply();
	}

	public void setLoginTime(long time) { put("loginTime", time); }
	public void setCoinRefreshTime(String time) { put("coinRefreshTime", time); }
	public void setCoinRewardTime(String time) { put("coinRewardTime", time); }
	public void setDefaultChatUser(long uid) { put("defaultChatUser", uid); }
	public void setLastNotifyTime(long time) { put("lastNotifyTime", time); }
	public void setLastSyncTime(long time) { put("lastSyncTime", time); }
	public void setLastActiveTime(long time) { put("lastActiveTime", time); }
	public void setListDataFlag(boolean flag) { put("listDataFlag", flag); }
	public void setServerConfig(String config) { put("serverConfig", config); }
	public void setTokenTime(String token) { put("tokenTime", token); }
	public void setBirthday(String time) { put("birthday", time); }
	public void setRegisterTime(String time) { put("registerTime", time); }
	public void setSyncTime(long time) { put("syncTime", time); }
	public void setPushTime(long time) { put("pushTime", time); }
	public void setLastActive(long time) { put("lastActive", time); }
	public void setLastSeen(long time) { put("lastSeen", time); }
	public void setDirty(boolean dirty) { put("dirty", dirty); }
	public void setCity(String city) { put("city", city); }
	public void setNickname(String nickname) { put("nickname", nickname); }
	public void setAvatar(String avatar) { put("avatar", avatar); }

	/** Whether the install's first launch was reported (ActiveReportSvc). */
	public boolean isActiveReported() {
		return prefs.getBoolean("activeReported", false);
	}

	public void setActiveReported(boolean reported) {
		prefs.edit().putBoolean("activeReported", reported).apply();
	}

	/** The display the cover screen measured. */
	public void setScreenInfo(float density, int width, int height) {
		prefs.edit().putFloat("density", density).putInt("width", width).putInt("height", height).apply();
	}

	/** The launch's time mark (-9999999: none yet). */
	public void setTimeMark(long mark) {
		prefs.edit().putLong("timeMark", mark).apply();
	}

	public static void setStatusBarHeight(int height) {
		BaseApplication.instance.statusBarHeight = height;
	}

	/** When the signed-in user's membership ends ("yyyy-MM-dd HH:mm:ss"; "" none). */
	public String getExpireTime() {
		cn.renrarel.bean.PersonInfo me = BaseApplication.userInfo;
		java.util.Date due = null;
		if (me != null && me.getUid() == AppConfig.userId && me.getMember() != null) {
			for (cn.renrarel.bean.PersonInfo.MemberBean m : me.getMember()) {
				if (m.getDue() != null && (due == null || m.getDue().after(due))) due = m.getDue();
			}
		}
		return due == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(due);
	}

	/** When the day's people were last shown (InitRecommendAct). */
	public void setRecommendShownTime(long time) {
		prefs.edit().putLong("recommendShownTime", time).apply();
	}

	/** "1" while the free matchmaker recommendation is offered: until the user accepted it. */
	public String getFreeRecommendFlag() {
		return prefs.getBoolean("freeRecommendAccepted", false) ? "0" : "1";
	}

	public void setFreeRecommendAccepted(boolean accepted) {
		prefs.edit().putBoolean("freeRecommendAccepted", accepted).apply();
	}

	public void setServerToken(String token) {
		prefs.edit().putString("serverToken", token).apply();
	}

	/** The push id's binding to the user: whether it was bound, for which app version, when (ms). */
	public boolean isPushBound() {
		return prefs.getBoolean("pushBound", false);
	}

	public void setPushBound(boolean bound) {
		prefs.edit().putBoolean("pushBound", bound).apply();
	}

	public int getBoundVersion() {
		return prefs.getInt("boundVersion", 0);
	}

	public void setBoundVersion(int version) {
		prefs.edit().putInt("boundVersion", version).apply();
	}

	public long getBindTime() {
		return prefs.getLong("bindTime", 0);
	}

	public void setBindTime(long time) {
		prefs.edit().putLong("bindTime", time).apply();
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

	/** The placeholder avatar of the other sex (the people the user is shown). */
	public int getOtherDefaultAvatar() {
		return AppConfig.gender == 1 ? R.drawable.defaultavatar_women : R.drawable.defaultavatar_man;
	}

	/** When the user last closed the upload-avatar prompt (ms). */
	public void setAvatarDialogTime(long time) {
		prefs.edit().putLong("avatarDialogTime", time).apply();
	}

	public int getUid() {
		return AppConfig.uid;
	}

	/** The signed-in user's sex (AppConfig.gender: 1 male, 0 female). */
	public int getGender() {
		return AppConfig.gender;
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
		info.setUrl(prefs.getString("coverUrl", null));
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
		f.fIncome = prefs.getInt("fIncome", 0);
		f.fEdu = prefs.getInt("fEdu", 0);
		f.fjob = prefs.getInt("fjob", 0);
		f.fNativeplace = prefs.getInt("fNativeplace", 0);
		f.fProvince = prefs.getInt("fProvince", 0);
		f.fCity = prefs.getInt("fCity", 0);
		f.fCount = prefs.getInt("fCount", 30);
		return f;
	}

	public void setSearchFilter(SearchFilter f) {
		prefs.edit().putInt("fAgeMin", f.fAgeMin).putInt("fAgeMax", f.fAgeMax)
				.putInt("fHeightMin", f.fHeightMin).putInt("fHeightMax", f.fHeightMax)
				.putInt("fWeightMin", f.fWeightMin).putInt("fWeightMax", f.fWeightMax)
				.putInt("fIncome", f.fIncome).putInt("fEdu", f.fEdu).putInt("fjob", f.fjob)
				.putInt("fNativeplace", f.fNativeplace).putInt("fProvince", f.fProvince)
				.putInt("fCity", f.fCity).putInt("fCount", f.fCount).apply();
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
