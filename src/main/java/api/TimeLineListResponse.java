package api;

import java.util.ArrayList;

import cn.renrarel.db.TimeLine;

/** What TimeLineListRequest brought: the code (200 success) and the posts. */
public class TimeLineListResponse extends d.ApiResponse2 {

	private final ArrayList<TimeLine.Item> items = new ArrayList<TimeLine.Item>();

	TimeLineListResponse(int code) {
		super(code);
	}

	public ArrayList<TimeLine.Item> getItems() {
		return items;
	}
}
