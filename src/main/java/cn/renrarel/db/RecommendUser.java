package cn.renrarel.db;

import java.util.Comparator;

/**
 * One of the day's people (RecommendListRequest): age and height as the server gives them (empty
 * when unknown). As a Comparator it puts the users with an avatar first.
 */
public class RecommendUser implements Comparator<RecommendUser> {

	public int uid;
	public String nickname;
	public String age;
	public String height;
	public String avatarUrl;

	@Override
	public int compare(RecommendUser a, RecommendUser b) {
		return Boolean.compare(isEmpty(a.avatarUrl), isEmpty(b.avatarUrl));
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
