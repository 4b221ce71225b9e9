package app.ui.tasks;

import cn.renrarel.ui.club.SearchResultAct;

/** Ends the search results' refresh or load-more indicator a moment after the request. */
public class ActivityRunnable implements Runnable {

    public final SearchResultAct activity;

    public ActivityRunnable(SearchResultAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshLayout.finishRefresh();
        activity.refreshLayout.finishLoadMore();
    }
}
