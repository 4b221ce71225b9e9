/*
 * Sends a DELETE whose path carries the uid given to setUid. getUid lets a listener tell which
 * contact the finished request was about.
 */
package cn.renrarel.task;

import android.content.Context;

import org.json.JSONObject;

import d.ApiResponse2;
import d.NetRequest;

/** Drops a contact at the server (DELETE contact/{uid}, the program's request). */
public class DeleteContactTask extends NetRequest {

	private int uid;

	public DeleteContactTask(Context context) {
		super(context);
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUid() {
		return uid;
	}

	@Override
	protected String method() {
		return "DELETE";
	}

	@Override
	protected String path() {
		return "contact/" + uid;
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		// Only code 0 counts as success and is reported as 200; any other code yields null.
		return code == 0 ? new ApiResponse2(200) : null;
	}
}
