/*
 * Runs the combined sync through HttpRequest. params sends the mail and visitor server times saved
 * in AppSettings, and parse builds a CombineResponse from the answer's data object, including its
 * serverTime. Each list is read with optJSONArray, so an absent list stays empty. A code other
 * than 200 gives null.
 */
package d;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import cn.renrarel.AppSettings;
import cn.renrarel.db.Msg;
import cn.renrarel.db.Ticker;
import cn.renrarel.db.VisitorInfo;
import cn.renrarel.ds.MailItem;

/**
 * The combined sync: mail and visitors newer than the server times of the last sync, the state
 * of sent messages and the newest ticker, in one answer (CombineResponse).
 */
public class CombineRequest extends HttpRequest {

	public CombineRequest(Context context) {
		super(context);
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "old/combine";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("mailTime", AppSettings.getInstance().getMailServerTime());
		params.put("visitorTime", AppSettings.getInstance().getVisitorServerTime());
	}

	@Override
	protected Object parse(int code, JSONObject answer) throws Exception {
		if (code != 200) return null;
		// getJSONObject throws when data is absent, so a 200 answer without data fails in parse.
		JSONObject data = answer.getJSONObject("data");
		CombineResponse resp = new CombineResponse();
		resp.serverTime = data.optString("serverTime");
		JSONArray mails = data.optJSONArray("mails");
		// The null check sits in the loop condition, so a missing array reads as zero items.
		for (int i = 0; mails != null && i < mails.length(); i++) {
			JSONObject o = mails.getJSONObject(i);
			MailItem m = new MailItem();
			m.myid = o.optInt("myid");
			m.msgid = o.optInt("msgid");
			m.contact = o.optInt("contact");
			m.sender = o.optInt("sender");
			m.read = o.optInt("read");
			m.lock = o.optInt("lock");
			// type falls back to 1 when the key is missing.
			m.type = o.optInt("type", 1);
			m.content = o.optString("content");
			m.date = o.optString("date");
			// isNull covers both a missing key and a JSON null, giving Java null where optString
			// would give text.
			m.picurl = o.isNull("picurl") ? null : o.optString("picurl");
			m.did = o.optInt("did");
			m.owerId = o.optInt("owerid");
			// pic falls back to null rather than an empty string when the key is absent.
			m.pic = o.optString("pic", null);
			resp.mails.add(m);
		}
		JSONArray msgs = data.optJSONArray("msgs");
		for (int i = 0; msgs != null && i < msgs.length(); i++) {
			JSONObject o = msgs.getJSONObject(i);
			Msg.Item m = new Msg.Item();
			m.msgId = o.optInt("msgId");
			m.myId = o.optInt("myId");
			m.contact = o.optInt("contact");
			m.content = o.optString("content");
			m.time = o.optString("time");
			m.state = o.optInt("state");
			resp.msgs.add(m);
		}
		// The ticker is a single object; without it, resp.ticker stays null.
		JSONObject t = data.optJSONObject("ticker");
		if (t != null) {
			resp.ticker = new Ticker.Item();
			resp.ticker.myId = t.optInt("myId");
			resp.ticker.tickerId = t.optLong("tickerId");
			resp.ticker.content = t.optString("content");
		}
		// Visitors are read like mails and msgs; entries missing a key get 0 or an empty string.
		JSONArray visitors = data.optJSONArray("visitors");
		for (int i = 0; visitors != null && i < visitors.length(); i++) {
			JSONObject o = visitors.getJSONObject(i);
			VisitorInfo.Item v = new VisitorInfo.Item();
			v.visitorUid = o.optInt("visitorUid");
			v.myId = o.optInt("myId");
			v.nickname = o.optString("nickname");
			v.avatar = o.optString("avatar");
			v.time = o.optString("time");
			v.vip = o.optInt("vip");
			resp.visitors.add(v);
		}
		return resp;
	}
}
