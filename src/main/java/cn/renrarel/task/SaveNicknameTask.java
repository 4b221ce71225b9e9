/*
 * Sends a partial profile update: params copies only the fields of profile that hold a value.
 * profile must be set before the parameters are built, because params reads it without a null
 * check.
 */
package cn.renrarel.task;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import cn.renrarel.ds.UserProfile;
import d.ApiResponse2;
import d.NetRequest;

/**
 * Saves the fields of profile that are set (not -9999999 or null) to the older profile (PUT
 * old/usr): the nickname and the list positions the API stand-in keeps.
 */
public class SaveNicknameTask extends NetRequest {

	/**
	 * Marks an int field the caller left unset. A real value equal to it can never be sent.
	 */
	private static final int UNSET = -9999999;

	public UserProfile profile;

	public SaveNicknameTask(Context context) {
		super(context);
	}

	@Override
	protected String method() {
		return "PUT";
	}

	@Override
	protected String path() {
		return "old/usr";
	}

	@Override
	protected void params(Map<String, String> params) {
		if (profile.nickname != null) params.put("nickname", profile.nickname);
		put(params, "height", profile.height);
		put(params, "weight", profile.weight);
		put(params, "education", profile.education);
		put(params, "income", profile.income);
		put(params, "marriage", profile.marriage);
		put(params, "province", profile.province);
		put(params, "city", profile.city);
		// Several keys differ from the field names: occupation goes as job, bloodType as
		// bloodtype, children as child, hobby as interest and personality as style.
		put(params, "job", profile.occupation);
		put(params, "bloodtype", profile.bloodType);
		put(params, "child", profile.children);
		if (profile.hobby != null) params.put("interest", profile.hobby);
		if (profile.personality != null) params.put("style", profile.personality);
	}

	private static void put(Map<String, String> params, String key, int value) {
		// For example, height 170 adds "height"="170", while height -9999999 adds nothing.
		if (value != UNSET) params.put(key, String.valueOf(value));
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return new ApiResponse2(code);
	}
}
