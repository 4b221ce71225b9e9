package o;

import android.content.Context;

import app.core.SpUtils;

/** The signed-in user as the program keeps it. */
public final class AppUtil {

	private AppUtil() {
	}

	/** The MD5 of a text in hex (the log shows the app signature's). */
	public static String digest(String text) {
		return app.core.CommonUtils.md5(String.valueOf(text));
	}

	/** This device's first IPv4 address that is not loopback, "" when none. */
	public static String getIpAddress(Context context) {
		try {
			for (java.net.NetworkInterface ni : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
				for (java.net.InetAddress a : java.util.Collections.list(ni.getInetAddresses())) {
					if (!a.isLoopbackAddress() && a instanceof java.net.Inet4Address) return a.getHostAddress();
				}
			}
		} catch (Exception e) {
			// no interface to read
		}
		return "";
	}

	/** Stores the user the app is signed in as (SpUtils "userId", which the program and AppConfig read). */
	public static void saveUid(Context context, String uid) {
		SpUtils.put("userId", uid);
	}
}
