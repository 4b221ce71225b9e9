package d;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * The users recommended to the signed-in user (of the other sex, meeting the user's search
 * terms), newest first: pageSize of them after the one numbered lastNo (-9999999: from the
 * first). flush 1 asks for the list anew; page is the page OtherInfoAct asks for (1 the first).
 */
public class BriefListRequest extends NetRequest {

	public int flush;
	public int pageSize = 20;
	public int lastNo = -9999999;
	public int page = 1;

	public BriefListRequest(Context context) {
		super(context);
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "old/briefs";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("flush", String.valueOf(flush));
		params.put("lastNo", String.valueOf(lastNo));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("page", String.valueOf(page));
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		FeedResponse resp = new FeedResponse(code);
		FeedResponse.readUsers(answer, resp.infoList);
		return resp;
	}
}
