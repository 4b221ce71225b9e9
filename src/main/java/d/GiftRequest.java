/*
 * setLastId sets the id after which gifts are wanted, and params sends it as lastId. parse copies
 * each entry of data.gifts into a GiftDao.Item within a GiftResponse. Unlike CombineRequest, any
 * code still yields a response, with the code stored on it.
 */
package d;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import cn.renrarel.db.GiftDao;

/** The gifts the signed-in user received after the stored one with the given id. */
public class GiftRequest extends HttpRequest {

	/**
	 * Stays 0 when setLastId is not called, and is then sent as lastId=0.
	 */
	private int lastId;

	public GiftRequest(Context context) {
		super(context);
	}

	public void setLastId(int lastId) {
		this.lastId = lastId;
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "old/gifts";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("lastId", String.valueOf(lastId));
	}

	@Override
	protected Object parse(int code, JSONObject answer) throws Exception {
		GiftResponse resp = new GiftResponse();
		// The code is kept whatever it is, so callers check getCode before relying on the gift
		// list.
		resp.code = code;
		JSONObject data = answer.optJSONObject("data");
		// A missing data object or gifts array gives an empty list rather than an error.
		JSONArray gifts = data == null ? null : data.optJSONArray("gifts");
		for (int i = 0; gifts != null && i < gifts.length(); i++) {
			JSONObject o = gifts.getJSONObject(i);
			GiftDao.Item g = new GiftDao.Item();
			g.id = o.optInt("id");
			g.myId = o.optInt("myId");
			g.fromUid = o.optInt("fromUid");
			g.giftId = o.optInt("giftId");
			g.count = o.optInt("count");
			g.time = o.optString("time");
			resp.gifts.add(g);
		}
		return resp;
	}
}
