/*
 * Pages through the followed users. prepare resets the page index and empties both lists, and
 * params sends that index. Each parse then appends one ContactItem and one matching BriefInfo per
 * entry, so the two lists keep the same length and order.
 */
package cn.renrarel.task;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import cn.renrarel.AppConfig;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ds.ContactItem;
import d.ApiResponse2;
import d.NetRequest;

/**
 * Loads the users the signed-in user follows (GET love/myLove, the program's request), as the
 * follow list's ContactItems and the BriefInfos their profiles open with.
 */
public class ContactListTask extends NetRequest {

	private int index;
	/**
	 * Both lists are final and are emptied only by prepare, so loads without prepare in between
	 * accumulate. The getters return these live lists.
	 */
	private final ArrayList<ContactItem> contacts = new ArrayList<ContactItem>();
	private final ArrayList<BriefInfo> briefs = new ArrayList<BriefInfo>();

	public ContactListTask(Context context) {
		super(context);
	}

	/** Starts from the first page. */
	public void prepare() {
		index = 0;
		contacts.clear();
		briefs.clear();
	}

	public ArrayList<ContactItem> getContacts() {
		return contacts;
	}

	public ArrayList<BriefInfo> getBriefs() {
		return briefs;
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "love/myLove";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("index", String.valueOf(index));
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		JSONObject data = answer.optJSONObject("data");
		// Success here is code 0, not 200. A missing data object also fails and returns null
		// without touching the lists.
		if (code != 0 || data == null) return null;
		JSONArray list = data.optJSONArray("myLove");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject u = list.optJSONObject(i);
			ContactItem item = new ContactItem();
			// uid and userId get the same value, as do avatar and avatarUrl, so either field of
			// each pair can be read.
			item.uid = item.userId = u.optInt("uid");
			item.nickname = u.optString("nick");
			item.avatar = item.avatarUrl = u.optString("avatar");
			contacts.add(item);
			BriefInfo info = new BriefInfo();
			info.uid = item.uid;
			info.nickname = item.nickname;
			info.avatar = item.avatar;
			// The brief's sex is the opposite of the signed-in user's gender: gender 1 gives 0,
			// and any other value gives 1.
			info.sex = AppConfig.gender == 1 ? 0 : 1;
			briefs.add(info);
		}
		// The result is reported as 200 whatever the server sent, since only code 0 reaches this
		// line.
		return new ApiResponse2(200);
	}
}
