package cn.renrarel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A pull-to-refresh layout around a list: the pull starts only when the list is at its top. With
 * attachListView the list also asks its OnLoadMoreListener for the next page when its last row
 * shows (once per row count while no page loads), and a back-to-top button shows once the list left its top.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

	public interface OnLoadMoreListener {
		void onLoadMore(boolean flush);
	}

	private ListView listView;
	private OnLoadMoreListener loadMoreListener;
	private boolean loadingMore;
	private int askedTotal = -1;

	public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void attachListView(ListView list, final Button topButton) {
		setListView(list);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (topButton != null) topButton.setVisibility(first > 0 ? View.VISIBLE : View.GONE);
				if (total > 0 && first + visible >= total && !loadingMore && total != askedTotal && !isRefreshing()
						&& loadMoreListener != null) {
					loadingMore = true;
					askedTotal = total;
					loadMoreListener.onLoadMore(true);
				}
			}
		});
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	/** Shows the refresh circle; the screen starts its load itself. */
	public void beginRefresh() {
		setRefreshing(true);
	}

	public void setLoadingMore(boolean loading) {
		loadingMore = loading;
	}

	/** A refresh that ends lets the last row ask for a page again. */
	@Override
	public void setRefreshing(boolean refreshing) {
		super.setRefreshing(refreshing);
		if (!refreshing) {
			loadingMore = false;
			askedTotal = -1;
		}
	}

	@Override
	public boolean canChildScrollUp() {
		return listView != null ? listView.canScrollVertically(-1) : super.canChildScrollUp();
	}
}
