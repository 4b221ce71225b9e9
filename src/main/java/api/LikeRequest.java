package api;

import android.content.Context;

import org.json.JSONObject;

import d.ApiResponse2;
import d.NetRequest;

/** Likes a timeline post (the program's POST dyn/{id}/praise; its code 0 is 200 here, 3 already liked). */
public class LikeRequest extends NetRequest {

	private int id;

	public LikeRequest(Context context) {
		super(context);
	}

	/** The post and its poster (the server knows the poster from the post). */
	public void setParams(int id, int contactId) {
		this.id = id;
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "dyn/" + id + "/praise";
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return new ApiResponse2(code == 0 ? 200 : code);
	}
}
