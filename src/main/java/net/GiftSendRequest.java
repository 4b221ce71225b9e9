package net;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import d.ApiResponse2;
import d.NetRequest;

/**
 * Sends a gift paid in gold (POST usr/{uid}/gift, the program's request): code 0 there is 200 here,
 * too little gold (2 there) is 201, "needs charging".
 */
public class GiftSendRequest extends NetRequest {

	private int uid;
	private int giftId;
	private int count;

	public GiftSendRequest(Context context) {
		super(context);
	}

	/** flag 0: paid in gold, the one way the older screens send. */
	public void send(int uid, int giftId, int flag, int count) {
		this.uid = uid;
		this.giftId = giftId;
		this.count = count;
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "usr/" + uid + "/gift";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("giftId", String.valueOf(giftId));
		params.put("cnt", String.valueOf(count));
		params.put("chargeType", "gold");
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return new ApiResponse2(code == 0 ? 200 : code == 2 ? 201 : code);
	}
}
