package config;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import d.NetRequest;

/**
 * Loads the signed-in user's start settings (GET old/config): the server's settings, the user's
 * nickname, city and avatar and the token of the day's greetings. requestType 1 asks for the profile
 * part; sex, where set, is the sex the user chose.
 */
public class ConfigTask extends NetRequest {

	public static int requestType;
	public int sex = -1;

	public ConfigTask(Context context) {
		super(context);
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "old/config";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("type", String.valueOf(requestType));
		if (sex >= 0) params.put("sex", String.valueOf(sex));
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		JSONObject data = answer.optJSONObject("data");
		if (data == null) data = new JSONObject();
		return new ConfigResponse(code, data.optString("config"), data.optString("nickname"), data.optString("city"),
				data.optString("avatar"), data.optString("token"));
	}
}
