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
	/** InitAct's names: phone, the caller's sex, codeType 7 (sign in with the code). */
	public String phone;
	public int sex;
	public int codeType;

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
		params.put("mobile", mobile != null ? mobile : mobileNumber != null ? mobileNumber : phone);
		params.put("code", code != null ? code : verifyCode);
		params.put("type", String.valueOf(codeType != 0 ? codeType : type));
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		JSONObject data = answer.optJSONObject("data");
		int userId = data == null ? -1 : data.optInt("userId", -1);
		// signing in with the code: the app is the known user's from now on, as after the program's login
		if (code == 200 && codeType == 7 && userId != -1) o.AppUtil.saveUid(context, String.valueOf(userId));
		return new VerifySmsCodeResponse(code, data == null ? "" : data.optString("authCode"), userId);
	}
}
