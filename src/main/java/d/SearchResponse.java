package d;

import java.util.ArrayList;

import cn.renrarel.ds.BriefInfo;

/** What SearchRequest brought: the code (200 success) and the users found, in order. */
public class SearchResponse extends ApiResponse2 {

	final ArrayList<BriefInfo> results = new ArrayList<BriefInfo>();

	public SearchResponse(int code) {
		super(code);
	}

	public ArrayList<BriefInfo> getResults() {
		return results;
	}
}
