/*
 * Loads the launch cover and copies four strings from the answer's data into a CoverResponse.
 */
package net;

import android.content.Context;

import org.json.JSONObject;

import d.NetRequest;

/** Loads the launch cover offered to the caller (GET old/cover). */
public class CoverRequest extends NetRequest {

	public CoverRequest(Context context) {
		super(context);
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "old/cover";
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		JSONObject data = answer.optJSONObject("data");
		// A missing data object is replaced by an empty one, so each field comes back as an empty
		// string instead of failing.
		if (data == null) data = new JSONObject();
		return new CoverResponse(code, data.optString("target"), data.optString("type"), data.optString("imageUrl"), data.optString("url"));
	}
}
