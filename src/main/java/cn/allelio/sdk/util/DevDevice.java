package cn.allelio.sdk.util;

import android.content.Context;
import android.os.Build;

import cn.allelio.sdk.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device part of a list request: IMEI, model, SDK level and package, plus one optional key
 * and value.
 */
public class DevDevice {

	private static DevDevice sInstance;

	public static synchronized DevDevice getInstance(Context context) {
		if (sInstance == null) sInstance = new DevDevice();
		return sInstance;
	}

	public JSONObject getBaseData(Context context, String key, String value) {
		try {
			JSONObject json = new JSONObject();
			json.put("imei", Settings.getInstance().getImei());
			json.put("model", Build.MODEL);
			json.put("sdk", Build.VERSION.SDK_INT);
			json.put("package", context.getPackageName());
			if (key != null) json.put(key, value);
			return json;
		} catch (JSONException e) {
			return null;
		}
	}
}
