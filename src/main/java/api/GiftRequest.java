/*
 * Fetches one page of the gifts the user received with a GET on old/livegifts, sending startIndex
 * and pageSize, and parses data.gifts into LiveGiftInfo entries of a GiftResponse.
 */
package api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import cn.renrarel.ds.LiveGiftInfo;
import d.NetRequest;

/** A page of the gifts the signed-in user received, newest first (GET old/livegifts); startIndex -9999999 is the first. */
public class GiftRequest extends NetRequest {

	public int pageSize = 30;
	public int startIndex = -9999999;

	public GiftRequest(Context context) {
		super(context);
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "old/livegifts";
	}

	@Override
	protected void params(Map<String, String> params) {
		// Both values go out as decimal strings; the first page sends startIndex=-9999999 and
		// pageSize=30.
		params.put("startIndex", String.valueOf(startIndex));
		params.put("pageSize", String.valueOf(pageSize));
	}

	@Override
	protected Object parse(int code, JSONObject answer) throws Exception {
		// Unlike GiftListRequest, the code is not mapped, so a server 0 stays 0 here.
		GiftResponse resp = new GiftResponse(code);
		JSONObject data = answer.optJSONObject("data");
		// Missing data or gifts gives an empty page; fields are read with optString, so absent
		// keys become empty strings.
		JSONArray gifts = data == null ? null : data.optJSONArray("gifts");
		for (int i = 0; gifts != null && i < gifts.length(); i++) {
			JSONObject o = gifts.getJSONObject(i);
			LiveGiftInfo g = new LiveGiftInfo();
			g.imgurl = o.optString("imgurl");
			g.giftname = o.optString("giftname");
			g.giftprice = o.optString("giftprice");
			g.number = o.optString("number");
			g.uid = o.optString("uid");
			g.nickname = o.optString("nickname");
			g.time = o.optString("time");
			resp.gifts.add(g);
		}
		return resp;
	}
}
