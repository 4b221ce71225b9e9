/*
 * Sends PUT old/terms with payload's eight fields as query parameters and an empty body, and
 * reports success only for code 200.
 */
package d;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import cn.renrarel.ds.SearchTerm;

/** Saves payload as the signed-in user's search terms. */
public class TermsUpdateRequest extends NetRequest {

	/**
	 * Created here, so callers fill its fields rather than assign a new one; whatever they leave
	 * unset is sent as it stands.
	 */
	public SearchTerm payload = new SearchTerm();

	public TermsUpdateRequest(Context context) {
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
		return "old/terms";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("location", String.valueOf(payload.location));
		params.put("nativeLocation", String.valueOf(payload.nativeLocation));
		params.put("agefrom", String.valueOf(payload.agefrom));
		params.put("ageto", String.valueOf(payload.ageto));
		params.put("heightfrom", String.valueOf(payload.heightfrom));
		params.put("heightto", String.valueOf(payload.heightto));
		params.put("income", String.valueOf(payload.income));
		params.put("education", String.valueOf(payload.education));
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		// Any other code gives null, which HttpRequest turns into onFailure.
		return code == 200 ? new ApiResponse(code) : null;
	}
}
