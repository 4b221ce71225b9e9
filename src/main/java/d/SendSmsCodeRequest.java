package d;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * Asks for a text message with a code to the given mobile. The screens name the number mobile
 * (UserCheckAct) or mobileNumber (BindingPhoneAct); type tells the check (4 phone check, 5 binding).
 */
public class SendSmsCodeRequest extends NetRequest {

	public String mobile;
	public String mobileNumber;
	public int userType;
	public int isReport;
	public int type;
	/** InitAct's names: phone, the caller's sex, codeType 7 (a code to sign in with). */
	public String phone;
	public int sex;
	public int codeType;

	public SendSmsCodeRequest(Context context) {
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
		return "old/sms";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("mobile", mobile != null ? mobile : mobileNumber != null ? mobileNumber : phone);
		params.put("type", String.valueOf(codeType != 0 ? codeType : type));
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return new SendSmsCodeResponse(code);
	}
}
