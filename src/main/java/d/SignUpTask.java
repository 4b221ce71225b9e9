package d;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * The first screens' sign-up (POST old/signup): with a mobile checked by its texted code, or, with
 * none, an account of this phone alone; the sex and the located city go with it.
 */
public class SignUpTask extends NetRequest {

	private String unionId;
	private int sex;
	private String phone;
	private String city;

	public SignUpTask(Context context) {
		super(context);
	}

	/** sex 1 male, 0 female; phone "" for an account without a mobile; city and region the located codes. */
	public void setParams(String unionId, int sex, String phone, String city, String region) {
		this.unionId = unionId;
		this.sex = sex;
		this.phone = phone;
		this.city = city;
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "old/signup";
	}

	@Override
	protected void params(Map<String, String> params) {
		boolean mobile = phone != null && phone.length() > 0;
		params.put("unionId", mobile ? phone : unionId == null ? "" : unionId);
		params.put("bindType", mobile ? "2" : "0");
		params.put("gender", String.valueOf(sex));
		params.put("city", city == null ? "" : city);
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		JSONObject data = answer.optJSONObject("data");
		if (data == null) data = new JSONObject();
		return new SignUpResponse(code, data.optInt("userId", -9999999), data.optString("token"), data.optInt("defaultChatUser"));
	}
}
