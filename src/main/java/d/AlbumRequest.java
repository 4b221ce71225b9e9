/*
 * Fetches one user's album through the NetRequest flow. setUid must be called before the request
 * runs, because path builds the URL from it. parse turns the data.photos array into PhotoInfo
 * objects inside an AlbumResponse.
 */
package d;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import cn.renrarel.ds.PhotoInfo;

/** Loads a user's album (GET old/album/{uid}). */
public class AlbumRequest extends NetRequest {

	private int uid;

	public AlbumRequest(Context context) {
		super(context);
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "old/album/" + uid;
	}

	@Override
	protected Object parse(int code, JSONObject answer) throws Exception {
		// Any code other than 200 gives null instead of a response.
		if (code != 200) return null;
		ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		// getJSONObject and getJSONArray throw when data or photos is missing, so such an answer
		// fails in parse; the entries' own keys use opt and fall back to 0 or an empty string.
		JSONArray list = answer.getJSONObject("data").getJSONArray("photos");
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			PhotoInfo p = new PhotoInfo();
			p.id = o.optInt("id");
			p.photo = o.optString("photo");
			p.thumbnail = o.optString("thumbnail");
			p.status = o.optInt("status");
			photos.add(p);
		}
		return new AlbumResponse(photos);
	}
}
