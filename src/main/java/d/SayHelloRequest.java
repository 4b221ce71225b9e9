package d;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * Greets people (old/hello): the day's list named by its token (or only closes it), or the users
 * given by id with a text of the sender's.
 */
public class SayHelloRequest extends NetRequest {

	private String token;
	private boolean hello;
	private String userIds;
	private String content;

	public SayHelloRequest(Context context) {
		super(context);
	}

	public void setParams(String token, boolean hello) {
		this.token = token;
		this.hello = hello;
	}

	/** userIds "[id,id,...]" or one id. */
	public void setUsers(String userIds, String content) {
		this.userIds = userIds;
		this.content = content;
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "old/hello";
	}

	@Override
	protected void params(Map<String, String> params) {
		if (userIds != null) {
			params.put("userIds", userIds);
			if (content != null) params.put("content", content);
		} else {
			params.put("token", token == null ? "" : token);
			params.put("hello", hello ? "1" : "0");
		}
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return new ApiResponse2(code);
	}
}
