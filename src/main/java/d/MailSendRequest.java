/*
 * Posts the text as the "content" query parameter of old/feedback; HttpRequest sends non-GET calls
 * with an empty body, so the text travels in the URL.
 */
package d;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/** Sends a mail with the given text to the service desk (the feedback screen). */
public class MailSendRequest extends NetRequest {

	private String content;

	public MailSendRequest(Context context) {
		super(context);
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "old/feedback";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("content", content);
	}

	/**
	 * Any code becomes a response, so onSuccess runs whenever the reply parses and the caller
	 * reads the code itself.
	 */
	@Override
	protected Object parse(int code, JSONObject answer) {
		return new ApiResponse2(code);
	}
}
