/*
 * Reports a profile visit by POSTing to a path that ends in the visited uid; the answer keeps only
 * its code.
 */
package d;

import android.content.Context;

import org.json.JSONObject;

/** Reports that the signed-in user viewed uid's profile. */
public class VisitorRequest extends NetRequest {

	private int uid;

	public VisitorRequest(Context context) {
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
		return "POST";
	}

	@Override
	protected String path() {
		// Set the uid before the request starts; left unset, the path ends in 0.
		return "old/visitor/" + uid;
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return new VisitorResponse(code);
	}
}
