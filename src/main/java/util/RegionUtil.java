package util;

import android.content.Context;

import cn.renrarel.R;

/**
 * Provinces and cities of the older screens' lists (arrays province_code, province_pos and
 * area_code): a city's code shares its first two digits with its province's, which ends in 00.
 * An index that is not found is -9999999.
 */
public final class RegionUtil {

	private RegionUtil() {
	}

	/** The index in province_code of the province that holds this province's or city's code. */
	public static int getProvinceIndex(Context context, int code) {
		int[] provinces = context.getResources().getIntArray(R.array.province_code);
		for (int i = 0; i < provinces.length; i++) {
			if (provinces[i] / 100 == code / 100) return i;
		}
		return -9999999;
	}

	public static int findProvinceIndex(Context context, int code) {
		return getProvinceIndex(context, code);
	}

	public static int getProvinceCode(Context context, int cityCode) {
		return cityCode / 100 * 100;
	}

	public static boolean isCityOfProvince(int cityCode, int provinceCode) {
		return cityCode != 0 && cityCode / 100 == provinceCode / 100;
	}

	/** The city's place in its province's list. */
	public static int getCityIndex(Context context, int cityCode) {
		int province = getProvinceIndex(context, cityCode);
		if (province == -9999999) return -9999999;
		int start = context.getResources().getIntArray(R.array.province_pos)[province];
		int[] cities = context.getResources().getIntArray(R.array.area_code);
		for (int i = start; i < cities.length && cities[i] / 100 == cityCode / 100; i++) {
			if (cities[i] == cityCode) return i - start;
		}
		return -9999999;
	}

	public static int getCityCode(Context context, int provinceIndex, int cityIndex) {
		int start = context.getResources().getIntArray(R.array.province_pos)[provinceIndex];
		return context.getResources().getIntArray(R.array.area_code)[start + cityIndex];
	}

	/** The user a new user of that city chats with first: the service desk (uid 1000), which serves all. */
	public static int getDefaultChatUser(Context context, int regionCode) {
		return 1000;
	}
}
