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
		params.put("mobile", mobile != null ? mobile : mobileNumber);
		params.put("type", String.valueOf(type));
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return new SendSmsCodeResponse(code);
	}
}
