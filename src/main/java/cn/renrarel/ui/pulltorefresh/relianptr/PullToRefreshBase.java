package cn.renrarel.ui.pulltorefresh.relianptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The build of the pull-to-refresh list that Recommend2Act uses: the same list as
 * cn.renrarel.ui.pulltorefresh.PullToRefreshBase, with its listeners under other letters
 * (here a_2.a() is the refresh and b_2.c() the last row), c(boolean) = onLoadMoreComplete and
 * g() = prepareLoadMore.
 */
public abstract class PullToRefreshBase extends cn.renrarel.ui.pulltorefresh.PullToRefreshBase {

	/** Pulled to refresh. */
	public interface a_2 {
		void a();
	}

	/** Last row reached. */
	public interface b_2 {
		void c();
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void a(final a_2 l) {
		setOnRefreshListener(l == null ? null : new cn.renrarel.ui.pulltorefresh.OnRefreshListener() {
			@Override
			public void onRefresh() {
				l.a();
			}
		});
	}

	public void a(final b_2 l) {
		setOnLoadMoreListener(l == null ? null : new cn.renrarel.ui.pulltorefresh.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				l.c();
			}
		});
	}

	public void c(boolean more) {
		onLoadMoreComplete(more);
	}

	public void g() {
		prepareLoadMore();
	}
}
