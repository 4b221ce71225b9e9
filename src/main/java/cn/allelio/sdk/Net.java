package cn.allelio.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity as last seen: getNetStatus reads it and keeps it in sNetworkOk for the requests.
 */
public class Net {

	public static boolean sNetworkOk = false;

	public static boolean getNetStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		sNetworkOk = info != null && info.isConnected();
		return sNetworkOk;
	}
}
