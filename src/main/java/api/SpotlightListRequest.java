package api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import cn.renrarel.ds.SpotlightItem;
import d.NetRequest;

/**
 * The spotlight (GET old/spotlight): type 1 the users of the other sex who took a place there,
 * type 2 those of the caller's own sex; a page of them from place seq on (a negative seq is the top).
 */
public class SpotlightListRequest extends NetRequest {

	public int seq;
	private int type;

	public SpotlightListRequest(Context context) {
		super(context);
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "old/spotlight";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("type", "" + type);
		params.put("seq", "" + seq);
	}

	@Override
	protected Object parse(int code, JSONObject answer) throws Exception {
		SpotlightListResult result = new SpotlightListResult(code, answer.optString("msg"));
		JSONArray list = answer.optJSONArray("data");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			SpotlightItem item = new SpotlightItem();
			item.uid = o.optInt("uid");
			item.no = o.optInt("no");
			item.nickname = o.optString("nickname");
			item.avatar = o.optString("avatar");
			item.age = o.optInt("age");
			result.list.add(item);
		}
		return result;
	}
}
