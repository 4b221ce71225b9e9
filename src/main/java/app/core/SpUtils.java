/*
 * Reads look in the in-memory map first and fall back to SharedPreferences, decoding the Base64
 * text back into the object and caching it. Writes update the map at once and persist
 * asynchronously with apply. Every public method funnels into the synchronized put, remove or get,
 * which share the one map. Storing or removing "userId" also calls AppConfig.load, after the
 * in-memory change.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import cn.renrarel.AppConfig;
import cn.renrarel.BaseApplication;

/**
 * The app's one key-value store ("userId", "phone", "wxToken", "myInfo", "giftInfo",
 * "contactList", "isAllowDialog", ...). Values keep their type: each is kept in memory and written
 * to SharedPreferences in Java serial form, so an Integer comes back an Integer after a restart.
 */
public class SpUtils {

    private static final String FILE = "ezdx_store";
    private static final Map<String, Object> memory = new HashMap<>();

    private static SharedPreferences prefs() {
        return BaseApplication.instance.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * A null value deletes the key instead of storing it. A value that is not Serializable lives
     * only in memory and is gone when the process ends.
     */
    public static synchronized void put(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        memory.put(key, value);
        if ("userId".equals(key)) AppConfig.load();
        if (!(value instanceof Serializable)) return;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP keeps the Base64 text on one line; get decodes it with the same flag.
            prefs().edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void save(String key, Object value) {
        put(key, value);
    }

    public static synchronized void remove(String key) {
        memory.remove(key);
        prefs().edit().remove(key).apply();
        if ("userId".equals(key)) AppConfig.load();
    }

    /** The stored value, or null. */
    public static synchronized Object get(String key) {
        if (memory.containsKey(key)) return memory.get(key);
        String stored = prefs().getString(key, null);
        if (stored == null) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
            Object value = in.readObject();
            memory.put(key, value);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object getObject(String key) {
        return get(key);
    }

    /** The stored value as text, or "" when there is none. */
    public static String getString(String key) {
        Object value = get(key);
        return value == null ? "" : value.toString();
    }

    public static String getString(String key, StringBuilder sb, String defValue) {
        Object value = get(key);
        // The value is appended to the caller's builder, so any text already in sb comes first;
        // for example, sb holding "id:" and a stored 7 give "id:7".
        return value == null ? defValue : sb.append(value).toString();
    }

    public static String get(String key, StringBuilder sb, String defValue) {
        return getString(key, sb, defValue);
    }

    public static String getUserId(Context context) {
        return getString("userId");
    }
}
