package cn.renrarel.b;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import d.ApiResponse2;
import d.NetRequest;

/** Claims a free-gold task's reward of the given type (POST old/reward?type=); the answer's code tells whether it was given. */
public class RewardLoader extends NetRequest {

	private int type;

	public RewardLoader(Context context) {
		super(context);
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "old/reward";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("type", String.valueOf(type));
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return new ApiResponse2(code);
	}
}
