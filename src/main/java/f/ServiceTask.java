package f;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.renrarel.ds.PayRecord;
import d.NetRequest;

/** The services on sale (GET old/service): the gold packages, each with its pay item and picture. */
public class ServiceTask extends NetRequest {

	public ServiceTask(Context context) {
		super(context);
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "old/service";
	}

	@Override
	protected Object parse(int code, JSONObject answer) throws Exception {
		ServiceResponse resp = new ServiceResponse(code);
		JSONObject data = answer.optJSONObject("data");
		JSONArray gold = data == null ? null : data.optJSONArray("gold");
		for (int i = 0; gold != null && i < gold.length(); i++) {
			JSONObject o = gold.getJSONObject(i);
			PayRecord r = new PayRecord();
			r.payitem = o.optString("payitem");
			r.url = o.optString("url");
			r.productname = o.optString("productname");
			resp.getGoldItems().add(r);
		}
		return resp;
	}
}
