/*
 * setUids must be called before the request, because path joins the ids into the URL. parse maps
 * each answer entry onto a UserInfo, turning the server's sex text, age and vip flag into the
 * profile's own codes, and wraps the list in a UserListResponse.
 */
package d;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

import cn.renrarel.ds.UserInfo;

import util.RegionUtil;

/**
 * Loads the profiles of the given users (GET usrs/{uid,...}, the program's request) for the
 * older mail and notice lists: a UserListResponse of UserInfo (birthday "yyyy-MM-dd" from the age).
 */
public class ContactSyncTask extends NetRequest {

	private int[] uids;

	public ContactSyncTask(Context context) {
		super(context);
	}

	public void setUids(int[] uids) {
		this.uids = uids;
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		StringBuilder sb = new StringBuilder("usrs/");
		// Ids are joined with commas, so {5, 9} gives "usrs/5,9"; null ids give just "usrs/".
		for (int i = 0; uids != null && i < uids.length; i++) sb.append(i > 0 ? "," : "").append(uids[i]);
		return sb.toString();
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		JSONArray data = answer.optJSONArray("data");
		// This request treats code 0 as success; any other code, or a missing data array, gives
		// null.
		if (code != 0 || data == null) return null;
		ArrayList<UserInfo> users = new ArrayList<UserInfo>();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 0; i < data.length(); i++) {
			JSONObject u = data.optJSONObject(i);
			UserInfo info = new UserInfo(u.optInt("uid"));
			info.nickname = u.optString("nick");
			info.avatar = u.optString("avatar");
			// Only the text "male" maps to 1; anything else, including a missing sex, becomes 0.
			info.sex = "male".equals(u.optString("sex")) ? 1 : 0;
			// Only the year can be derived, so the birthday is 1 January of the current year minus
			// the age; for example, age 30 gives the year 30 before the current one.
			info.birthday = (year - u.optInt("age")) + "-01-01";
			info.height = u.optInt("height");
			info.city = u.optInt("city");
			// The province code is looked up from the city code through RegionUtil.
			info.province = RegionUtil.getProvinceCode(context, u.optInt("city"));
			// A true vip flag becomes level 2, and false becomes 0.
			info.vip = u.optBoolean("vip") ? 2 : 0;
			info.style = u.optString("feeling");
			users.add(info);
		}
		// code is always 0 at this point, so the response carries 200, the success code
		// ApiResponse2 callers check.
		return new UserListResponse(code == 0 ? 200 : code, users);
	}
}
