package cn.renrarel.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * The project's pull-to-refresh list: a ListView under a refresh header (a spinner). Pulling the
 * list down from its top past {@link #PULL_DP} and letting go starts a refresh; scrolling to the
 * last row asks for the next page, with a loading footer under the rows.
 *
 * The screens come from several builds of this class, some of which name its members by single
 * letters; each letter below is the member that the screen calls at that place:
 * c() = getRefreshableView, l() = init, e() = onRefreshComplete, f() = setRefreshing,
 * i() = getFooterView, j()/k() = showFooterLoading, h() = hideFooter,
 * d(boolean)/e(boolean) = onLoadMoreComplete, a(View)/b(View) = showEmptyView/hideEmptyView,
 * a(listener) = the listener setters.
 */
public abstract class PullToRefreshBase extends LinearLayout implements AbsListView.OnScrollListener {

	public interface OnRefreshListener extends cn.renrarel.ui.pulltorefresh.OnRefreshListener {
	}

	public interface OnLoadMoreListener extends cn.renrarel.ui.pulltorefresh.OnLoadMoreListener {
	}

	/** Last row reached. Screens of one build implement onLastItem, of another onLastItemVisible. */
	public interface OnLastItemListener {
		default void onLastItem() {
			onLastItemVisible();
		}

		default void onLastItemVisible() {
		}
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** Last row reached (letter build). */
	public interface a_2 {
		void a();
	}

	/** Pulled to refresh (letter build). */
	public interface b_2 {
		void c();
	}

	static final int PULL_DP = 60;

	private final ListView listView;
	private final ProgressBar header;
	private final ProgressBar footer;
	private final int pullDistance;

	private cn.renrarel.ui.pulltorefresh.OnRefreshListener refreshListener;
	private cn.renrarel.ui.pulltorefresh.OnLoadMoreListener loadMoreListener;
	private OnLastItemListener lastItemListener;
	private OnLastItemVisibleListener lastItemVisibleListener;
	private a_2 lastItemA;
	private b_2 refreshB;
	private OnPullDownListener pullDownListener;
	private OnPullUpListener pullUpListener;

	private boolean refreshing;
	private boolean loadingMore;
	private boolean hasMore = true;
	private boolean pulling;
	private float startY;
	private int lastLoadTotal = -1;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pullDistance = (int) (PULL_DP * context.getResources().getDisplayMetrics().density);
		header = new ProgressBar(context);
		header.setVisibility(View.GONE);
		addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		((LayoutParams) header.getLayoutParams()).gravity = android.view.Gravity.CENTER_HORIZONTAL;
		listView = new ListView(context);
		listView.setId(android.R.id.list);
		listView.setOnScrollListener(this);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The loading footer goes under the rows only while a page loads (prepareLoadMore).
		footer = new ProgressBar(context);
	}

	public ListView getRefreshableView() {
		return listView;
	}

	public ListView c() {
		return getRefreshableView();
	}

	/** For a list without paging: no page is asked for, and no loading footer shows. */
	public void init() {
		hasMore = false;
		listView.removeFooterView(footer);
	}

	public void l() {
		init();
	}

	public View getFooterView() {
		return footer;
	}

	public View getFooterLoadingView() {
		return footer;
	}

	public View i() {
		return footer;
	}

	public boolean removeFooterView(View v) {
		return listView.removeFooterView(v);
	}

	// ---- listeners

	public void setOnRefreshListener(cn.renrarel.ui.pulltorefresh.OnRefreshListener l) {
		refreshListener = l;
	}

	public void setOnLoadMoreListener(cn.renrarel.ui.pulltorefresh.OnLoadMoreListener l) {
		loadMoreListener = l;
	}

	public void setOnLastItemListener(OnLastItemListener l) {
		lastItemListener = l;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener l) {
		lastItemVisibleListener = l;
	}

	public void a(a_2 l) {
		lastItemA = l;
	}

	public void a(b_2 l) {
		refreshB = l;
	}

	public void a(OnPullDownListener l) {
		pullDownListener = l;
	}

	public void a(OnPullUpListener l) {
		pullUpListener = l;
	}

	// ---- refresh

	/** Shows the refresh header; the screen starts its load itself. */
	public void setRefreshing() {
		refreshing = true;
		header.setVisibility(View.VISIBLE);
	}

	public void f() {
		setRefreshing();
	}

	public void onRefreshComplete() {
		refreshing = false;
		pulling = false;
		header.setVisibility(View.GONE);
	}

	public void e() {
		onRefreshComplete();
	}

	/** Ends a refresh and a page load alike. */
	public void onLoadComplete() {
		onRefreshComplete();
		onLoadMoreComplete(hasMore);
	}

	/** Starts a refresh as a released pull does and tells the listeners. */
	protected void startRefresh() {
		setRefreshing();
		hasMore = true;
		lastLoadTotal = -1;
		if (pullUpListener != null)
			pullUpListener.onPullUp();
		if (refreshListener != null)
			refreshListener.onRefresh();
		if (refreshB != null)
			refreshB.c();
	}

	// ---- paging

	/** Puts the loading footer under the rows while the next page loads. */
	public void prepareLoadMore() {
		loadingMore = true;
		listView.removeFooterView(footer);
		listView.addFooterView(footer, null, false);
	}

	public void showFooterLoading() {
		prepareLoadMore();
	}

	public void startLoadMore() {
		prepareLoadMore();
	}

	public void j() {
		prepareLoadMore();
	}

	public void k() {
		prepareLoadMore();
	}

	public void hideFooter() {
		listView.removeFooterView(footer);
	}

	public void h() {
		hideFooter();
	}

	/** A page load ended; with more false the last row asks for no further page until a refresh. */
	public void onLoadMoreComplete(boolean more) {
		loadingMore = false;
		hasMore = more;
		listView.removeFooterView(footer);
	}

	public void d(boolean more) {
		onLoadMoreComplete(more);
	}

	public void e(boolean more) {
		onLoadMoreComplete(more);
	}

	public void setLoadingMore(boolean more) {
		onLoadMoreComplete(more);
	}

	public void disableLoadMore() {
		hasMore = false;
	}

	/** Tells the last-row listeners, once per row count, unless a load runs or paging ended. */
	protected void loadMore() {
		int total = listView.getCount();
		if (loadingMore || refreshing || !hasMore || total == lastLoadTotal)
			return;
		if (loadMoreListener == null && lastItemListener == null && lastItemVisibleListener == null
				&& lastItemA == null)
			return;
		lastLoadTotal = total;
		if (loadMoreListener != null)
			loadMoreListener.onLoadMore();
		if (lastItemListener != null)
			lastItemListener.onLastItem();
		if (lastItemVisibleListener != null)
			lastItemVisibleListener.onLastItemVisible();
		if (lastItemA != null)
			lastItemA.a();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		int rows = total - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		if (rows > 0 && visible > 0 && first + visible >= total)
			loadMore();
	}

	// ---- empty view

	public void showEmptyView(View v) {
		if (v != null)
			v.setVisibility(View.VISIBLE);
	}

	public void hideEmptyView(View v) {
		if (v != null)
			v.setVisibility(View.GONE);
	}

	public void a(View v) {
		showEmptyView(v);
	}

	public void b(View v) {
		hideEmptyView(v);
	}

	// ---- the pull

	private boolean atTop() {
		if (listView.getChildCount() == 0)
			return true;
		return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!pulling && !refreshing && ev.getY() - startY > pullDistance && atTop()) {
				pulling = true;
				header.setVisibility(View.VISIBLE);
				if (pullDownListener != null)
					pullDownListener.onPullDown();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pulling) {
				pulling = false;
				if (ev.getY() - startY > pullDistance)
					startRefresh();
				else
					header.setVisibility(View.GONE);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (pulling && !refreshing)
				header.setVisibility(View.GONE);
			pulling = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
