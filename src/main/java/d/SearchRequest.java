package d;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import cn.renrarel.ds.SearchFilter;

/**
 * Searches the users of the other sex by the filter: the age, height and weight ranges as
 * values (0 and 999 no limit), the income, education and career positions (0 any), the native
 * place, province and city codes (0 any); filter.fCount users after the one numbered
 * filter.fFromNo (0 from the first).
 */
public class SearchRequest extends NetRequest {

	public SearchFilter filter;

	public SearchRequest(Context context) {
		super(context);
	}

	@Override
	protected String method() {
		return "GET";
	}

	@Override
	protected String path() {
		return "old/search";
	}

	@Override
	protected void params(Map<String, String> params) {
		params.put("age", filter.getAgeFrom(context) + "-" + filter.getAgeTo(context));
		params.put("height", filter.getHeightFrom(context) + "-" + filter.getHeightTo(context));
		params.put("weight", filter.getWeightFrom(context) + "-" + filter.getWeightTo(context));
		params.put("income", String.valueOf(filter.fIncome));
		params.put("education", String.valueOf(filter.fEdu));
		params.put("job", String.valueOf(filter.fjob));
		params.put("nativeplace", String.valueOf(filter.fNativeplace));
		params.put("province", String.valueOf(filter.fProvince));
		params.put("city", String.valueOf(filter.fCity));
		params.put("fromNo", String.valueOf(filter.fFromNo));
		params.put("count", String.valueOf(filter.fCount));
	}

	@Override
	protected Object parse(int code, JSONObject answer) {
		SearchResponse resp = new SearchResponse(code);
		FeedResponse.readUsers(answer, resp.results);
		return resp;
	}
}
