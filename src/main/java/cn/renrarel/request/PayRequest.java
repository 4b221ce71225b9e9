/*
 * Builds the unlock request for one contact. setUid picks whose locked mail is opened, send starts
 * the request, and parse wraps only the code it is handed and ignores the answer's body.
 */
package cn.renrarel.request;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import d.ApiResponse2;
import d.NetRequest;

/** Opens a contact's locked mail for pay (POST old/unlock): 200 opened, 201 not paid. */
public class PayRequest extends NetRequest {

	private int uid;

	public PayRequest(Context context) {
		super(context);
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void send() {
		start();
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "old/unlock";
	}

	@Override
	protected void params(Map<String, String> params) {
		// The contact's uid goes out as fromUid, so a request sent before setUid carries "0".
		params.put("fromUid", String.valueOf(uid));
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return new ApiResponse2(code);
	}
}
