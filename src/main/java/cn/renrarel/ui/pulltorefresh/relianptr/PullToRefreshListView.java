package cn.renrarel.ui.pulltorefresh.relianptr;

import android.content.Context;
import android.util.AttributeSet;

/** The pull-to-refresh list of Recommend2Act's layout; its work is in PullToRefreshBase. */
public class PullToRefreshListView extends PullToRefreshBase {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
