package o;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.renrarel.BaseApplication;

/** State of the device and the app that the older services decide by, and the date text they store. */
public final class DateUtil {

	private DateUtil() {
	}

	/** A screen of the app is in front: the app tells the user itself (BaseApplication.notifyUser). */
	public static boolean shouldNotifyInApp(Context context) {
		return isForeground(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = network(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = network(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo network(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** The device is in use (its screen is on). */
	public static boolean isAppActive(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm != null && pm.isInteractive();
	}

	public static boolean isForeground(Context context) {
		return !BaseApplication.inBackground;
	}

	public static boolean isBackground(Context context) {
		return BaseApplication.inBackground;
	}

	/** Now, as getCurrentDate gives it. */
	public static String now() {
		return getCurrentDate();
	}

	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** A time in seconds since 1970 as the date text above. */
	public static String formatDate(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000L));
	}

	/** The year of birth of someone of the given age this year. */
	public static String toBirthYear(int age) {
		return String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - age);
	}
}
