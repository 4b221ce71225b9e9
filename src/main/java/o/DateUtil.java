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

	/** The height the view takes when measured with no limit. */
	public static int measureHeight(android.view.View view) {
		view.measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredHeight();
	}

	public static int measureWidth(android.view.View view) {
		view.measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredWidth();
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

	/** The age of someone born on birthday (in format), 0 when it is not a date. */
	public static int calcAge(String birthday, String format) {
		try {
			java.util.Calendar born = java.util.Calendar.getInstance();
			born.setTime(new SimpleDateFormat(format, Locale.US).parse(birthday));
			java.util.Calendar today = java.util.Calendar.getInstance();
			int age = today.get(java.util.Calendar.YEAR) - born.get(java.util.Calendar.YEAR);
			if (today.get(java.util.Calendar.MONTH) < born.get(java.util.Calendar.MONTH)
					|| (today.get(java.util.Calendar.MONTH) == born.get(java.util.Calendar.MONTH)
					&& today.get(java.util.Calendar.DAY_OF_MONTH) < born.get(java.util.Calendar.DAY_OF_MONTH))) age--;
			return Math.max(0, age);
		} catch (Exception e) {
			return 0;
		}
	}

	/** The service desk's mailbox (uid 1000) shows as VIP. */
	public static boolean isVipUser(int uid) {
		return uid == 1000;
	}

	/** The last login time as shown, empty when unknown. */
	public static String formatLastLogin(String lastlogin) {
		return lastlogin == null ? "" : lastlogin;
	}

	/** A date text as getCurrentDate writes it, in ms; 0 when it is none. */
	public static long parseTime(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** The time (ms) is less than a day ago. */
	public static boolean isWithinDays(long time) {
		return System.currentTimeMillis() - time < 24L * 3600 * 1000;
	}

	/** The year of birth of someone of the given age this year. */
	public static String toBirthYear(int age) {
		return String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - age);
	}
}
