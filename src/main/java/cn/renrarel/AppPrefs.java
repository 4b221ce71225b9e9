package cn.renrarel;

/** The older version's matchmaker service expiry times ("yyyy-MM-dd HH:mm:ss"), empty while none. */
public final class AppPrefs {

	public static String armorExpireTime;
	public static String redLineExpireTime;
	public static String scarfExpireTime;

	private AppPrefs() {
	}
}
