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
	public Executor getExecutor() {
		return executor;
	}

	public File getImageCache() {
		File dir = new File(context.getCacheDir(), "images");
		dir.mkdirs();
		return dir;
	}

	public int getUserId() {
		return AppConfig.userId;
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

	public int getPushUserId() {
		return prefs.getInt("pushUserId", 0);
	}

	public void setPushUserId(int uid) {
		prefs.edit().putInt("pushUserId", uid).apply();
	}
}
