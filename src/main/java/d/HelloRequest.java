package d;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends a greeting (type 2), a request for contact details (1) or for more photos (3) to a user:
 * POST old/greeting; 201 the day's limit, 202 a subscription is needed.
 */
public class HelloRequest extends NetRequest {

	private int uid;
	private String content;
	private int type;

	public HelloRequest(Context context) {
		super(context);
	}

	public void setParams(int uid, String content, int type) {
		this.uid = uid;
		this.content = content;
		this.type = type;
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "old/greeting";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("dstUid", String.valueOf(uid));
		params.put("content", content);
		params.put("type", String.valueOf(type));
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return code == 200 || code == 201 || code == 202 ? new ApiResponse2(code) : null;
	}
}
