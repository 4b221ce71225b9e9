package cn.renrarel.ui.pulltorefresh;

/** Called when the list is pulled down and released to refresh. */
public interface OnRefreshListener {
	void onRefresh();
}
