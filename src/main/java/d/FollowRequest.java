/*
 * setParams fixes the target user and the action before the request. path puts the uid in the URL,
 * and params sends the action as a form value.
 */
package d;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/** Follows (action 1) or unfollows (2) a user: POST old/follow/{uid}; 201 the follow limit. */
public class FollowRequest extends NetRequest {

	private int uid;
	private int action;

	public FollowRequest(Context context) {
		super(context);
	}

	public void setParams(int uid, int action) {
		this.uid = uid;
		this.action = action;
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "old/follow/" + uid;
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("action", String.valueOf(action));
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		// Only 200 and 201 produce a response carrying the code, so the caller can tell the limit
		// from success; any other code gives null.
		return code == 200 || code == 201 ? new ApiResponse2(code) : null;
	}
}
