package d;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/** Tells the server the push registration id of this install for the signed-in user. */
public class PushRegisterRequest extends NetRequest {

	public String registrationId;

	public PushRegisterRequest(Context context) {
		super(context);
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "old/push";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("registrationId", registrationId);
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return new ApiResponse2(code);
	}
}
