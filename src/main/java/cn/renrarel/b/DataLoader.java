package cn.renrarel.b;

import android.content.Context;

import org.json.JSONObject;

import d.ApiResponse2;
import d.NetRequest;

/** Asks for the promotion banner of the discovery screen (GET old/promo): its picture's address, or none. */
public class DataLoader extends NetRequest {

	/** The answer: the code (200 success) and the banner picture's address, null when none is on. */
	public static class Promo extends ApiResponse2 {
		public final String imageUrl;

		Promo(int code, String imageUrl) {
			super(code);
			this.imageUrl = imageUrl;
		}
	}

	public DataLoader(Context context) {
		super(context);
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "old/promo";
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		JSONObject data = answer.optJSONObject("data");
		return new Promo(code, data == null ? null : data.optString("imageUrl", null));
	}
}
