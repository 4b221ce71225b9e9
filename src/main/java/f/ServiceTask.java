/*
 * Fetches the services on sale and turns the "gold" and "baoyue" arrays under the answer's data
 * into the two lists of a ServiceResponse, one PayRecord per entry.
 */
package f;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.renrarel.ds.PayRecord;
import d.NetRequest;

/** The services on sale (GET old/service): the gold packages and the monthly plans, each with its pay item and picture. */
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
		// A missing data object passes null for both arrays, which leaves both lists empty instead
		// of failing.
		read(data == null ? null : data.optJSONArray("gold"), resp.getGoldItems());
		read(data == null ? null : data.optJSONArray("baoyue"), resp.getMonthlyItems());
		return resp;
	}

	private static void read(JSONArray items, java.util.ArrayList<PayRecord> into) throws Exception {
		// The null check sits in the loop condition, so a missing array adds nothing; a field
		// absent from an entry becomes an empty string through optString.
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i);
			PayRecord r = new PayRecord();
			r.payitem = o.optString("payitem");
			r.url = o.optString("url");
			r.productname = o.optString("productname");
			into.add(r);
		}
	}
}
