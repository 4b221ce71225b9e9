package d;

import cn.renrarel.ds.SearchTerm;

/** The search terms a SearchTermRequest loaded. */
public class SearchTermResponse extends ApiResponse2 {

	private final SearchTerm term;

	SearchTermResponse(SearchTerm term) {
		super(200);
		this.term = term;
	}

	public SearchTerm getTerm() {
		return term;
	}
}
