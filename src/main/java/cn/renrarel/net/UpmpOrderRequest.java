package cn.renrarel.net;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import d.NetRequest;

/** Makes an order for a product to be paid by bank card: its order id and the plugin's transaction number. */
public class UpmpOrderRequest extends NetRequest {

	private int productId;
	public String orderId;
	public String tn;

	public UpmpOrderRequest(Context context) {
		super(context);
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "old/upmp/order";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("productId", String.valueOf(productId));
	}

	@Override
	protected Object parse(int code, JSONObject answer) throws Exception {
		JSONObject data = answer.optJSONObject("data");
		if (code != 200 || data == null) return null;
		orderId = data.optString("orderId");
		tn = data.optString("tn");
		return new d.ApiResponse2(code);
	}
}
