package cn.renrarel.task;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import cn.renrarel.ds.BriefInfo;
import d.ApiResponse2;
import d.NetRequest;

/**
 * The people near me: GET old/near with the device's last known position (lat, lng), which the
 * stand-in keeps as mine; it answers the others whose position it has, each with its distance in
 * metres (1 when neither the request nor the stand-in has a position of mine).
 */
public class NearPersonTask extends NetRequest {

	/** The answer: the people found. */
	public static class Result extends ApiResponse2 {
		public final ArrayList<BriefInfo> users = new ArrayList<BriefInfo>();

		Result(int code) {
			super(code);
		}
	}

	public NearPersonTask(Context context) {
		super(context);
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "old/near";
	}

	@Override
	protected void params(Map<String, String> params) {
		Location at = lastLocation();
		if (at != null) {
			params.put("lat", String.valueOf(at.getLatitude()));
			params.put("lng", String.valueOf(at.getLongitude()));
		}
	}

	private Location lastLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : lm.getProviders(false)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			}
		} catch (SecurityException e) {
			return null;
		}
		return best;
	}

	@Override
	protected Object parse(int code, JSONObject answer) throws Exception {
		if (code != 200)
			return null;
		Result result = new Result(code);
		JSONArray list = answer.getJSONObject("data").getJSONArray("users");
		for (int i = 0; i < list.length(); i++) {
			JSONObject u = list.getJSONObject(i);
			BriefInfo b = new BriefInfo();
			b.uid = u.getInt("userId");
			b.nickname = u.optString("nickname");
			b.avatar = u.optString("avatar");
			b.sex = u.optInt("sex");
			b.age = u.optInt("age", b.age);
			b.height = u.optInt("height", b.height);
			b.city = u.optInt("city", b.city);
			b.distance = u.getInt("distance");
			result.users.add(b);
		}
		return result;
	}
}
