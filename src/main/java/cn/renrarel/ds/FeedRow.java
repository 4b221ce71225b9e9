package cn.renrarel.ds;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the recommendation feed: up to two users (type 0), or a starred VIP user
 * (another type) shown alone.
 */
public class FeedRow {
	public int type;
	public List<BriefInfo> sbriefInfoList = new ArrayList<BriefInfo>();
	public BriefInfo starbriefInfoVip;
}
