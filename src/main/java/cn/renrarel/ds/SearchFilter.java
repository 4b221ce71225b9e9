package cn.renrarel.ds;

import android.content.Context;

import cn.renrarel.R;

/**
 * The older version's search ranges: each value is a position in the arrays age_search,
 * height_search and weight_search (0 is no limit). The other terms are positions in their lists
 * (income_term, edu_search, career_search; 0 any), province, city and native place are region
 * codes (0 any). fFromNo and fCount are the page a search asks for: after the row "no" fFromNo,
 * fCount rows.
 */
public class SearchFilter {
	public int fAgeMin;
	public int fAgeMax;
	public int fHeightMin;
	public int fHeightMax;
	public int fWeightMin;
	public int fWeightMax;
	public int fIncome;
	public int fEdu;
	public int fjob;
	public int fNativeplace;
	public int fProvince;
	public int fCity;
	public int fFromNo;
	public int fCount;

	/** The range's ends as values: "0" and "999" stand for no limit. */
	public String getAgeFrom(Context context) {
		return value(context, R.array.age_search_value_min, fAgeMin);
	}

	public String getAgeTo(Context context) {
		return value(context, R.array.age_search_value_max, fAgeMax);
	}

	public String getHeightFrom(Context context) {
		return value(context, R.array.height_search_value_min, fHeightMin);
	}

	public String getHeightTo(Context context) {
		return value(context, R.array.height_search_value_max, fHeightMax);
	}

	public String getWeightFrom(Context context) {
		return value(context, R.array.weight_search_value_min, fWeightMin);
	}

	public String getWeightTo(Context context) {
		return value(context, R.array.weight_search_value_max, fWeightMax);
	}

	private static String value(Context context, int array, int index) {
		String[] values = context.getResources().getStringArray(array);
		return index >= 0 && index < values.length ? values[index] : values[0];
	}

	/**
	 * The terms a user who is no member may search by: age, height and place; the terms the
	 * search filter screen locks (weight, income, education, career, native place) are left out.
	 */
	public SearchFilter getNonMembershipFilter() {
		SearchFilter f = new SearchFilter();
		f.fAgeMin = fAgeMin;
		f.fAgeMax = fAgeMax;
		f.fHeightMin = fHeightMin;
		f.fHeightMax = fHeightMax;
		f.fProvince = fProvince;
		f.fCity = fCity;
		f.fFromNo = fFromNo;
		f.fCount = fCount;
		return f;
	}
}
