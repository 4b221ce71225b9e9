package cn.renrarel.request;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import d.ApiResponse2;
import d.NetRequest;

/**
 * Sends a chat mail to a user (POST old/mail): type 1 text, 2 a greet; 200 sent, else the
 * stand-in's refusal (30-36 refused and kept locked for the sender, 2 no bound mobile, 39 too
 * many greets today). getMsgId() is the stored mail's id once sent.
 */
public class SendMailRequest extends NetRequest {

	private int uid;
	private String content;
	private int type;
	private int msgId;

	public SendMailRequest(Context context) {
		super(context);
	}

	public void setMail(int uid, String content, int type) {
		this.uid = uid;
		this.content = content;
		this.type = type;
	}

	public void send() {
		start();
	}

	public int getMsgId() {
		return msgId;
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "old/mail";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("toUid", String.valueOf(uid));
		params.put("type", String.valueOf(type));
		params.put("content", content);
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		JSONObject data = answer.optJSONObject("data");
		if (data != null) msgId = data.optInt("msgid");
		return new ApiResponse2(code);
	}
}
