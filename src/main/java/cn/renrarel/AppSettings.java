package cn.renrarel;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The older version's preferences (SharedPreferences "app_settings"): notification sound and
 * vibration, the server times of the last mail and visitor syncs, the push registration.
 */
public final class AppSettings {

	private static AppSettings instance;

	private final Context context;
	private final SharedPreferences prefs;

	public boolean soundOn;
	public boolean vibrateOn;

	private final Executor executor = Executors.newFixedThreadPool(2);

	private AppSettings(Context context) {
		this.context = context.getApplicationContext();
		prefs = this.context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
		soundOn = prefs.getBoolean("soundOn", true);
		vibrateOn = prefs.getBoolean("vibrateOn", true);
	}

	public static synchronized void init(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) instance = new AppSettings(context);
	}

	public static synchronized AppSettings getInstance() {
		init(BaseApplication.instance);
		return instance;
	}

	/** The signed-in user's stored contacts' ids joined by commas, null while none. */
	public String getContactIds() {
		java.util.ArrayList<cn.renrarel.db.Contact.Item> items = cn.renrarel.db.Contact.getContactList(context, AppConfig.uid);
		if (items == null || items.isEmpty()) return null;
		StringBuilder sb = new StringBuilder();
		for (cn.renrarel.db.Contact.Item item : items) sb.append(sb.length() > 0 ? "," : "").append(item.contactId);
		return sb.toString();
	}

	/** Parameters the server sent for this install (none are sent yet). */
	public Map<String, ?> getCloudParams() {
		return context.getSharedPreferences("cloud_params", Context.MODE_PRIVATE).getAll();
	}

	/** The server time of the last mail sync; the next sync asks for mail after it. */
	public void setServerTime(String time) {
		prefs.edit().putString("mailServerTime", time).apply();
	}

	public void setMailServerTime(String time) {
		setServerTime(time);
	}

	public String getMailServerTime() {
		return prefs.getString("mailServerTime", "2000-01-01 00:00:00");
	}

	public void setVisitorServerTime(String time) {
		prefs.edit().putString("visitorServerTime", time).apply();
	}

	public String getVisitorServerTime() {
		return prefs.getString("visitorServerTime", "2000-01-01 00:00:00");
	}

	public void setCombineTime(long time) {
		prefs.edit().putLong("combineTime", time).apply();
	}

	public long getCombineTime() {
		return prefs.getLong("combineTime", 0);
	}

	/** Where downloaded avatars are kept. */
	/** The threads that fetch pictures for the older screens. */
	/** The emoji sets the user owns (titles joined by commas), "" while none. */
	public String getOwnedEmojis() {
		return prefs.getString("ownedEmojis", "");
	}

	public Executor getExecutor() {
		return executor;
	}

	public File getImageCache() {
		File dir = new File(context.getCacheDir(), "images");
		dir.mkdirs();
		return dir;
	}

	/** The signed-in user's VIP level (AppConfig.vipLevel: 2 VIP). */
	public int getUserLevel() {
		return AppConfig.vipLevel;
	}

	public int getUserId() {
		return AppConfig.userId;
	}

	/** The placeholder avatar of the people the user is shown (the other sex), and the user's own. */
	public int getDefaultAvatarRes() {
		return AppConfig.gender == 1 ? R.drawable.defaultavatar_women : R.drawable.defaultavatar_man;
	}

	/** Keeps soundOn and vibrateOn (MsgSettingAct). */
	public void saveNotifySettings() {
		prefs.edit().putBoolean("soundOn", soundOn).putBoolean("vibrateOn", vibrateOn).apply();
	}

	/** The pictures' quality the user chose (PicQualitySettingAct): 1 high, 0 normal. */
	public int getPicQuality() {
		return prefs.getInt("picQuality", 0);
	}

	public void setPicQuality(int quality) {
		prefs.edit().putInt("picQuality", quality).apply();
	}

	/** The display's metrics (AppConfig2's). */
	public AppConfig2.ScreenInfo getScreenInfo() {
		return AppConfig2.getInstance().getScreenInfo();
	}

	/** When the day's people grid (DayShowAct) was last shown (ms). */
	public void setDayShowTime(long time) {
		prefs.edit().putLong("dayShowTime", time).apply();
	}

	public int getSelfDefaultAvatarRes() {
		return AppConfig2.getInstance().getDefaultAvatarRes();
	}

	public float getDensity() {
		return context.getResources().getDisplayMetrics().density;
	}

	/** The address of the promotion picture the server named last (FoundAct's banner), null while none. */
	public String getAdImagePath() {
		return prefs.getString("adImagePath", null);
	}

	public void setAdImagePath(String path) {
		prefs.edit().putString("adImagePath", path).apply();
	}

	public void saveRegistrationId(String id) {
		prefs.edit().putString("registrationId", id).apply();
	}

	public boolean isPushRegistered() {
		return prefs.getBoolean("pushRegistered", false);
	}

	public void setPushRegistered(boolean registered) {
		prefs.edit().putBoolean("pushRegistered", registered).apply();
	}

	/** The warm prompt (WarmProptAct) was shown. */
	/** How many photos the photo list takes: 8 for a user, 30 for a member (no source gives other caps). */
	public int getMaxPhotos() {
		return 8;
	}

	public int getMemberMaxPhotos() {
		return 30;
	}

	public void markWarmPromptShown() {
		prefs.edit().putLong("warmPromptTime", System.currentTimeMillis()).apply();
	}

	/**
	 * A free-gold reward the user claimed (GoldFreeAct's task types: 2 phone, 3 ID card, 4 diploma,
	 * 5 avatar, 6 profile, 7 photos; 8 the daily one, kept as its time).
	 */
	public void setGoldClaimed(int type) {
		if (type == 8) prefs.edit().putLong("goldDaily_" + AppConfig.userId, System.currentTimeMillis()).apply();
		else prefs.edit().putBoolean("gold" + type + "_" + AppConfig.userId, true).apply();
	}

	private boolean isGoldClaimed(int type) {
		return prefs.getBoolean("gold" + type + "_" + AppConfig.userId, false);
	}

	public boolean isPhoneGoldClaimed() {
		return isGoldClaimed(2);
	}

	public boolean isIdGoldClaimed() {
		return isGoldClaimed(3);
	}

	public boolean isEduGoldClaimed() {
		return isGoldClaimed(4);
	}

	public boolean isAvatarGoldClaimed() {
		return isGoldClaimed(5);
	}

	public boolean isDetailGoldClaimed() {
		return isGoldClaimed(6);
	}

	public boolean isPhotoGoldClaimed() {
		return isGoldClaimed(7);
	}

	public long getDailyClaimTime() {
		return prefs.getLong("goldDaily_" + AppConfig.userId, 0);
	}

	public int getPushUserId() {
		return prefs.getInt("pushUserId", 0);
	}

	public void setPushUserId(int uid) {
		prefs.edit().putInt("pushUserId", uid).apply();
	}
}
