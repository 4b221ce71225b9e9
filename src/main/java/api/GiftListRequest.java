/*
 * Fetches the gift catalogue with a GET on giftInfos and turns each entry of data.infoList into a
 * GiftShopInfo inside a GiftListResponse.
 */
package api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.renrarel.ds.GiftShopInfo;
import d.NetRequest;

/** The gifts on offer (GET giftInfos, the program's gift catalogue); code 0 there is 200 here. */
public class GiftListRequest extends NetRequest {

	public GiftListRequest(Context context) {
		super(context);
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "giftInfos";
	}

	@Override
	protected Object parse(int code, JSONObject answer) throws Exception {
		// Server code 0 becomes 200, so callers test for 200; any other code passes through
		// unchanged, e.g. 3 stays 3.
		GiftListResponse resp = new GiftListResponse(code == 0 ? 200 : code);
		JSONObject data = answer.optJSONObject("data");
		// A missing data object or infoList gives an empty gift list instead of an error.
		JSONArray list = data == null ? null : data.optJSONArray("infoList");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			GiftShopInfo g = new GiftShopInfo();
			g.giftid = o.optString("giftId");
			g.giftname = o.optString("giftName");
			g.imgurl = o.optString("imgUrl");
			g.gifurl = o.optString("svgaUrl");
			g.giftprice = o.optString("giftPrice");
			resp.getGifts().add(g);
		}
		return resp;
	}
}
