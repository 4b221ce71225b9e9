/*
 * Sends GET old/recommend/range with from, to and mode as query parameters, and turns the answer's
 * data.users array into a RecommendResponse that also keeps the code and msg.
 */
package d;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import cn.renrarel.ds.RecommendUser;

/** Recommended users, positions from..to (from 1) of the stand-in's list for the caller: GET old/recommend/range. */
public class RecommendRequest extends NetRequest {

	/**
	 * Positions 1 to 20 are asked for when neither setRange nor setPage is called.
	 */
	private int from = 1;
	private int to = 20;
	/**
	 * Sent as it stands: 0 unless the caller sets it.
	 */
	public int mode;

	public RecommendRequest(Context context) {
		super(context);
	}

	public void setRange(int from, int to) {
		this.from = from;
		this.to = to;
	}

	public void setPage(int from, int to) {
		setRange(from, to);
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "old/recommend/range";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("from", String.valueOf(from));
		params.put("to", String.valueOf(to));
		params.put("mode", String.valueOf(mode));
	}

	@Override
	protected Object parse(int code, JSONObject answer) throws Exception {
		// The response is built for every code; a missing data or users gives an empty list, and a
		// non-object entry makes getJSONObject throw, which send() logs and reports as failure.
		ArrayList<RecommendUser> users = new ArrayList<RecommendUser>();
		JSONObject data = answer.optJSONObject("data");
		JSONArray list = data == null ? null : data.optJSONArray("users");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			RecommendUser u = new RecommendUser();
			u.uid = o.optInt("uid");
			u.nickname = o.optString("nickname");
			u.avatar = o.optString("avatar");
			u.age = o.optInt("age");
			u.height = o.optInt("height");
			u.city = o.optInt("city");
			users.add(u);
		}
		return new RecommendResponse(code, answer.optString("msg"), users);
	}
}
