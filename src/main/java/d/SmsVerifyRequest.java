package d;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/** Confirms the purchase on the phone bill with the texted code and payment password. */
public class SmsVerifyRequest extends NetRequest {

	public String password;
	public String code;

	public SmsVerifyRequest(Context context) {
		super(context);
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "old/paycode/verify";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("password", password);
		params.put("code", code);
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return new ApiResponse2(code);
	}
}
