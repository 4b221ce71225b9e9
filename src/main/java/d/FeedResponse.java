package d;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import cn.renrarel.ds.BriefInfo;

/** What BriefListRequest brought: the code (200 success) and the recommended users, in order. */
public class FeedResponse extends ApiResponse2 {

	final ArrayList<BriefInfo> infoList = new ArrayList<BriefInfo>();

	public FeedResponse(int code) {
		super(code);
	}

	public ArrayList<BriefInfo> getInfoList() {
		return infoList;
	}

	/** The same list (OtherInfoAct's name for it). */
	public ArrayList<BriefInfo> getItems() {
		return infoList;
	}

	/** The users of an answer's "data" list (the keys named as BriefInfo's fields; no avatar: null). */
	static void readUsers(JSONObject answer, ArrayList<BriefInfo> into) {
		JSONArray list = answer.optJSONArray("data");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			BriefInfo b = new BriefInfo();
			b.uid = o.optInt("uid");
			b.no = o.optInt("no");
			b.nickname = o.optString("nickname");
			b.avatar = o.optString("avatar").length() == 0 ? null : o.optString("avatar");
			b.sex = o.optInt("sex");
			b.age = o.optInt("age");
			b.height = o.optInt("height");
			b.province = o.optInt("province");
			b.city = o.optInt("city");
			b.education = o.optInt("education");
			b.style = o.optString("style");
			b.vip = o.optInt("vip");
			into.add(b);
		}
	}
}
