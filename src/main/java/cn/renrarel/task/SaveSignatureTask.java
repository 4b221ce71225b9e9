/*
 * Writes the signature under the single key feeling to the same path that SaveNicknameTask uses.
 * parse wraps whatever code arrives.
 */
package cn.renrarel.task;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import d.ApiResponse2;
import d.NetRequest;

/** Saves the user's signature (PUT old/usr, as the program's self-introduction "feeling"). */
public class SaveSignatureTask extends NetRequest {

	private String signature;

	public SaveSignatureTask(Context context) {
		super(context);
	}

	public void setSignature(String signature) {
		this.signature = signature;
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
		// A null signature is sent as an empty string, so the feeling key is always present in the
		// request.
		params.put("feeling", signature == null ? "" : signature);
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return new ApiResponse2(code);
	}
}
