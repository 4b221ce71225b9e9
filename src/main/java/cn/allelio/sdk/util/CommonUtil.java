/*
 * Gathers device identifiers and passes them, together with the caller's data string and the
 * current time, to a native routine in the "mypay" library. Each static identifier getter reads
 * one value from the Android system and never returns null. It returns a fixed placeholder ending
 * in 1 when the value is empty, one ending in 2 on an emulator model, and all zeros when an
 * exception is thrown. The instance getMyData needs the Context given to the constructor. The
 * native library loads when the class initialises, before any method can run.
 */
package cn.allelio.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CommonUtil {

    private static final String TAG = "CommonUtil";
    private Context mContext;

    public CommonUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Emits two lowercase hex digits per byte: 0x0A gets a "0" prefix and becomes "0a", and -1
     * masks to 255 and becomes "ff".
     */
    private static final String byte2hexString(byte[] bytes) {
        StringBuffer buf = new StringBuffer(bytes.length * 2);

        for (int i = 0; i < bytes.length; ++i) {
            if (((int) bytes[i] & 0xFF) < 0x10) {
                buf.append("0");
            }
            buf.append(Long.toString((int) bytes[i] & 0xFF, 16));
        }
        return buf.toString();
    }

    /**
     * MD5 of the string's bytes in the platform default charset, as 32 hex characters; a null str
     * throws inside the try, so null is returned.
     */
    public static String getEncode(String str) {
        String result = null;
        try {
            result = new String(str);
            MessageDigest md = MessageDigest.getInstance("MD5");
            result = byte2hexString(md.digest(result.getBytes()));
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Returns the 32 hex characters of a random UUID with its four dashes removed.
     */
    public static String getUuid() {
        UUID uuid = UUID.randomUUID();
        String s = uuid.toString();
        s = s.replace("-", "");
        return s;
    }

    public static String getIMSI(Context context) {
        String imsi = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imsi = tm.getSubscriberId();
            }
            // The empty check comes first, so the emulator placeholder replaces only a real value.
            if (TextUtils.isEmpty(imsi)) {
                imsi = "000000000000001";
            } else if (isEmulator()) {
                imsi = "000000000000002";
            }
        } catch (Exception ex) {
            imsi = "000000000000000";
        }
        return imsi;
    }


    public static String getIMEI(Context context) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
            // With no device id, falls back to a number built from the Wi-Fi MAC.
            if (TextUtils.isEmpty(deviceId)) {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                String mac = info.getMacAddress();
                if (!TextUtils.isEmpty(mac)) {
                    mac = mac.replace(":", "");
                    mac = mac.replace("-", "");
                    mac = mac.replace(".", "");
                    mac = mac.replace(" ", "");
                    // 此处把mac地址转成10进制15位格式
                    long l = Long.parseLong(mac, 16);//String转long（16进制）
                    deviceId = String.format(Locale.US, "%015d", l);//long 转15位String整数（10进制）
                }
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "000000000000001";
            } else if (isEmulator()) {
                deviceId = "000000000000002";
            }
        } catch (Exception ex) {
            deviceId = "000000000000000";
        }
        return deviceId;
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                androidId = "0000000000000001";
            } else if (isEmulator()) {
                androidId = "0000000000000002";
            } else if (androidId.equals("9774d56d682e549c")) {
                androidId = "0000000000000003";
            }
        } catch (Exception ex) {
            androidId = "0000000000000000";
        }
        return androidId;
    }


    public static String getMac(Context context) {
        String macAddress = "";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = "00:00:00:00:00:01";
            } else if (isEmulator()) {
                macAddress = "00:00:00:00:00:02";
            }
        } catch (Exception ex) {
            macAddress = "00:00:00:00:00:00";
        }
        return macAddress;
    }

    /**
     * Same as getMac but with the colons removed, so the placeholders become, for example,
     * "000000000001".
     */
    public static String getMac2(Context context) {
        String macAddress = "";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = "00:00:00:00:00:01";
            } else if (isEmulator()) {
                macAddress = "00:00:00:00:00:02";
            }
        } catch (Exception ex) {
            macAddress = "00:00:00:00:00:00";
        }
        return macAddress.replace(":", "");
    }

    public static String getBuildSerial(Context context) {
        String serial = "";
        try {
            serial = Build.SERIAL;
            if (TextUtils.isEmpty(serial)) {
                serial = "00000001";
            } else if (isEmulator()) {
                serial = "00000002";
            }
        } catch (Exception ex) {
            serial = "00000000";
        }
        return serial;
    }

    /**
     * Scans the installed packages for this app's own name and returns its first signature as
     * characters, or null if no entry matches.
     */
    private String getSign() {
        String signatureString = null;
        List<PackageInfo> packageInfos = mContext.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (int numIndex = 0; numIndex < packageInfos.size(); numIndex++) {
            PackageInfo packageInfo = packageInfos.get(numIndex);
            if (packageInfo.packageName.equals(mContext.getPackageName())) {
                signatureString = packageInfo.signatures[0].toCharsString();
                break;
            }
        }
        return signatureString;
    }

    /**
     * Emulator detection rests only on Build.MODEL being "sdk" or "google_sdk".
     */
    public static boolean isEmulator() {
        return Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk");
    }

    /**
     * The timestamp is taken once, before the identifiers are read, and the MAC is passed in its
     * colon-free form.
     */
    public String getMyData(String data) {
        long timestamp = System.currentTimeMillis();
        return getMyData(mContext, data, timestamp, CommonUtil.getIMEI(mContext), CommonUtil.getIMSI(mContext),
                CommonUtil.getMac2(mContext), CommonUtil.getAndroidId(mContext),
                CommonUtil.getBuildSerial(mContext));
    }

    static {
        // If the library cannot be loaded, class initialisation fails and no method of this class
        // can be used.
        System.loadLibrary("mypay");
    }

    public native String getMyData(Context c, String data, long timestamp,
                                   String imei, String imsi, String mac,
                                   String androidId, String buildSerial);
}
