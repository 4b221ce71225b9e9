package d;

import android.content.Context;

import org.json.JSONObject;

import cn.renrarel.AppConfig;

/** Loads the signed-in user's own profile (GET usr/{uid}, the program's request) for the bound phone. */
public class ProfileLoader extends NetRequest {

	public ProfileLoader(Context context) {
		super(context);
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "usr/" + AppConfig.userId;
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		JSONObject data = answer.optJSONObject("data");
		return new AvatarInfoResponse(code == 0 ? 200 : code, data == null ? null : data.optString("mobile", null));
	}
}
