/*
 * Sends GET old/terms, adding token and touid only when set, and on code 200 copies eight integer
 * fields of the answer's "data" into a SearchTerm wrapped in a SearchTermResponse.
 */
package d;

import android.content.Context;

import org.json.JSONObject;

import cn.renrarel.ds.SearchTerm;

/** Loads the signed-in user's search terms, or another user's (touid). */
public class SearchTermRequest extends NetRequest {

	private String token;
	private int uid;

	public SearchTermRequest(Context context) {
		super(context);
	}

	/** Another user's terms (OtherInfoAct); the signed-in user's while unset. */
	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Runs the request on its own thread through execute(), as start() does.
	 */
	public void send() {
		execute();
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "old/terms";
	}

	@Override
	protected void params(java.util.Map<String, String> params) {
		if (token != null) params.put("token", token);
		// uid 0 leaves touid out, so setUid(0) is the same as never calling it.
		if (uid != 0) params.put("touid", String.valueOf(uid));
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		// Any other code gives null, reported through onFailure.
		if (code != 200) return null;
		JSONObject d = answer.optJSONObject("data");
		SearchTerm t = new SearchTerm();
		t.location = d.optInt("location");
		t.nativeLocation = d.optInt("nativeLocation");
		t.agefrom = d.optInt("agefrom");
		t.ageto = d.optInt("ageto");
		t.heightfrom = d.optInt("heightfrom");
		t.heightto = d.optInt("heightto");
		t.income = d.optInt("income");
		t.education = d.optInt("education");
		return new SearchTermResponse(t);
	}
}
