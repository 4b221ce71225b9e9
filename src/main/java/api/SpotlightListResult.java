package api;

import java.util.ArrayList;

import cn.renrarel.ds.RecommendUser;
import cn.renrarel.ds.SpotlightItem;

/** What SpotlightListRequest brought: the code (200 success), the server's message and the places in order. */
public class SpotlightListResult extends d.ApiResponse2 {

	final ArrayList<SpotlightItem> list = new ArrayList<SpotlightItem>();
	private final String message;

	SpotlightListResult(int code, String message) {
		super(code);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/** The rows, as the spotlight rows (SpotlightItem) or as the users they are (RecommendUser). */
	@SuppressWarnings("unchecked")
	public <T extends RecommendUser> ArrayList<T> getList() {
		return (ArrayList<T>) (ArrayList<?>) new ArrayList<SpotlightItem>(list);
	}
}
