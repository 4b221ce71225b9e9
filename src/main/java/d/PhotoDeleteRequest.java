/*
 * Puts the photo id in the path, not the query; setParams must run before start(), or the path
 * ends in 0, the int default.
 */
package d;

import android.content.Context;

import org.json.JSONObject;

/** Deletes one of the signed-in user's photos (DELETE old/album/photo/{id}). */
public class PhotoDeleteRequest extends NetRequest {

	private int id;

	public PhotoDeleteRequest(Context context) {
		super(context);
	}

	public void setParams(int id) {
		this.id = id;
	}

	@Override
	protected String method() {
		return "DELETE";
	}

	@Override
	protected String path() {
		return "old/album/photo/" + id;
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return new ApiResponse2(code);
	}
}
