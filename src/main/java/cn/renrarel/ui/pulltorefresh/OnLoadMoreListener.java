package cn.renrarel.ui.pulltorefresh;

/** Called when the list is scrolled to its last row, to load the next page. */
public interface OnLoadMoreListener {
	void onLoadMore();
}
