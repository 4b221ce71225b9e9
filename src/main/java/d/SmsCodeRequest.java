package d;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/** Asks for the text message with the code and the payment password of a purchase on the phone bill. */
public class SmsCodeRequest extends NetRequest {

	public String phone;
	public int productId;

	public SmsCodeRequest(Context context) {
		super(context);
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "old/paycode";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("phone", phone);
		params.put("productId", String.valueOf(productId));
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return new ApiResponse2(code);
	}
}
