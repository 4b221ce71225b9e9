package d;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * Checks the texted code of a mobile and binds the mobile to the signed-in user. The screens name
 * the number mobile or mobileNumber and the code code or verifyCode.
 */
public class VerifySmsCodeRequest extends NetRequest {

	public String mobile;
	public String mobileNumber;
	public String code;
	public String verifyCode;
	public int userType;
	public int isReport;
	public int type;

	public VerifySmsCodeRequest(Context context) {
		super(context);
	}

	public void send() {
		start();
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "old/sms/verify";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("mobile", mobile != null ? mobile : mobileNumber);
		params.put("code", code != null ? code : verifyCode);
		params.put("type", String.valueOf(type));
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		JSONObject data = answer.optJSONObject("data");
		return new VerifySmsCodeResponse(code, data == null ? "" : data.optString("authCode"));
	}
}
