/*
 * One request serves both directions. type picks the HTTP method while the path stays the same,
 * and getUid and getType let a listener see what was asked.
 */
package cn.renrarel.task;

import android.content.Context;

import org.json.JSONObject;

import d.ApiResponse2;
import d.NetRequest;

/** Follows a user (type 1, POST love/myLove/{uid}) or stops following (type 2, DELETE): the program's requests. */
public class FavorTask extends NetRequest {

	private int uid;
	private int type;

	public FavorTask(Context context) {
		super(context);
	}

	public void setParams(int uid, int type) {
		this.uid = uid;
		this.type = type;
	}

	public int getUid() {
		return uid;
	}

	public int getType() {
		return type;
	}

	@Override
	protected String method() {
		// Any type but 2, including an unset 0, follows with POST.
		return type == 2 ? "DELETE" : "POST";
	}

	@Override
	protected String path() {
		return "love/myLove/" + uid;
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		// Code 0 is reported as 200; any other code yields null.
		return code == 0 ? new ApiResponse2(200) : null;
	}
}
