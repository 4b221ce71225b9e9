package o;

import android.content.Context;

import app.core.SpUtils;

/** The signed-in user as the program keeps it. */
public final class AppUtil {

	private AppUtil() {
	}

	/** The MD5 of a text in hex (the log shows the app signature's). */
	public static String digest(String text) {
		try {
			byte[] d = java.security.MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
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
