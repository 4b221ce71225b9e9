/*
 * Static helpers shared across screens: chat time labels, MD5 hex digests and signatures,
 * dp-to-pixel conversion and bitmap scaling, compact count labels, and permission, channel and
 * status bar lookups. It also holds click and message-tick timestamps that persist between calls.
 * isFastClick guards its timestamp with the CommonUtils class lock, and MessageReceiver takes that
 * same lock for lastTickTime.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;

import cn.renrarel.BaseApplication;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class CommonUtils {

    public static long lastClickTime;

    public static long lastRefreshTime;

    /**
     * Written only by MessageReceiver, which limits message ticker popups to one per second and
     * touches this field only under the CommonUtils class lock.
     */
    public static long lastTickTime;

    public static final Random random = new SecureRandom();

    /**
     * Chooses a label by comparing calendar fields with now. Today gives hour and minute with the
     * AM/PM marker, yesterday gives the fixed word, an earlier day this year gives month and day,
     * and anything older gives only the year. A null input returns null.
     */
    public static String formatChatTime(Date dateST) {
        if (dateST == null) return null;

        boolean isThisYear;
        boolean isToday;
        boolean isYesterday;

        Calendar calOld = Calendar.getInstance();
        calOld.setTime(dateST);
        Calendar now = Calendar.getInstance();
        isToday = ((calOld.get(Calendar.YEAR) == now.get(Calendar.YEAR)) &&
                (calOld.get(Calendar.MONTH) == now.get(Calendar.MONTH)) &&
                (calOld.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)));
        if (isToday) {
            return new SimpleDateFormat("aH:mm").format(dateST);
        }
        Calendar calOld2 = Calendar.getInstance();
        calOld2.setTime(dateST);
        Calendar now2 = Calendar.getInstance();
        // Moving now back one day lets the same field comparison detect yesterday across month and
        // year boundaries, e.g. 1 January tested against 31 December of the previous year.
        now2.add(Calendar.DATE, -1);
        isYesterday = ((calOld2.get(Calendar.YEAR) == now2.get(Calendar.YEAR)) &&
                (calOld2.get(Calendar.MONTH) == now2.get(Calendar.MONTH)) &&
                (calOld2.get(Calendar.DAY_OF_MONTH) == now2.get(Calendar.DAY_OF_MONTH)));
        if (isYesterday) {
            return "昨天";
        }
        Calendar calOld3 = Calendar.getInstance();
        calOld3.setTime(dateST);
        Calendar now3 = Calendar.getInstance();
        isThisYear = (calOld3.get(Calendar.YEAR) == now3.get(Calendar.YEAR));
        if (isThisYear) {
            return new SimpleDateFormat("M月d日").format(dateST);
        } else {
            return new SimpleDateFormat("yyyy年").format(dateST);
        }
    }

    /**
     * 计算字符串的 MD5
     *
     * @param s 原string
     * @return 十六进制字符串
     */
    public static String md5(String s) {
        try {
            // getBytes uses the platform default charset, so non-ASCII text is hashed as that
            // encoding's bytes.
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            StringBuilder hex = new StringBuilder();
            for (byte b : md) {
                // Masking with 0xFF maps a negative byte to 0..255, and the zero padding keeps
                // every byte at two digits, giving 32 characters; e.g. byte 0x0A becomes "0a".
                int i = (b & 0xFF);
                String h = Integer.toHexString(i);
                if (h.length() < 2) {
                    hex.append(0);
                }
                hex.append(h);
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, including a null input, yields an empty string instead of an exception.
            e.printStackTrace();
            return "";
        }
    }

    public static String buildSignature(String prefix, String input) {
        // Drops the first 10 of the 32 hex digits and appends the remaining 22 to the prefix.
        String base = md5(input);
        return prefix + base.substring(10);
    }

    public static int dpToPx(Context context, float dp) {
        if (context == null) return 0;
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28; a null context returns 0.
        return (int) ((dp * density) + 0.5f);
    }

    /**
     * 格式化数量
     * */
    public static String formatCount(int count) {
        // Zero and negatives return null, 1..999 stay as plain digits, and 1000..9999 become whole
        // thousands, e.g. 2500 gives "2千". From 10000 up the count is divided by 10000 and shown
        // with at most one decimal, e.g. 12345 gives "1.2万".
        if (count <= 0) {
            return null;
        }
        if (count < 10000) {
            return count < 1000 ? String.valueOf(count) : (count/1000) + "千";
        } else {
            return new DecimalFormat(".#").format(count/10000f) + "万";
        }
    }

    /** "granted" once the app may read the coarse location, else "". */
    public static String getLocationState(Context ctx) {
        int state = ctx.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        return state == PackageManager.PERMISSION_GRANTED ? "granted" : "";
    }

    public static String getChannelName(Context ctx) {
        String channel = null;
        try {
            PackageManager pkgMgr = ctx.getPackageManager();
            if (pkgMgr == null)
                return null;
            ApplicationInfo info = pkgMgr.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns an absent entry into the text "null". A missing manager or
            // metadata bundle, or a lookup exception, leaves the result as null instead.
            if (info != null && info.metaData != null) channel = String.valueOf(info.metaData.get("UMENG_CHANNEL"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    public static int getStatusBarHeight(Context context) {
        // The application context must be a BaseApplication. Its cached height wins, and only when
        // that is 0 is the system status_bar_height dimension read; the result is not stored back.
        int statusBarHeight = ((BaseApplication) context.getApplicationContext()).statusBarHeight;
        if (statusBarHeight == 0) {
            Resources resources = context.getResources();
            statusBarHeight = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
        }
        return statusBarHeight;
    }

    /**
     * Whether the click interval is less than 500 milliseconds, is return true, otherwise return false
     */
    public static synchronized boolean isFastClick() {
        // A click within 500 ms of the last accepted one is rejected without moving lastClickTime,
        // so taps at 0, 300 and 600 ms accept 0 and 600.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 按 dp 尺寸缩放 Bitmap，尺寸相同则直接返回原图
     */
    public static Bitmap scaleBitmap(Context ctx, Bitmap unscaledBitmap, int dstWidth, int dstHeight) {
        Resources r = ctx.getResources();
        float density = r.getDisplayMetrics().density;
        // Unlike dpToPx these values truncate: 48 dp at density 2.75 gives exactly 132 pixels,
        // while 10 dp gives 27.
        int widthValue = (int) (dstWidth * density);
        int heightValue = (int) (dstHeight * density);
        Bitmap scaledBitmap;
        if (unscaledBitmap.getWidth() != widthValue
                || unscaledBitmap.getHeight() != heightValue) {
            scaledBitmap = Bitmap.createScaledBitmap(unscaledBitmap,
                    widthValue, heightValue, true);
        } else {
            // When the size already matches, the input instance itself is returned, so callers
            // must not recycle the original while still using the result.
            scaledBitmap = unscaledBitmap;
        }
        return scaledBitmap;
    }
}
