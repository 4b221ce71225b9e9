package d;

import android.content.Context;

import org.json.JSONObject;

/** The day's people (old/recommend) and the token that names that list for SayHelloRequest. */
public class RecommendListRequest extends NetRequest {

	public RecommendListRequest(Context context) {
		super(context);
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "old/recommend";
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return new RecommendListResponse(code, answer.optJSONObject("data"));
	}
}
