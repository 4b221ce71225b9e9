package cn.renrarel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Connectivity probe of the older version: check() sets available. */
public final class Net {

	public static boolean available;
	/** The same state under the name other screens read. */
	public static boolean connected;

	private Net() {
	}

	public static void check(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		boolean was = available;
		available = info != null && info.isConnected();
		connected = available;
		if (was != available) AppConfig.notifyNetwork(available);
	}
}
