package api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import cn.renrarel.db.TimeLine;
import d.NetRequest;

/**
 * The timeline (GET old/timeline): type 0 the caller's own posts, 1 the posts of the other sex;
 * newest first, mode 1 from the newest, mode 0 the page older than post sinceId.
 */
public class TimeLineListRequest extends NetRequest {

	private int sinceId;
	private int mode;
	private int timeLineType;

	public TimeLineListRequest(Context context) {
		super(context);
	}

	public void setSinceId(int sinceId) {
		this.sinceId = sinceId;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTimeLineType(int timeLineType) {
		this.timeLineType = timeLineType;
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "old/timeline";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("sinceId", "" + sinceId);
		params.put("mode", "" + mode);
		params.put("type", "" + timeLineType);
	}

	/** A post: its id is userId (and kind, the paging mark), its poster contactId with name, age and avatar. */
	@Override
	protected Object parse(int code, JSONObject answer) throws Exception {
		TimeLineListResponse resp = new TimeLineListResponse(code);
		JSONArray list = answer.optJSONArray("data");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			TimeLine.Item item = new TimeLine.Item();
			item.userId = o.optInt("id");
			item.kind = o.optInt("id");
			item.contactId = o.optInt("uid");
			item.content = o.optString("nickname");
			item.likeCount = o.optInt("age");
			item.picPath = o.optString("avatar");
			item.title = o.optString("text");
			item.status = o.optInt("likes");
			item.mediaType = o.optInt("media");
			item.flag = o.optInt("published");
			item.createTime = o.optString("time");
			JSONArray pics = o.optJSONArray("pics");
			if (pics != null && pics.length() > 0) {
				item.imageUrls = new String[pics.length()];
				for (int j = 0; j < pics.length(); j++) item.imageUrls[j] = pics.getString(j);
			}
			resp.getItems().add(item);
		}
		return resp;
	}
}
