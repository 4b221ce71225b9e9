/*
 * Reads device and network values through one shared instance: the telephony id and operator, the
 * Android id, the Wi-Fi MAC, the model, the SDK level and the active network type. The telephony
 * and Wi-Fi reads give an empty string when their service is missing, and the device id does too
 * when permission is refused.
 */
package com.pelsaro.allelio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device values that mobile_data carries. An id the platform withholds is sent empty.
 */
public class DeviceUtils {

	/**
	 * Built once by getInstance and kept for the process; it holds the Context of the first call.
	 */
	private static DeviceUtils sInstance;
	private final Context context;

	private DeviceUtils(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so that two first calls cannot build two instances; the contexts of later calls
	 * are ignored.
	 */
	public static synchronized DeviceUtils getInstance(Context context) {
		if (sInstance == null) sInstance = new DeviceUtils(context);
		return sInstance;
	}

	public String getDeviceId() {
		// Without phone-state permission getDeviceId throws SecurityException, which is turned
		// into an empty string.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? "" : tm.getDeviceId();
		} catch (SecurityException e) {
			return "";
		}
	}

	public String getDeviceAndroidId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getDeviceMacAddress() {
		// The Wi-Fi service is taken from the application context rather than from the stored one.
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm == null || wm.getConnectionInfo() == null ? "" : wm.getConnectionInfo().getMacAddress();
	}

	public String getDeviceName() {
		return Build.MODEL;
	}

	public int getDeviceSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public String getNetworkOperatorName() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? "" : tm.getNetworkOperatorName();
	}

	public String getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// With no active network the result is "none"; otherwise it is the platform's name for the
		// network type.
		return info == null ? "none" : info.getTypeName();
	}
}
