/*
 * Fetches the ranking and keeps its rows in a field that is read after the request ends. getItems
 * hands the rows out only while getResponse is non-null, so a failed load reads as null.
 */
package cn.renrarel.request;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.renrarel.ds.RankItem;

import d.NetRequest;

/** The charm ranking (GET old/rank), best first. */
public class RankLoader extends NetRequest {

	public RankLoader(Context context) {
		super(context);
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "old/rank";
	}

	/**
	 * volatile so that a reader on another thread sees the list that parse stored.
	 */
	private volatile List<RankItem> items;

	@Override
	protected Object parse(int code, JSONObject answer) throws Exception {
		// Any code but 200 returns null before items is touched.
		if (code != 200) return null;
		items = new ArrayList<RankItem>();
		JSONArray list = answer.optJSONArray("data");
		// A missing "data" array ends the loop at once, which gives an empty list with a 200
		// response.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			RankItem item = new RankItem();
			item.userId = o.optInt("userId");
			item.nickname = o.optString("nickname");
			item.avatarUrl = o.optString("avatar");
			item.rank = o.optInt("rank");
			items.add(item);
		}
		return new d.ApiResponse2(code);
	}

	public List<RankItem> getItems() {
		return getResponse() == null ? null : items;
	}
}
