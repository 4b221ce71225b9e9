package task;

import cn.renrarel.ui.match.Rl_MatchFragment;

/** Ends the match grid's refresh or load-more indicator a moment after the request. */
public class ActivityRunnable implements Runnable {

    public final Rl_MatchFragment fragment;

    public ActivityRunnable(Rl_MatchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.refreshLayout == null) return;
        fragment.refreshLayout.finishRefresh();
        fragment.refreshLayout.finishLoadMore();
    }
}
