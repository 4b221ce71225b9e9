package cn.renrarel.ds;

/** Whom the user looks for: province codes (0 any), age and height ranges, income and education list positions. */
public class SearchTerm {
	public int location;
	public int nativeLocation;
	public int agefrom;
	public int ageto;
	public int heightfrom;
	public int heightto;
	public int income;
	public int education;
}
