/*
 * Supplies an OAID from state cached in OaidHelper's static fields, and when no value is cached it
 * starts a query and registers a content observer. It also stores and reads encrypted string
 * values in SharedPreferences. getStoredValue and putStoredValue both run under the
 * OaidSupplier.class lock.
 */
package app.device.oaid;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import app.crypto.CryptoUtils;

import app.device.IdSupplier;

import app.device.vivo.OaidHelper;
import app.device.vivo.OaidObserver;

import app.lifecycle.LifecycleCallbacks;

import app.core.StringUtil;

import java.util.HashMap;
import java.util.Objects;

public class OaidSupplier implements IdSupplier, LifecycleCallbacks {
    /**
     * The int argument is ignored.
     */
    public OaidSupplier(int i) {
    }

    /**
     * Returns the decrypted value stored under key str2 in preferences file str, or null for a
     * null context, an empty name or key, no stored value, or any failure while reading or
     * decrypting.
     */
    public static String getStoredValue(Context context, String str, String str2) {
        String value;
        synchronized (OaidSupplier.class) {
            if (context == null || StringUtil.isEmpty(str) || StringUtil.isEmpty(str2)) {
                return null;
            }
            try {
                String string = context.getSharedPreferences(str, 0).getString(str2, "");
                if (StringUtil.isEmpty(string)) {
                    return null;
                }
                value = CryptoUtils.decrypt(CryptoUtils.getKey(), string);
            } catch (Throwable unused) {
                value = null;
            }
            return value;
        }
    }

    /**
     * Returns null when the helper reports no support; otherwise returns the cached OAID or, after
     * a query, whatever OaidHelper.oaid holds by then, which can still be null.
     */
    @Override
    public String getOaid(Context context2) {
        Objects.requireNonNull(OaidHelper.getInstance(context2));
        String str = null;
        if (!OaidHelper.supported) {
            return null;
        }
        OaidHelper helper = OaidHelper.getInstance(context2);
        Objects.requireNonNull(helper);
        if (OaidHelper.supported) {
            str = OaidHelper.oaid;
            if (str == null) {
                // The query starts before the observer is registered, and the null check means
                // repeated calls register only one observer while OaidHelper.observer stays set.
                helper.query(0, null);
                // vivo publishes the OAID through a content provider; watch it for updates
                if (OaidHelper.observer == null) {
                    Context context3 = OaidHelper.context;
                    OaidHelper.observer = new OaidObserver(OaidHelper.instance, 0, null);
                    context3.getContentResolver().registerContentObserver(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), true, OaidHelper.observer);
                }
                str = OaidHelper.oaid;
            }
        }
        return str;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    /**
     * Same rules as DeviceIdUtils.storeEncryptedValue: a null context or an empty name or key
     * writes nothing, and failures are swallowed.
     */
    public static void putStoredValue(Context context, String str, String str2, String str3) {
        synchronized (OaidSupplier.class) {
            if (!StringUtil.isEmpty(str)) {
                if (!StringUtil.isEmpty(str2)) {
                    if (context != null) {
                        try {
                            String encrypted = CryptoUtils.encrypt(CryptoUtils.getKey(), str3);
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put(str2, encrypted);
                            PrefsWriter.write(context, str, hashMap);
                        } catch (Throwable unused) {
                        }
                    }
                }
            }
        }
    }
}
