/*
 * Posts an order's id and the bank-card plugin's result code to old/upmp/result, then keeps the
 * order state the server answers with. Call setResult before executing.
 */
package cn.renrarel.net;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import d.NetRequest;

/** Reports the bank-card plugin's answer for an order ("00" success, "02" fail, "03" cancel); state is the order's state after it. */
public class UpmpResultRequest extends NetRequest {

	private String orderId;
	private String code;
	public String state;

	public UpmpResultRequest(Context context) {
		super(context);
	}

	public void setResult(String orderId, String code) {
		this.orderId = orderId;
		this.code = code;
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "old/upmp/result";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("orderId", orderId);
		params.put("code", code);
	}

	@Override
	protected Object parse(int code, JSONObject answer) throws Exception {
		JSONObject data = answer.optJSONObject("data");
		if (code != 200 || data == null) return null;
		state = data.optString("state");
		return new d.ApiResponse2(code);
	}
}
