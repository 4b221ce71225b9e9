/*
 * Sends GET old/profile/{uid} with isfollow as a query parameter and, on code 200, fills a
 * UserInfo by reflection over its public fields before wrapping it in a ProfileResponse.
 */
package d;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import cn.renrarel.ds.OtherGiftInfo;
import cn.renrarel.ds.UserInfo;

/** Loads another user's profile (GET old/profile/{uid}): keys named as UserInfo's fields, giftsnew the pictures of the gifts received. */
public class ProfileRequest extends NetRequest {

	private int uid;
	private int followFlag;

	public ProfileRequest(Context context) {
		super(context);
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setFollowFlag(int followFlag) {
		this.followFlag = followFlag;
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "old/profile/" + uid;
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("isfollow", String.valueOf(followFlag));
	}

	@Override
	protected Object parse(int code, JSONObject answer) throws Exception {
		// Any other code gives null, so the listener's onFailure runs.
		if (code != 200) return null;
		// getJSONObject throws when "data" is absent; send() logs that and reports failure.
		JSONObject d = answer.getJSONObject("data");
		UserInfo info = new UserInfo(d.optInt("uid"));
		// Copies each public int or String field whose name is a key with a non-null value; other
		// field types are skipped and absent keys keep the constructor's values.
		for (java.lang.reflect.Field f : UserInfo.class.getFields()) {
			if (!d.has(f.getName()) || d.isNull(f.getName())) continue;
			if (f.getType() == int.class) f.setInt(info, d.optInt(f.getName()));
			else if (f.getType() == String.class) f.set(info, d.optString(f.getName()));
		}
		// Assigned after the loop, so the list is empty rather than null when the answer has no
		// giftsnew array.
		info.giftsnew = new ArrayList<OtherGiftInfo>();
		JSONArray gifts = d.optJSONArray("giftsnew");
		for (int i = 0; gifts != null && i < gifts.length(); i++) {
			OtherGiftInfo g = new OtherGiftInfo();
			g.imgurl = gifts.getJSONObject(i).optString("imgurl");
			info.giftsnew.add(g);
		}
		return new ProfileResponse(info);
	}
}
