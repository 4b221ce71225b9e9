/*
 * Posts both passwords as query parameters of old/password with an empty body; the public fields
 * must be set before start(), and whatever code comes back is wrapped.
 */
package d;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/** Changes the signed-in user's password (a request task, despite its name). */
public class PasswordDialog extends NetRequest {

	public String oldPassword;
	public String newPassword;

	public PasswordDialog(Context context) {
		super(context);
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "old/password";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		// Any code counts as a response, so the caller reads the code from getResponse().
		return new ApiResponse2(code);
	}
}
