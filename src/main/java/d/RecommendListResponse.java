/*
 * Reads the "data" object of the old/recommend answer in its constructor into two parallel lists,
 * one RecommendUser and one UserCard per entry of "users", in the same order.
 */
package d;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import cn.renrarel.db.RecommendUser;
import cn.renrarel.db.UserCard;

/** What RecommendListRequest brought: the code (200 success), the token and the users. */
public class RecommendListResponse extends ApiResponse2 {

	private String token;
	private final ArrayList<RecommendUser> users = new ArrayList<RecommendUser>();
	private final ArrayList<UserCard> cards = new ArrayList<UserCard>();

	public RecommendListResponse(int code, JSONObject data) {
		super(code);
		// A null data leaves the token null and both lists empty; with data but no "token" key,
		// optString gives the empty string.
		JSONArray list = data == null ? null : data.optJSONArray("users");
		if (data != null) token = data.optString("token");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			RecommendUser u = new RecommendUser();
			u.uid = o.optInt("userId");
			u.nickname = o.optString("nickname");
			// Age or height of 0 or less becomes "" here, e.g. age 0 gives "" and 25 gives "25",
			// while the UserCard below keeps the raw int.
			u.age = o.optInt("age") > 0 ? String.valueOf(o.optInt("age")) : "";
			u.height = o.optInt("height") > 0 ? String.valueOf(o.optInt("height")) : "";
			u.avatarUrl = o.optString("avatar");
			users.add(u);
			UserCard card = new UserCard();
			card.userId = u.uid;
			card.nickname = u.nickname;
			card.age = o.optInt("age");
			card.height = o.optInt("height");
			card.avatarUrl = u.avatarUrl;
			// The card alone keeps the province and city codes; RecommendUser gets neither.
			card.region = o.optInt("province");
			card.subRegion = o.optInt("city");
			cards.add(card);
		}
	}

	public String getToken() {
		return token;
	}

	public ArrayList<RecommendUser> getUsers() {
		return users;
	}

	/** The same users as the day's grids keep them. */
	public ArrayList<UserCard> getCards() {
		return cards;
	}
}
