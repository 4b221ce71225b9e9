package d;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/** Signs a new user up with the account they came with (a checked mobile or WeChat) and their basic info. */
public class SignUpRequest extends NetRequest {

	private final Map<String, String> params = new java.util.LinkedHashMap<String, String>();

	public SignUpRequest(Context context) {
		super(context);
	}

	/** gender 1 male, 0 female; bindType 2 mobile (unionId the number, authCode its texted code), 1 WeChat. */
	public void setParams(String unionId, int gender, String nick, String birthYear, int bindType, String authCode) {
		params.put("unionId", unionId);
		params.put("gender", String.valueOf(gender));
		params.put("nick", nick);
		params.put("birthYear", birthYear);
		params.put("bindType", String.valueOf(bindType));
		params.put("authCode", authCode == null ? "" : authCode);
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "old/signup";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.putAll(this.params);
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		JSONObject data = answer.optJSONObject("data");
		return new SignUpResponse2(code, data == null ? -9999999 : data.optInt("userId", -9999999),
				data == null ? 0 : data.optInt("regionCode"));
	}
}
