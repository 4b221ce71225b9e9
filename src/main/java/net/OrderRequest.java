/*
 * Fetches the signed-in user's order list with GET old/orders, adding the token when one is set.
 * parse turns an answer with code 200 into an OrderResponse holding one PayRecord per entry of
 * data.orders, in the answer's order. Any other code gives null.
 */
package net;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import cn.renrarel.ds.PayRecord;
import d.NetRequest;

/** The signed-in user's orders, newest first. */
public class OrderRequest extends NetRequest {

	public String token;

	public OrderRequest(Context context) {
		super(context);
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "old/orders";
	}

	@Override
	protected void params(Map<String, String> params) {
		// With no token set, the request goes out without that parameter.
		if (token != null) params.put("token", token);
	}

	@Override
	protected Object parse(int code, JSONObject answer) throws Exception {
		// A failed answer gives null, not an empty OrderResponse.
		if (code != 200) return null;
		OrderResponse resp = new OrderResponse();
		JSONObject data = answer.optJSONObject("data");
		// A missing data object or orders array leaves the list empty, because the loop condition
		// checks for null.
		JSONArray orders = data == null ? null : data.optJSONArray("orders");
		for (int i = 0; orders != null && i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			PayRecord r = new PayRecord();
			// Absent keys become "" through optString, and an absent status becomes 0.
			r.payitem = o.optString("payitem");
			r.url = o.optString("url");
			r.productname = o.optString("productname");
			r.applytime = o.optString("applytime");
			r.orderno = o.optString("orderno");
			r.status = o.optInt("status");
			resp.orders.add(r);
		}
		return resp;
	}
}
