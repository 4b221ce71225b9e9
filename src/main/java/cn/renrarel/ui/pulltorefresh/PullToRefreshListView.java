package cn.renrarel.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/** The pull-to-refresh list that the layouts name; all of its work is in PullToRefreshBase. */
public class PullToRefreshListView extends PullToRefreshBase {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
