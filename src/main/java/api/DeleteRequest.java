package api;

import android.content.Context;

import org.json.JSONObject;

import d.ApiResponse2;
import d.NetRequest;

/** Deletes one of the caller's timeline posts (the program's DELETE dyn/{id}; its code 0 is 200 here). */
public class DeleteRequest extends NetRequest {

	private int id;

	public DeleteRequest(Context context) {
		super(context);
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	protected String method() {
		return "DELETE";
	}

	@Override
	protected String path() {
		return "dyn/" + id;
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return new ApiResponse2(code == 0 ? 200 : code);
	}
}
