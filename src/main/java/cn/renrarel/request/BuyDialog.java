package cn.renrarel.request;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import d.ApiResponse2;
import d.NetRequest;

/** Buys an emoji set by its title with the user's gold (POST old/emoji/buy); 200 bought. */
public class BuyDialog extends NetRequest {

	private String title;

	public BuyDialog(Context context) {
		super(context);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	protected String method() {
		return "POST";
	}

	@Override
	protected String path() {
		return "old/emoji/buy";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("title", title);
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		return new ApiResponse2(code);
	}
}
