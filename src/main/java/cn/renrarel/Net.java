package cn.renrarel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Connectivity probe of the older version: check() sets available. */
public final class Net {

	public static boolean available;

	private Net() {
	}

	public static void check(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		available = info != null && info.isConnected();
	}
}
