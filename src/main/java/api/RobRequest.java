package api;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import d.NetRequest;

/** Takes the top place of the spotlight for gold (POST old/spotlight/rob); 201 when the gold is short. */
public class RobRequest extends NetRequest {

	private int type;
	private int goldNum;

	public RobRequest(Context context) {
		super(context);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setGoldNum(int goldNum) {
		this.goldNum = goldNum;
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "old/spotlight/rob";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("type", "" + type);
		params.put("goldNum", "" + goldNum);
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return new RobResult(code);
	}
}
