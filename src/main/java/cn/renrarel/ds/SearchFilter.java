package cn.renrarel.ds;

/**
 * The older version's search ranges: each value is a position in the arrays age_search,
 * height_search and weight_search (0 is no limit).
 */
public class SearchFilter {
	public int fAgeMin;
	public int fAgeMax;
	public int fHeightMin;
	public int fHeightMax;
	public int fWeightMin;
	public int fWeightMax;
}
