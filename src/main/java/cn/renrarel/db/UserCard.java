package cn.renrarel.db;

/** A user of the day's grids (DayShowAct, DayPushRecommendAct) as RecordDb keeps the shown ones. */
public class UserCard {

	public int userId;
	public String nickname;
	public int age;
	public int height;
	public String avatarUrl;
	/** The province code and the city code. */
	public int region;
	public int subRegion;
}
