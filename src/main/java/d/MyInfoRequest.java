/*
 * Sends GET old/usr with no parameters and only on code 200 hands the answer's "data" object to
 * AppConfig before reporting success.
 */
package d;

import android.content.Context;

import org.json.JSONObject;

import cn.renrarel.AppConfig;

/** Loads the signed-in user's older profile into AppConfig. */
public class MyInfoRequest extends NetRequest {

	public MyInfoRequest(Context context) {
		super(context);
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "old/usr";
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		// Any other code gives null, which HttpRequest reports through onFailure.
		if (code != 200) return null;
		AppConfig.setMyInfo(answer.optJSONObject("data"));
		return new ApiResponse2(code);
	}
}
