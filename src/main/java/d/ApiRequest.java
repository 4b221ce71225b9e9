package d;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import cn.renrarel.ds.UserInfo;

/** Saves the fields of userInfo that are set to the signed-in user's profile. */
public class ApiRequest extends NetRequest {

	public UserInfo userInfo;

	public ApiRequest(Context context) {
		super(context);
	}

	@Override
	protected String method() {
		return "PUT";
	}

	@Override
	protected String path() {
		return "old/usr";
	}

	@Override
	protected void params(Map<String, String> params) {
		if (userInfo.nickname != null) params.put("nickname", userInfo.nickname);
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return new ApiResponse(code);
	}
}
