/*
 * Reports a tap on the launch cover by POSTing the cover's target as a parameter, and keeps only
 * the answer's code.
 */
package net;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import d.NetRequest;

/** Reports a tap on the launch cover (POST old/cover?target=). */
public class CheckRequest extends NetRequest {

	private String target;

	public CheckRequest(Context context) {
		super(context);
	}

	public void setTarget(String target) {
		this.target = target;
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "old/cover";
	}

	@Override
	protected void params(Map<String, String> params) {
		// An unset target is sent as an empty string, so the parameter is always present.
		params.put("target", target == null ? "" : target);
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return new CheckResponse(code);
	}
}
