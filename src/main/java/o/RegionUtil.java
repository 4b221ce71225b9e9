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

	/** The province code of a city code. */
	public static int getProvinceOfCity(Context context, int city) {
		return util.RegionUtil.getProvinceCode(context, city);
	}

	/** The index of the province in the province lists (-9999999 when none). */
	public static int getProvinceIndex(Context context, int code) {
		return util.RegionUtil.getProvinceIndex(context, code);
	}

	/** "province city", or the one of the two that is known. */
	public static String getRegionName(Context context, int province, int city) {
		String p = province == 0 ? null : CityUtil.getCityName(province);
		String c = city == 0 ? null : CityUtil.getCityName(city);
		if (p == null || p.isEmpty()) return c == null ? "" : c;
		return c == null || c.isEmpty() || c.equals(p) ? p : p + " " + c;
	}
}
