/*
 * Sends GET usr/{userId}; unlike the old/ requests, success here is code 0, and parse then copies
 * "nick" and "avatar" into a SenderInfo.
 */
package d;

import android.content.Context;

import org.json.JSONObject;

/** Loads a user's profile (GET usr/{uid}, the program's request) for its name and picture. */
public class SenderInfoLoader extends NetRequest {

	private int userId;

	public SenderInfoLoader(Context context) {
		super(context);
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "usr/" + userId;
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		JSONObject data = answer.optJSONObject("data");
		// A nonzero code or a missing data object gives null, so onFailure runs.
		if (code != 0 || data == null) return null;
		SenderInfo info = new SenderInfo();
		info.nickname = data.optString("nick");
		info.avatar = data.optString("avatar");
		return info;
	}
}
