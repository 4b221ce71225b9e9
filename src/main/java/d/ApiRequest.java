/*
 * send starts the request. params turns each public field of UserInfo into a form parameter named
 * like the field, and parse wraps the answer code in an ApiResponse.
 */
package d;

import android.content.Context;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Map;

import cn.renrarel.ds.UserInfo;

/** Saves the fields of userInfo that are set (not -9999999 or null) to the signed-in user's profile. */
public class ApiRequest extends NetRequest {

	public UserInfo userInfo;

	public ApiRequest(Context context) {
		super(context);
	}

	public void send() {
		execute();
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
		try {
			for (Field f : UserInfo.class.getFields()) {
				Object v = f.get(userInfo);
				// uid is never sent. A field is skipped when it is null, or when it is a number
				// whose int value is -9999999, so a UserInfo with only nickname set sends nickname
				// alone.
				if (f.getName().equals("uid") || v == null || ((v instanceof Number) && ((Number) v).intValue() == -9999999)) continue;
				params.put(f.getName(), String.valueOf(v));
			}
		} catch (IllegalAccessException e) {
			// The reflective read's checked exception is rethrown as an unchecked
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return new ApiResponse(code);
	}
}
