package o;

import android.content.Context;

import app.core.CityUtil;

/** Names of the province and city codes (assets/location.json). */
public final class RegionUtil {

	private RegionUtil() {
	}

	public static String getRegionName(Context context, int code) {
		return CityUtil.getCityName(code);
	}
}
