package app.ui.listeners;

import android.os.Handler;

import app.ui.tasks.ActivityRunnable;

import cn.renrarel.bean.MatchBean;
import cn.renrarel.ui.club.SearchResultAct;

import m6.i_2;

/**
 * a() loads more results, and b() refreshes. Both hide the loading indicator through
 * ActivityRunnable 1200 ms later.
 */
public final class SearchResultRefreshListener implements s6.c_2, s6.b_2 {
    public final SearchResultAct activity;

    public SearchResultRefreshListener(SearchResultAct searchResultAct, int i) {
        activity = searchResultAct;
    }

    // load more: continue after the last shown result
    @Override
    public final void a(i_2 refreshLayout) {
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
    public final void b(i_2 refreshLayout) {
        SearchResultAct searchResultAct = activity;
        // The list is cleared before the head search so new results are not appended to stale
        // ones.
        searchResultAct.adapter.items.clear();
        searchResultAct.search("search-head", 0);
        new Handler().postDelayed(new ActivityRunnable(activity), 1200);
    }
}
