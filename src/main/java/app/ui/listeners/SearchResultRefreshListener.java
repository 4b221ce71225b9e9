package app.ui.listeners;

import android.os.Handler;

import tasks.ActivityRunnable;

import cn.renrarel.bean.MatchBean;
import cn.renrarel.ui.club.SearchResultAct;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * onLoadMore() loads more results, and onRefresh() refreshes. Both hide the loading indicator through
 * ActivityRunnable 1200 ms later.
 */
public final class SearchResultRefreshListener implements OnRefreshListener, OnLoadMoreListener {
    public final SearchResultAct activity;

    public SearchResultRefreshListener(SearchResultAct searchResultAct, int i) {
        activity = searchResultAct;
    }

    // load more: continue after the last shown result
    @Override
    public final void onLoadMore(RefreshLayout refreshLayout) {
        // The last item's number is the cursor for the next page. An empty list sends no request,
        // but the delayed runnable still runs.
        if (activity.adapter.items.size() > 0) {
            SearchResultAct searchResultAct = activity;
            searchResultAct.search("search-more", ((MatchBean) searchResultAct.adapter.items.get(searchResultAct.adapter.items.size() - 1)).getNo());
        }
        new Handler().postDelayed(new ActivityRunnable(activity), 1200);
    }

    // refresh: reload from the beginning
    @Override
    public final void onRefresh(RefreshLayout refreshLayout) {
        SearchResultAct searchResultAct = activity;
        // The list is cleared before the head search so new results are not appended to stale
        // ones.
        searchResultAct.adapter.items.clear();
        searchResultAct.search("search-head", 0);
        new Handler().postDelayed(new ActivityRunnable(activity), 1200);
    }
}
