package d;

import cn.renrarel.ds.SearchTerm;

/** The search terms a SearchTermRequest loaded. */
public class SearchTermResponse {

	private final SearchTerm term;

	SearchTermResponse(SearchTerm term) {
		this.term = term;
	}

	public SearchTerm getTerm() {
		return term;
	}
}
