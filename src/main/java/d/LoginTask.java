package d;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * Signs in with a QQ (0) or WeChat (1) account (POST old/login): 200 a known account, whose user the
 * app is from now on; 201 an account without a user yet.
 */
public class LoginTask extends NetRequest {

	private int platform;
	private String platformUserId;

	public LoginTask(Context context) {
		super(context);
	}

	public void setParams(int platform, String platformUserId) {
		this.platform = platform;
		this.platformUserId = platformUserId;
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "old/login";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("platform", String.valueOf(platform));
		params.put("openId", platformUserId == null ? "" : platformUserId);
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		JSONObject data = answer.optJSONObject("data");
		if (data == null) data = new JSONObject();
		int userId = data.optInt("userId", -9999999);
		if (code == 200) o.AppUtil.saveUid(context, String.valueOf(userId));
		return new LoginResponse(code, userId, data.optInt("gender"), data.optInt("regionCode"));
	}
}
